/*
 * Wraps the platform VideoView and its previous and next buttons, and turns each listener event
 * into a VideoCallback call. Each call passes the player itself, so one callback could serve
 * several players. Call setCallback before play, or the first events go to the default
 * EmptyCallback. play only hands a path to the VideoView. Preparation, completion and errors then
 * arrive later through the listeners set up in the constructor.
 */
package mx.oblenex.player.hd1.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import mx.oblenex.player.hd1.R;
import mx.oblenex.player.hd1.player.utility.EmptyCallback;

/**
 * Plays one video file at a time in the platform's VideoView, under a control bar with previous
 * and next, and tells its VideoCallback what happens. A tap on the video pauses or resumes it.
 */
public class VideoPlayer extends FrameLayout {
    private final VideoView videoView;
    /**
     * Starts as an EmptyCallback, so the listeners have something to call even if setCallback is
     * never used.
     */
    private VideoCallback callback = new EmptyCallback();

    public VideoPlayer(Context context) {
        super(context);
        // Inflating into this view makes the layout's views children of the player, which is why
        // the findViewById calls below find the VideoView and both buttons.
        LayoutInflater.from(context).inflate(R.layout.video_player, this);
        videoView = findViewById(R.id.videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                callback.onPrepared(VideoPlayer.this);
                float width = mp.getVideoWidth();
                float height = mp.getVideoHeight();
                // The check avoids dividing by a height of 0. A 1920 by 1080 video gives 1920 /
                // 1080, about 1.78. A file whose video size reads 0 by 0 gets a ratio of 0 rather
                // than NaN.
                callback.videoSize(VideoPlayer.this, width, height, height > 0 ? width / height : 0,
                        getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                callback.onCompletion(VideoPlayer.this);
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Handled here, so VideoView shows no dialog of its own.
                callback.onError(VideoPlayer.this, new Exception("Can't play this video (" + what + ", " + extra + ")"));
                return true;
            }
        });
        videoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap toggles on the current state, and onPaused or onStarted tells the
                // callback which way it went.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    callback.onPaused(VideoPlayer.this);
                } else {
                    videoView.start();
                    callback.onStarted(VideoPlayer.this);
                }
            }
        });
        findViewById(R.id.btnPrev).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPlayPrevClick(VideoPlayer.this);
            }
        });
        findViewById(R.id.btnNext).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onPlayNextClick(VideoPlayer.this);
            }
        });
    }

    /**
     * Replaces the listener for every later event; events already sent went to the previous one.
     */
    public void setCallback(VideoCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the file at path from its beginning; onPrepared follows once the file is ready.
     */
    public void play(String path) {
        callback.onPreparing(this);
        // The path must be set before start. On a VideoView that is not yet prepared, start only
        // marks the file to play once preparation ends, so onStarted here can come before
        // onPrepared.
        videoView.setVideoPath(path);
        videoView.start();
        callback.onStarted(this);
    }
}
