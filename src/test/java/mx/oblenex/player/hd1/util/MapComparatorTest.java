/*
 * Sorts rows built by Function.mappingInbox with MapComparator on the timestamp key and checks
 * that their strings are compared as numbers.
 */
package mx.oblenex.player.hd1.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class MapComparatorTest {
    private static List<String> sorted(String order, String... timestamps) {
        List<HashMap<String, String>> rows = new ArrayList<>();
        for (String timestamp : timestamps) {
            // Only the timestamp is set and the other fields are null, so the comparator has to
            // work without them.
            rows.add(Function.mappingInbox(null, null, timestamp, null, null));
        }
        Collections.sort(rows, new MapComparator("timestamp", order));
        List<String> result = new ArrayList<>();
        for (HashMap<String, String> row : rows) {
            result.add(row.get("timestamp"));
        }
        return result;
    }

    @Test
    public void comparesTimestampsAsNumbers() {
        // Compared as text, 999 and 5 would come before 1000 in descending order, while numeric
        // comparison gives 1000, 999, 5. The descending order word is "dsc".
        assertEquals(List.of("1000", "999", "5"), sorted("dsc", "999", "5", "1000"));
        assertEquals(List.of("5", "999", "1000"), sorted("asc", "999", "5", "1000"));
    }
}
