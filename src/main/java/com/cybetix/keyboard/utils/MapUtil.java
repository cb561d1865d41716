/*
 * Returns a new insertion-ordered copy of a map with its entries in ascending value order.
 */
package com.cybetix.keyboard.utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapUtil {

    public static <K, V extends Comparable<? super V>> Map<K, V> sortByValue(Map<K, V> map) {
        List<Map.Entry<K, V>> entries = new ArrayList<Map.Entry<K, V>>(map.entrySet());
        // List.sort is stable, so equal values keep the input map's order; for example, {a=3, b=1}
        // gives {b=1, a=3}.
        entries.sort(Map.Entry.<K, V>comparingByValue());
        Map<K, V> result = new LinkedHashMap<K, V>();
        for (Map.Entry<K, V> entry : entries) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
