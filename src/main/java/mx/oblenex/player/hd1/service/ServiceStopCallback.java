/*
 * Declares one callback, onStop, which takes a boolean named needDelete.
 */
package mx.oblenex.player.hd1.service;

public interface ServiceStopCallback {
    void onStop(boolean needDelete);
}
