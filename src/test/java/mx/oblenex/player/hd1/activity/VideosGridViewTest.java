/*
 * Tests the folder's video screen on three media rows in Clips, plus an old.srt beside old.mp4.
 * One of the rows is exactly 20480 bytes. setUp builds the activity and waits out its first load.
 * The helpers tap a row's more button and then a sheet entry found by its visible text, and pull
 * the share intent out of the chooser. Tests cover order, durations, subtitle marks and search,
 * refresh timing, the item sheet's rename, details, share and delete, the rename rules, and
 * multi-select share and delete.
 */
package mx.oblenex.player.hd1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.TestMedia;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VideosGridViewTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File folder;
    private VideosGridView activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        TestMedia.register();
        folder = new File(temp.getRoot(), "storage/emulated/0/Clips");
        // A file of exactly 20480 bytes is left out of the list, so a file must be larger than
        // that to show.
        TestMedia.addVideo(folder, "small.mp4", 20480, 1300000000000L, 1000);
        TestMedia.addVideo(folder, "old.mp4", 30000, 1100000000000L, 65000);
        TestMedia.addVideo(folder, "new.mp4", 30000, 1200000000000L, 3725000);
        // A subtitle with old.mp4's base name; only old's row should show the tvSrtList mark.
        new File(folder, "old.srt").createNewFile();
        activity = Robolectric.buildActivity(VideosGridView.class, new Intent().putExtra("name", "Clips")).setup().get();
        list = activity.findViewById(R.id.galleryGridView);
        // Idles half a second to release any delayed load before waiting for the spinner to stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestMedia.waitFor(() -> !activity.swipeRefresh.isRefreshing());
    }

    private List<String> rows(int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private View row(int position, int viewId) {
        return list.getChildAt(position).findViewById(viewId);
    }

    /**
     * Taps row's more button, clicks the first view in the newest dialog whose text matches title,
     * idles, and returns whichever dialog is then the latest: a new one if the click opened one,
     * otherwise the sheet.
     */
    private Dialog sheetItem(int row, String title) {
        row(row, R.id.more).performClick();
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private Intent sharedIntent() {
        // Sharing goes through a chooser, so the actual share intent is the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void listsVideosOverTwentyKbNewestFirstAndSearches() throws Exception {
        // Titles drop the extension; new comes before old by modification time, and small.mp4 is
        // missing because of its size.
        assertEquals(List.of("new", "old"), rows(R.id.tvVideoTitle));
        // Durations show hours only when there are any: 3725000 ms gives 1:02:05 and 65000 ms
        // gives 1:05.
        assertEquals(List.of("1:02:05", "1:05"), rows(R.id.tvVideoTime));
        assertEquals(View.GONE, row(0, R.id.tvSrtList).getVisibility());
        assertEquals(View.VISIBLE, row(1, R.id.tvSrtList).getVisibility());

        // A search's part off the main thread leaves the shown list alone.
        TestMedia.performFiltering(activity.videoList_adapter.getFilter(), "OL");
        // Both rows remain, because the filtered list changes only when results are published.
        assertEquals(2, activity.mFilteredList.size());
        // filter runs both parts; "OL" matches old regardless of case and leaves only that row.
        activity.videoList_adapter.getFilter().filter("OL");
        assertTrue(TestMedia.waitFor(() -> rows(R.id.tvVideoTitle).equals(List.of("old"))));

        // The player counts from the tapped row's place in the folder, not in the search result.
        row(0, R.id.rlMain).performClick();
        // Tapping the only row shown, old, starts the player at position 1, old's index in the
        // full list rather than 0 in the search result.
        Intent play = shadowOf(app).getNextStartedActivity();
        assertEquals(1, play.getIntExtra("position", -1));
        MainActivity player = Robolectric.buildActivity(MainActivity.class, play).setup().get();
        // At position 1 of two rows, next reaches the end, so the player finishes.
        player.findViewById(R.id.btnNext).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void refreshKeepsTheShownRowsUntilLoadedAndANameWithoutADotIsItsTitle() throws Exception {
        // A name without a dot becomes its own whole title, and its later time puts it first.
        TestMedia.addVideo(folder, "trailer", 30000, 1400000000000L, 1000);
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        shadowOf(activity).clickMenuItem(R.id.refresh);
        // Idles so the refresh's task gets queued, and the held runnable can then be run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        held.get(0).run();
        // The load has run; what is shown changes only when the main thread takes it in.
        assertEquals(2, activity.videoList_adapter.getItemCount());
        // Once the main thread takes in the result, three rows show, newest first.
        assertTrue(TestMedia.waitFor(() -> rows(R.id.tvVideoTitle).equals(List.of("trailer", "new", "old"))));

        // Searching after the refresh works on the new list, so "TRAIL" finds the file with no
        // extension.
        activity.videoList_adapter.getFilter().filter("TRAIL");
        assertTrue(TestMedia.waitFor(() -> rows(R.id.tvVideoTitle).equals(List.of("trailer"))));
    }

    @Test
    public void itemSheetRenamesDetailsSharesAndDeletes() throws Exception {
        // A video whose container has no duration shows none.
        assertEquals("00:00:00", ((TextView) sheetItem(1, "Details").findViewById(R.id.tvDuration)).getText().toString());

        // Renames new, the first row, to trip; the .mp4 ending is kept on disk.
        Dialog rename = sheetItem(0, "Rename");
        ((EditText) rename.findViewById(R.id.et_text)).setText("trip");
        rename.findViewById(R.id.ok).performClick();
        File renamed = new File(folder, "trip.mp4");
        assertTrue(renamed.exists());
        assertFalse(new File(folder, "new.mp4").exists());
        // The first row shows the new title at once, without a reload.
        assertEquals("trip", rows(R.id.tvVideoTitle).get(0));

        // The shadow retriever returns this duration for the renamed path, which the details
        // dialog shows as 00:01:05.
        ShadowMediaMetadataRetriever.addMetadata(renamed.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
        Dialog details = sheetItem(0, "Details");
        assertEquals("trip", ((TextView) details.findViewById(R.id.tvName)).getText().toString());
        assertEquals(renamed.getAbsolutePath(), ((TextView) details.findViewById(R.id.tvLocation)).getText().toString());
        assertEquals("00:01:05", ((TextView) details.findViewById(R.id.tvDuration)).getText().toString());
        // 30000 bytes / 1024 is about 29.30, shown with at most one decimal as 29.3 KB.
        assertEquals("29.3 KB", ((TextView) details.findViewById(R.id.tvSize)).getText().toString());

        sheetItem(0, "Share");
        Intent share = sharedIntent();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI under the app's provider authority rather than a file URI.
        assertEquals("content://mx.oblenex.player.hd1.provider", stream.getScheme() + "://" + stream.getAuthority());

        AlertDialog confirm = (AlertDialog) sheetItem(0, "Delete");
        // Confirming removes both the file and its row from the list.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(renamed.exists());
        assertEquals(List.of("old"), rows(R.id.tvVideoTitle));
    }

    @Test
    public void renameKeepsTheFileTypeAndNeverOverwritesAnother() throws Exception {
        Dialog rename = sheetItem(0, "Rename");
        ((EditText) rename.findViewById(R.id.et_text)).setText("old");
        // old.mp4 already exists, so renaming to old fails with a toast and leaves new.mp4 in
        // place.
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Couldn't Rename File", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(folder, "new.mp4").exists());

        // A name with two dots, used to show which part of the name a rename keeps.
        File clip = TestMedia.addVideo(folder, "clip.final.mkv", 30000, 1400000000000L, 1000);
        // callData reloads the list, so clip, the newest file, becomes row 0 before the sheet
        // opens.
        activity.callData();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        TestMedia.waitFor(() -> !activity.swipeRefresh.isRefreshing());
        rename = sheetItem(0, "Rename");
        ((EditText) rename.findViewById(R.id.et_text)).setText("trip");
        rename.findViewById(R.id.ok).performClick();
        // trip.final.mkv shows that a rename replaces only the part before the first dot and keeps
        // the rest.
        assertTrue(new File(folder, "trip.final.mkv").exists());
        assertFalse(clip.exists());

        // The static rename takes the old row out of the media store.
        File old = new File(folder, "old.mp4");
        // The static rename returns true once the file has moved.
        assertTrue(VideosGridView.renameImageFile(app, old, new File(folder, "moved.mp4"), "moved"));
        try (Cursor left = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " = ?", new String[]{old.getAbsolutePath()}, null)) {
            // No media row is left whose DATA is the old path.
            assertEquals(0, left.getCount());
        }
    }

    @Test
    public void multiSelectSharesAndDeletesTheSelectedRows() throws Exception {
        // A long press starts selection with row 0, and a tap on row 1 then adds it.
        row(0, R.id.rlMain).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(1, R.id.rlMain).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The action mode's title puts two spaces between the count and the word.
        assertEquals("2  items", activity.actionMode.getTitle().toString());

        activity.actionMode.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent share = sharedIntent();
        // Two selected rows are shared with ACTION_SEND_MULTIPLE and a list of content URIs.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals("content", streams.get(1).getScheme());

        // Idles pending main-thread work before a second selection is started.
        shadowOf(Looper.getMainLooper()).idle();
        row(0, R.id.rlMain).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        row(1, R.id.rlMain).performClick();
        activity.actionMode.getMenu().performIdentifierAction(R.id.action_delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles 1.5 s of looper time so that any delayed deletion work has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Both rows that were left, new and old, are deleted, which empties the adapter.
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
