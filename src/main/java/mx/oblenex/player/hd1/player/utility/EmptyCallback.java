/*
 * Supplies a do-nothing VideoCallback: as a concrete class it must give every abstract method of
 * the interface a body, and each body here is empty. A subclass can therefore override just the
 * player events it needs and inherit silent handling for the rest.
 */
package mx.oblenex.player.hd1.player.utility;

import android.graphics.Bitmap;

import mx.oblenex.player.hd1.player.VideoCallback;
import mx.oblenex.player.hd1.player.VideoPlayer;

public class EmptyCallback implements VideoCallback {
    @Override
    public void onStarted(VideoPlayer player) {
    }

    @Override
    public void onPaused(VideoPlayer player) {
    }

    @Override
    public void onPreparing(VideoPlayer player) {
    }

    @Override
    public void onPrepared(VideoPlayer player) {
    }

    @Override
    public void onCompletion(VideoPlayer player) {
    }

    /**
     * The exception is dropped, so a subclass must override this to see playback errors.
     */
    @Override
    public void onError(VideoPlayer player, Exception e) {
    }

    /**
     * Only the buffered percentage arrives here, with no player reference.
     */
    @Override
    public void onBuffering(int percent) {
    }

    @Override
    public void onToggleControls(VideoPlayer player, boolean isShowing) {
    }

    @Override
    public void onPauseBtnClick(VideoPlayer player, boolean isPause) {
    }

    @Override
    public void onVFloatBtnClick(VideoPlayer player, boolean isFloat) {
    }

    @Override
    public void onAudioOnlyBtnClick(VideoPlayer player, boolean isAudioOnly) {
    }

    @Override
    public void onRotLockBtnClick(VideoPlayer player, boolean isRotLocked) {
    }

    @Override
    public void onPlayPrevClick(VideoPlayer player) {
    }

    @Override
    public void onPlayBackward(VideoPlayer player) {
    }

    @Override
    public void onPlayNextClick(VideoPlayer player) {
    }

    @Override
    public void onPlayForward(VideoPlayer player) {
    }

    /**
     * All measured video and screen sizes, including the ratio, are ignored unless overridden.
     */
    @Override
    public void videoSize(VideoPlayer player, float videoWidth, float videoHeight, float videoRatio, float screenWidth, float screenHeight) {
    }

    @Override
    public void onRequestedOrientation(boolean isLandscape) {
    }

    @Override
    public void onZoom(VideoPlayer player, boolean isZoomed) {
    }

    /**
     * Both the success flag and the captured bitmap are discarded here.
     */
    @Override
    public void onTakeScreenShot(boolean successful, Bitmap bitmap) {
    }
}
