package mx.oblenex.player.hd1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import mx.oblenex.player.hd1.player.VideoPlayer;
import mx.oblenex.player.hd1.player.utility.EmptyCallback;
import mx.oblenex.player.hd1.service.OsmFloatViewService;
import mx.oblenex.player.hd1.util.Function;

/**
 * Plays "path", the row at "position" of "pathList" (the rows of a folder), or the popup's
 * "FloatVidPath" alone. Completion and next play the following row, previous the one before, and
 * the screen finishes after the last row.
 */
public class MainActivity extends BaseActivity {
    /**
     * The rows being played. VideosGridView sets it to its own list before starting this screen.
     */
    public static ArrayList<HashMap<String, String>> imageList = new ArrayList<>();
    private VideoPlayer videoPlayer;
    private int position = 0;
    private boolean isFromFloat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoPlayer = new VideoPlayer(this);
        setContentView(videoPlayer);
        videoPlayer.setCallback(new PlayerCallback());

        String path = getIntent().getStringExtra("FloatVidPath");
        isFromFloat = path != null;
        if (isFromFloat) {
            imageList = new ArrayList<>();
            imageList.add(Function.mappingInbox(null, path, null, null, null));
        } else {
            path = getIntent().getStringExtra("path");
            position = getIntent().getIntExtra("position", 0);
            imageList = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("pathList");
        }
        videoPlayer.play(path);
    }

    private void playAt(int pos) {
        if (pos >= imageList.size()) {
            finish();
            return;
        }
        position = pos;
        videoPlayer.play(imageList.get(pos).get("path"));
    }

    @Override
    public void finish() {
        // The popup hid its overlay when it started this screen; it shows it again.
        if (isFromFloat) {
            startService(new Intent(this, OsmFloatViewService.class).setAction("action.osmfloatvissible"));
        }
        super.finish();
    }

    private class PlayerCallback extends EmptyCallback {
        @Override
        public void onCompletion(VideoPlayer player) {
            playAt(position + 1);
        }

        @Override
        public void onPlayNextClick(VideoPlayer player) {
            playAt(position + 1);
        }

        @Override
        public void onPlayPrevClick(VideoPlayer player) {
            playAt(Math.max(position - 1, 0));
        }

        @Override
        public void onError(VideoPlayer player, Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
