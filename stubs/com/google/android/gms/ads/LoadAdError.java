/*
 * Stand-in for Google's ads SDK, which no registry serves: it has no ad to give.
 */
package com.google.android.gms.ads;

public class LoadAdError {
    public static final int ERROR_CODE_NO_FILL = 3;
    public LoadAdError(int code, String message) {
    }
}
