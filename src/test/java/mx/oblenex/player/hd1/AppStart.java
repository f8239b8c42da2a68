/*
 * Fills the media store before anything else, then grants storage before the activity is built, so
 * the launcher loads at once instead of asking. It then waits until the refresh spinner stops,
 * reads the folder rows and draws the whole window into a bitmap. The launcher class comes from
 * the package's launch intent. The wait casts that activity to VideoFolders, so the launcher must
 * be that screen.
 */
package mx.oblenex.player.hd1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mx.oblenex.player.hd1.activity.VideoFolders;

/**
 * The app's start in its host (see README): runs the launcher activity under Robolectric with the
 * media-provider stand-in filled from the video files of the folder -Dfolder, prints the folder
 * rows that the screen shows and writes a screenshot to -Dscreenshot (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestMedia.register();
        // The folder property must name an existing directory. If it is unset, the File
        // constructor throws. If it names no directory, listFiles gives null and the loop throws.
        for (File file : new File(System.getProperty("folder")).listFiles()) {
            // The extension is matched without regard to case and against the whole name, so
            // clip.MP4 counts and clip.mp4.txt does not; each file is added with a duration of 0.
            if (file.getName().matches("(?i).*\\.(mp4|mkv|webm|3gp|avi|mov)")) {
                TestMedia.insert(file, 0);
            }
        }
        // Granting before the activity exists means the screen finds the permission already held
        // and loads on create, without a request.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        // The result of waitFor is ignored. If the spinner hasn't stopped after 5 s, the run goes
        // on and prints whatever rows exist.
        TestMedia.waitFor(() -> !((VideoFolders) activity).swipeRefresh.isRefreshing());

        RecyclerView list = activity.findViewById(R.id.galleryFolderGridView);
        // Only rows laid out on the 360 by 640 dp screen are children, so folders further down the
        // list are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.gallery_title)).getText() + "\t"
                    + ((TextView) row.findViewById(R.id.gallery_count)).getText());
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // Without -Dscreenshot, the PNG goes to target/start.png relative to the working
        // directory. PNG is lossless, so the quality of 100 has no effect.
        File png = new File(System.getProperty("screenshot", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }
}
