package app.ui;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder<K, V> {
    private final Map<K, V> map = new HashMap<K, V>();

    /**
     * Returns the live map, so later puts remain visible. Putting a duplicate key overwrites the
     * earlier value.
     */
    public Map<K, V> getMap() {
        return map;
    }

    public MapBuilder<K, V> put(K key, V value) {
        map.put(key, value);
        return this;
    }

    /**
     * A copy of the entries put so far; later puts do not change it.
     */
    public Map<K, V> build() {
        return new HashMap<K, V>(map);
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
