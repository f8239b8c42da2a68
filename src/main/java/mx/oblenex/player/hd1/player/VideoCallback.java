/*
 * Declares each event that a VideoPlayer can report to its owner. These range from playback state
 * to taps on its controls, video sizes and screenshots. MainActivity extends EmptyCallback and
 * overrides only completion, next, previous and error.
 */
package mx.oblenex.player.hd1.player;

import android.graphics.Bitmap;

/**
 * What a VideoPlayer tells about its playback and its controls.
 */
public interface VideoCallback {
    void onStarted(VideoPlayer player);

    void onPaused(VideoPlayer player);

    void onPreparing(VideoPlayer player);

    void onPrepared(VideoPlayer player);

    void onCompletion(VideoPlayer player);

    /**
     * The exception's message is what MainActivity shows in a toast.
     */
    void onError(VideoPlayer player, Exception e);

    void onBuffering(int percent);

    void onToggleControls(VideoPlayer player, boolean isShowing);

    void onPauseBtnClick(VideoPlayer player, boolean isPause);

    void onVFloatBtnClick(VideoPlayer player, boolean isFloat);

    void onAudioOnlyBtnClick(VideoPlayer player, boolean isAudioOnly);

    void onRotLockBtnClick(VideoPlayer player, boolean isRotLocked);

    void onPlayPrevClick(VideoPlayer player);

    void onPlayBackward(VideoPlayer player);

    void onPlayNextClick(VideoPlayer player);

    void onPlayForward(VideoPlayer player);

    /**
     * Sent once the file is prepared. videoRatio is width divided by height, or 0 when the height
     * is 0, and the screen sizes are the display's pixel counts.
     */
    void videoSize(VideoPlayer player, float videoWidth, float videoHeight, float videoRatio, float screenWidth, float screenHeight);

    void onRequestedOrientation(boolean isLandscape);

    void onZoom(VideoPlayer player, boolean isZoomed);

    void onTakeScreenShot(boolean successful, Bitmap bitmap);
}
