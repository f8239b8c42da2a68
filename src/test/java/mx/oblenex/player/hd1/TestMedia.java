package mx.oblenex.player.hd1;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Filter;

import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import mx.oblenex.player.hd1.player.Player_Utils;

/**
 * The device's part in tests and the start: the media-provider stand-in, video files in it, and
 * the main thread run until a screen shows what is waited for.
 */
public final class TestMedia {
    private TestMedia() {
    }

    /**
     * Registers the media-provider stand-in, runs AsyncTasks at once on the calling thread and
     * puts the shared list/grid setting back to list.
     */
    public static void register() {
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Player_Utils.layoutType = 0;
    }

    /**
     * Writes a file of size bytes, last modified at modified (ms since 1970), and adds its row.
     */
    public static File addVideo(File folder, String name, int size, long modified, long duration) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        file.setLastModified(modified);
        insert(file, duration);
        return file;
    }

    /**
     * Adds the row that a device's media scanner makes for file; its folder is its bucket.
     */
    public static void insert(File file, long duration) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, file.getParentFile().getName());
        values.put(MediaStore.Video.Media.DATE_MODIFIED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.DURATION, duration);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs the main thread until done says so, for up to 5 s; false if it never did.
     */
    public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Runs the part of a search that a device runs off the main thread (here the whole search runs
     * on it).
     */
    public static void performFiltering(Filter filter, String query) throws Exception {
        Method method = Filter.class.getDeclaredMethod("performFiltering", CharSequence.class);
        method.setAccessible(true);
        method.invoke(filter, query);
    }
}
