/*
 * Stand-in for Google's ads SDK, which no registry serves: it has no ad to give.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    public AdSize(int width, int height) {
    }
}
