package mx.oblenex.player.hd1;

public final class Const {
    /**
     * Store page that the "more apps" menu item opens.
     */
    public static final String MoreApp = "https://play.google.com/store/apps";
}
