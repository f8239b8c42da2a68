/*
 * Stand-in for Google's ads SDK, which no registry serves: it has no ad to give.
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
