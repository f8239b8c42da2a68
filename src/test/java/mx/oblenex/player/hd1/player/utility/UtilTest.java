/*
 * Pins three of Util's text formats with fixed inputs: milliSecondsToTimer for list rows,
 * getFileSize for byte counts, and convert for the details view.
 */
package mx.oblenex.player.hd1.player.utility;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilTest {
    @Test
    public void rowDurationShowsHoursOnlyWhenThereAreAny() {
        // 59999 ms is 59.999 s, and the expected 0:59 shows that the fraction is dropped, not
        // rounded up.
        assertEquals("0:59", Util.milliSecondsToTimer(59999));
        assertEquals("1:05", Util.milliSecondsToTimer(65000));
        // 3600000 ms is exactly one hour, so the hour field appears, with minutes and seconds
        // padded to two digits.
        assertEquals("1:00:00", Util.milliSecondsToTimer(3600000));
    }

    @Test
    public void sizeTakesTheLargestUnitThatFits() {
        assertEquals("0 B", Util.getFileSize(0));
        assertEquals("1023 B", Util.getFileSize(1023));
        assertEquals("1 KB", Util.getFileSize(1024));
        assertEquals("1.5 MB", Util.getFileSize(1572864));
    }

    @Test
    public void detailsDurationAlwaysHasHours() {
        assertEquals("00:01:05", Util.convert(65000));
        assertEquals("10:00:00", Util.convert(36000000));
    }
}
