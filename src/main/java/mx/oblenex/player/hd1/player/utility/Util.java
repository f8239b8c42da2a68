/*
 * Formats numbers for display: row durations, readable file sizes and the details dialog's
 * fixed-width duration, all in Locale.US so the digits and the decimal point stay the same in any
 * device language.
 */
package mx.oblenex.player.hd1.player.utility;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Util {
    /**
     * A row's duration: 65000 gives "1:05", and 3725000 gives "1:02:05".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        long hours = milliseconds / 3600000;
        // The modulo first drops whole hours. For 3725000 that leaves 125000, and 125000 / 60000
        // gives 2 minutes.
        long minutes = milliseconds % 3600000 / 60000;
        long seconds = milliseconds % 60000 / 1000;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    /**
     * A readable size in steps of 1024: 1572864 gives "1.5 MB".
     */
    public static String getFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        // The logarithm to base 1024 picks the unit. 1572864 gives about 2.06, which truncates to
        // 2 (MB). Sizes of 1024^5 or more stay in TB.
        int unit = Math.min((int) (Math.log10(size) / Math.log10(1024)), units.length - 1);
        return new DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).format(size / Math.pow(1024, unit)) + " " + units[unit];
    }

    /**
     * The details dialog's duration, always with hours: 65000 gives "00:01:05".
     */
    public static String convert(long milliseconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", milliseconds / 3600000, milliseconds % 3600000 / 60000, milliseconds % 60000 / 1000);
    }
}
