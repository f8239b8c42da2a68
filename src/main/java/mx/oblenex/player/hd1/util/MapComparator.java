package mx.oblenex.player.hd1.util;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders row maps by the number stored as text under key, such as "timestamp" in seconds since
 * 1970. "dsc" puts the largest first; any other order the smallest.
 */
public class MapComparator implements Comparator<Map<String, String>> {
    private final String key;
    private final String order;

    public MapComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(Map<String, String> first, Map<String, String> second) {
        int result = Long.compare(Long.parseLong(first.get(key)), Long.parseLong(second.get(key)));
        return "dsc".equals(order) ? -result : result;
    }
}
