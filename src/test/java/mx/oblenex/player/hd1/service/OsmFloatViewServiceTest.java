/*
 * Runs OsmFloatViewService under Robolectric with three videos in the media store and works its
 * floating bubble through touches and clicks. The overlay is read from the service's mFloatingView
 * field and checked to be attached through mWindowManager. The start intent selects the mode:
 * action.osmfloatstart shows the newest WhatsApp video, and action.osmfloatstart2 with a VideoPath
 * extra shows that file. Later commands raise the new-video count or make the hidden bubble
 * visible again. Tapping a grid cell launches MainActivity with the chosen path in FloatVidPath
 * and hides the overlay.
 */
package mx.oblenex.player.hd1.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.time.Duration;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.TestMedia;
import mx.oblenex.player.hd1.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class OsmFloatViewServiceTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File whatsApp;
    private File movie;

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        long now = System.currentTimeMillis();
        // An older WhatsApp video, first in the table: the grid shows the newest one.
        TestMedia.addVideo(new File(temp.getRoot(), "WhatsApp Video"), "old-chat.mp4", 30000, now - 259200000L, 1000);
        // At two minutes old, this is the row the grid cell later labels "2 mints ago".
        whatsApp = TestMedia.addVideo(new File(temp.getRoot(), "WhatsApp Video"), "w.mp4", 30000, now - 120000, 1000);
        // At five seconds old and outside WhatsApp, this file is not in the grid that
        // action.osmfloatstart builds.
        movie = TestMedia.addVideo(new File(temp.getRoot(), "Movies"), "m.mp4", 30000, now - 5000, 1000);
    }

    private static void touch(View view, int action) {
        // Sends one event at time zero and point (0, 0). Down and up go separately, so a test sets
        // how long the press lasts by idling the looper between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Expands the bubble with a short tap, then taps the first video of its grid.
     */
    private static View expandAndTapFirst(View overlay) {
        touch(overlay.findViewById(R.id.collapse_view), MotionEvent.ACTION_DOWN);
        touch(overlay.findViewById(R.id.collapse_view), MotionEvent.ACTION_UP);
        // Idling lets posted UI updates finish before the expanded container's visibility is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.expanded_container).getVisibility());
        GridView grid = overlay.findViewById(R.id.galleryGridView);
        // Each mode tested here shows one cell: either the newest WhatsApp video or the file
        // passed in.
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.view_place).performClick();
        return cell;
    }

    @Test
    public void bubbleCountsHoldsExpandsPlaysAndClosesItself() {
        ServiceController<OsmFloatViewService> controller = Robolectric.buildService(OsmFloatViewService.class, new Intent("action.osmfloatstart")).create().startCommand(0, 1);
        OsmFloatViewService service = controller.get();
        View overlay = service.mFloatingView;
        assertTrue(((ShadowWindowManagerImpl) Shadow.extract(service.mWindowManager)).getViews().contains(overlay));

        controller.withIntent(new Intent("action.osmnewvideoaded")).startCommand(0, 2);
        // A single osmnewvideoaded command leaves the badge at 2, so the first start had already
        // counted one.
        assertEquals("2", ((TextView) overlay.findViewById(R.id.new_video_count)).getText().toString());

        touch(overlay.findViewById(R.id.collapse_view), MotionEvent.ACTION_DOWN);
        // Holding for 300 ms before release opens long_press_view and leaves the grid collapsed,
        // unlike the immediate release in expandAndTapFirst.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(overlay.findViewById(R.id.collapse_view), MotionEvent.ACTION_UP);
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.long_press_view).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.expanded_container).getVisibility());
        overlay.findViewById(R.id.close_btn).performClick();
        assertEquals(View.GONE, overlay.findViewById(R.id.long_press_view).getVisibility());

        View cell = expandAndTapFirst(overlay);
        assertEquals("2 mints ago", ((TextView) cell.findViewById(R.id.mints_ago)).getText().toString());
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(whatsApp.getAbsolutePath(), play.getStringExtra("FloatVidPath"));
        // Playing a video hides the overlay rather than detaching it, and osmfloatvissible below
        // shows it again in collapsed form.
        assertEquals(View.GONE, overlay.getVisibility());

        controller.withIntent(new Intent("action.osmfloatvissible")).startCommand(0, 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, overlay.findViewById(R.id.collapse_view).getVisibility());
        // With no further interaction, the service stops itself within 60 s of idle looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aVideoOutsideWhatsAppIsTheOneItsGridShows() {
        Intent start = new Intent("action.osmfloatstart2").putExtra("VideoPath", movie.getAbsolutePath());
        OsmFloatViewService service = Robolectric.buildService(OsmFloatViewService.class, start).create().startCommand(0, 1).get();
        expandAndTapFirst(service.mFloatingView);
        assertEquals(movie.getAbsolutePath(), shadowOf(app).getNextStartedActivity().getStringExtra("FloatVidPath"));
    }
}
