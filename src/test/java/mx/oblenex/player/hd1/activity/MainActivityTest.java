/*
 * Drives MainActivity through Robolectric's VideoView shadow. The shadow records the path given to
 * setVideoPath and keeps the listeners, so the tests can fire completion and errors by hand. One
 * test follows a three-row folder forward, back and past its end. The other plays a popup's single
 * path, checks the error toast, and checks that finishing starts the overlay service with its show
 * action.
 */
package mx.oblenex.player.hd1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.HashMap;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.util.Function;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void playsTheTappedRowThenFollowsTheFolder() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        // MainActivity reads only each row's "path" value, so the other fields just need to be
        // present.
        for (String name : new String[]{"/v/one.mp4", "/v/two.mp4", "/v/three.mp4"}) {
            rows.add(Function.mappingInbox1(null, name, "1", null, "30000", "1000"));
        }
        // As VideosGridView starts it for a tap on the second row.
        MainActivity.imageList = rows;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("path", "/v/two.mp4").putExtra("position", 1).putExtra("pathList", rows);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        // The intent's path is played directly; position 1 only sets where next and previous count
        // from.
        assertEquals("/v/two.mp4", video.getVideoPath());

        video.getOnCompletionListener().onCompletion(null);
        // Completion at position 1 plays position 2, the last row.
        assertEquals("/v/three.mp4", video.getVideoPath());
        activity.findViewById(R.id.btnPrev).performClick();
        // Two previous clicks go from 2 to 1 and then to 0; a third would stay at 0 because of
        // Math.max.
        activity.findViewById(R.id.btnPrev).performClick();
        assertEquals("/v/one.mp4", video.getVideoPath());

        activity.findViewById(R.id.btnNext).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        activity.findViewById(R.id.btnNext).performClick();
        // From position 0, next plays 1, then 2. The third next asks for index 3, which equals the
        // list size, so playAt finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void playsThePopupsVideoAndBringsThePopupBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("FloatVidPath", "/w/new.mp4");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("/w/new.mp4", video.getVideoPath());

        // The two codes are carried into the exception message that the activity shows as a toast.
        video.getOnErrorListener().onError(null, 1, 0);
        assertEquals("Can't play this video (1, 0)", ShadowToast.getTextOfLatestToast());

        video.getOnCompletionListener().onCompletion(null);
        // The popup gives a single row, so completion asks for index 1, past the end. The screen
        // finishes, and finish starts OsmFloatViewService.
        assertTrue(activity.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("action.osmfloatvissible", service.getAction());
    }
}
