/*
 * Stand-in for Google's ads SDK, which no registry serves: it has no ad to give.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/**
 * An empty view that takes no room: no banner ever loads into it.
 */
public class AdView extends View {
    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void loadAd(AdRequest request) {
    }
}
