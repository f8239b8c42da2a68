/*
 * Shared string constants naming ad identifiers for the app's ad setup.
 */
package mx.oblenex.player.hd1.util;

public final class Constants {
    public static final String INTERSTITIAL_ADMOB_ID = "Interstitial_Ad_Unit_Id";
    public static final String ADMOB_ID = "AdMob_App_Id";
}
