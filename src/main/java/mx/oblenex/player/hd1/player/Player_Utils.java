package mx.oblenex.player.hd1.player;

import android.content.Context;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mx.oblenex.player.hd1.util.Constants;

public class Player_Utils {
    /**
     * 0 shows the folder and video screens as a list, anything else as a grid.
     */
    public static int layoutType = 0;

    /**
     * Puts a banner ad view into layout and asks it for an ad.
     */
    public static void loadBanner(Context context, RelativeLayout layout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        layout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks for an interstitial ad and shows it over activity if one loads.
     */
    public static void loadFullScreen(final AppCompatActivity activity) {
        InterstitialAd.load(activity, Constants.INTERSTITIAL_ADMOB_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                interstitialAd.show(activity);
            }
        });
    }
}
