package collection.map;

import java.util.HashMap;

public class LookupMap<K, V> extends HashMap<K, V> {
}
