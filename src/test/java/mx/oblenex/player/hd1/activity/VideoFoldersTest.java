/*
 * Tests the folder screen against a media store holding Camera with one file and Movies with two,
 * plus a row for a missing file. Each test grants storage, or doesn't, before start builds the
 * activity and waits out its load. The tests cover the newest-first order and the counts, the
 * permission request and late grant, search and the list/grid switch, refresh timing, a missing
 * media provider, opening a folder and the returning offer, and the night theme.
 */
package mx.oblenex.player.hd1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.TestMedia;
import mx.oblenex.player.hd1.service.OsmFloatNotification;
import mx.oblenex.player.hd1.util.Function;
import mx.oblenex.player.hd1.util.SharedPref;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideoFoldersTest {
    /**
     * Both storage permissions. They are granted through the application's shadow, so the
     * activity's permission checks see them.
     */
    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root of a fake external storage inside the temporary folder, so each media row points at a
     * real file that a test can add to.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        storage = new File(temp.getRoot(), "storage/emulated/0");
        // Modified times are in ms since 1970 and go into the rows as seconds. Movies' newest
        // file, at 1.2e12 ms, is newer than Camera's at 1.0e12 ms, and that sets the folder order.
        TestMedia.addVideo(new File(storage, "Camera"), "a.mp4", 30000, 1000000000000L, 1000);
        TestMedia.addVideo(new File(storage, "Movies"), "b.mp4", 30000, 1100000000000L, 1000);
        TestMedia.addVideo(new File(storage, "Movies"), "c.mp4", 30000, 1200000000000L, 1000);
        // A row whose file is gone leaves its folder out.
        TestMedia.insert(new File(storage, "Gone/d.mp4"), 1000);
    }

    private VideoFolders start() throws Exception {
        VideoFolders activity = Robolectric.buildActivity(VideoFolders.class).setup().get();
        // The null check keeps the wait from throwing before swipeRefresh is set. The wait ends
        // when the spinner stops or after 5 s.
        TestMedia.waitFor(() -> activity.swipeRefresh != null && !activity.swipeRefresh.isRefreshing());
        return activity;
    }

    /**
     * Reads the given TextView from each row laid out in the folder list, in screen order; rows
     * scrolled out of view are not children and are left out.
     */
    private static List<String> rows(Activity activity, int textId) {
        RecyclerView list = activity.findViewById(R.id.galleryFolderGridView);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    @Test
    public void listsFoldersNewestFirstWithTheirCounts() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        VideoFolders activity = start();
        // Movies comes before Camera, although Camera is first by name, so the order follows each
        // folder's newest file.
        assertEquals(List.of("Movies", "Camera"), rows(activity, R.id.gallery_title));
        // The count text keeps the plural even for one file, so a single file reads "1 Videos".
        assertEquals(List.of("2 Videos", "1 Videos"), rows(activity, R.id.gallery_count));
    }

    @Test
    public void asksForStorageAndLoadsOnceGranted() throws Exception {
        VideoFolders activity = start();
        // Without a grant, the screen requests storage with request code 1 and shows no rows.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(List.of(), rows(activity, R.id.gallery_title));

        shadowOf(app).grantPermissions(STORAGE);
        // Results of 0 mean granted; the screen gets them through the same entry point the system
        // would call.
        activity.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0, 0});
        // Loading starts only after the result, so the test waits until both existing folders
        // appear.
        assertTrue(TestMedia.waitFor(() -> rows(activity, R.id.gallery_title).size() == 2));
    }

    @Test
    public void searchNarrowsAndToggleSwitchesListAndGrid() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        VideoFolders activity = start();
        RecyclerView list = activity.findViewById(R.id.galleryFolderGridView);
        // menu is the options menu that the activity kept, and its search item's action view is
        // the SearchView.
        SearchView search = (SearchView) activity.menu.findItem(R.id.search).getActionView();
        // A search's part off the main thread leaves the shown list alone.
        TestMedia.performFiltering(activity.adapter.getFilter(), "CAM");
        // Both folders are still there, because the filtered list changes only when results are
        // published on the main thread.
        assertEquals(2, activity.mFilteredList.size());
        // setQuery without submitting still runs the search; "CAM" matches Camera regardless of
        // case.
        search.setQuery("CAM", false);
        assertTrue(TestMedia.waitFor(() -> rows(activity, R.id.gallery_title).equals(List.of("Camera"))));

        // The toggle switches to the grid. Idling lets the new layout manager lay out its rows
        // before they are read.
        shadowOf(activity).clickMenuItem(R.id.itemViewChange);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        // Grid rows show llGridView and carry the title in gallery_title1 instead of
        // gallery_title.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.llGridView).getVisibility());
        // After the switch both folders show again, so the earlier search does not carry over to
        // the grid.
        assertEquals(List.of("Movies", "Camera"), rows(activity, R.id.gallery_title1));

        shadowOf(activity).clickMenuItem(R.id.itemViewChange);
        // A second click returns to a layout manager that is not a grid.
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));
    }

    @Test
    public void refreshKeepsTheShownFoldersUntilTheLoadIsIn() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        VideoFolders activity = start();
        // Music's file is the newest of all, so after the refresh that folder should come first.
        TestMedia.addVideo(new File(storage, "Music"), "e.mp4", 30000, 1300000000000L, 1000);
        List<Runnable> held = new ArrayList<>();
        // Collecting the AsyncTask's runnable instead of running it lets the test run the
        // background load at a chosen moment.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Runs only the background part; its result is handed to the main thread, which the wait
        // below idles.
        held.get(0).run();
        // The load has run; what is shown changes only when the main thread takes it in.
        assertEquals(2, activity.adapter.getItemCount());
        // Three folders appear once the main looper runs, with Music first by its newest file.
        assertTrue(TestMedia.waitFor(() -> rows(activity, R.id.gallery_title).equals(List.of("Music", "Movies", "Camera"))));
    }

    @Test
    public void withoutAMediaStoreAFolderCountsNoVideosAndOpensEmpty() throws Exception {
        // Resetting the shadow content resolver drops the registered media provider, so the count
        // and the folder load run with no media store.
        ShadowContentResolver.reset();
        // With no provider, the count comes out as zero rather than throwing.
        assertEquals("0 Videos", Function.getCount(app, "Camera"));
        VideosGridView videos = Robolectric.buildActivity(VideosGridView.class, new Intent().putExtra("name", "Camera")).setup().get();
        // Idles past any delayed work so the load can end; the spinner must then be off even
        // though nothing loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(videos.swipeRefresh.isRefreshing());
    }

    @Test
    public void folderTapOpensItsVideosAndFirstReturnOffersWhatsAppPlay() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // Makes canDrawOverlays report true for the rest of this test.
        ShadowSettings.setCanDrawOverlays(true);
        VideoFolders activity = start();
        RecyclerView list = activity.findViewById(R.id.galleryFolderGridView);
        // Child 1 is Camera, the second folder in newest-first order.
        list.getChildAt(1).findViewById(R.id.llMain).performClick();

        // The videos screen is started for a result, with the folder's name as "name" and an enter
        // animation.
        Intent opened = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VideosGridView.class.getName(), opened.getComponent().getClassName());
        assertEquals("Camera", opened.getStringExtra("name"));
        assertEquals(R.anim.enter_animation_start, shadowOf(activity).getPendingTransitionEnterAnimationResourceId());

        // A RESULT_OK return shows an offer dialog.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // Accepting the offer starts OsmFloatNotification with the foreground start action.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(OsmFloatNotification.class.getName(), service.getComponent().getClassName());
        assertEquals("action.osmstartforeground", service.getAction());
    }

    @Test
    public void savedNightModeGivesTheDarkTheme() throws Exception {
        // Saved before start, so BaseActivity's theme call sees night mode when the activity is
        // created.
        new SharedPref(app).setNightModeState(true);
        VideoFolders activity = start();
        // 0xFF212121 is the toolbar background colour this test expects from the dark theme.
        assertEquals(0xFF212121, ((ColorDrawable) activity.toolbar.getBackground()).getColor());
    }
}
