/*
 * Drives OsmFloatNotification through Robolectric start commands. It checks which notification
 * layout the service shows in the foreground, that it stops itself, and that a newly added video
 * starts OsmFloatViewService. Videos are added under a temporary folder through TestMedia. The
 * main looper is then idled so the service can react before the test reads the next started
 * service from the application shadow. The action of each start intent selects what the service
 * does, and both tests begin with action.osmstartforeground.
 */
package mx.oblenex.player.hd1.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import java.io.File;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class OsmFloatNotificationTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates the service and delivers its first start command with start id 1; later commands in
     * a test reuse the returned controller with rising ids.
     */
    private ServiceController<OsmFloatNotification> start() {
        return Robolectric.buildService(OsmFloatNotification.class, new Intent("action.osmstartforeground")).create().startCommand(0, 1);
    }

    /**
     * Adds a WhatsApp video modified ago ms before now; the media store orders by whole seconds.
     */
    private void addWhatsAppVideo(String name, long ago) throws Exception {
        // The folder path puts the file in a WhatsApp video directory, and its modification time
        // is ago ms before now.
        TestMedia.addVideo(new File(temp.getRoot(), "WhatsApp/Media/WhatsApp Video"), name, 30000, System.currentTimeMillis() - ago, 1000);
        // Idling the main looper runs the work posted for the new row, so any service it starts is
        // queued before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void runsInTheForegroundShowsTheNoteAndStops() throws Exception {
        TestMedia.register();
        ServiceController<OsmFloatNotification> controller = start();
        ShadowService service = shadowOf(controller.get());
        assertEquals(R.layout.osm_float_notification, service.getLastForegroundNotification().contentView.getLayoutId());

        controller.withIntent(new Intent("action.osmshownote")).startCommand(0, 2);
        Notification note = service.getLastForegroundNotification();
        assertEquals(R.layout.osm_float_note_content, note.contentView.getLayoutId());
        assertEquals(R.layout.osm_float_notification_expanded, note.bigContentView.getLayoutId());
        controller.withIntent(new Intent("action.osmhidenote")).startCommand(0, 3);
        // However many start commands came, a new video starts the popup once.
        addWhatsAppVideo("a.mp4", 4000);
        // Exactly one osmfloatstart intent is queued: finding nothing on the second read shows
        // that three start commands did not multiply the reaction.
        assertEquals("action.osmfloatstart", shadowOf(app).getNextStartedService().getAction());
        assertNull(shadowOf(app).getNextStartedService());

        controller.withIntent(new Intent("action.osmstopforeground")).startCommand(0, 4);
        // osmstopforeground both removes the foreground notification and stops the service.
        assertTrue(service.isForegroundStopped());
        assertTrue(service.isStoppedBySelf());
        controller.destroy();
        // After destroy, a new video must start nothing, so the service no longer reacts to media
        // changes.
        addWhatsAppVideo("b.mp4", 1000);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aVideoThatJustArrivedStartsThePopup() throws Exception {
        TestMedia.register();
        start();
        long now = System.currentTimeMillis();
        // One modified 10 s ago is no new arrival.
        TestMedia.addVideo(temp.newFolder("Old"), "old.mp4", 30000, now - 10000, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedService());

        addWhatsAppVideo("w.mp4", 3000);
        Intent popup = shadowOf(app).getNextStartedService();
        assertEquals(OsmFloatViewService.class.getName(), popup.getComponent().getClassName());
        assertEquals("action.osmfloatstart", popup.getAction());

        // Outside a WhatsApp folder the popup is started with action.osmfloatstart2 and this
        // file's path in the VideoPath extra.
        File movie = TestMedia.addVideo(temp.newFolder("Movies"), "m.mp4", 30000, now - 1000, 1000);
        shadowOf(Looper.getMainLooper()).idle();
        popup = shadowOf(app).getNextStartedService();
        assertEquals("action.osmfloatstart2", popup.getAction());
        assertEquals(movie.getPath(), popup.getStringExtra("VideoPath"));
    }
}
