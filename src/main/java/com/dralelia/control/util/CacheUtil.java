/*
 * Keeps values in one static HashMap for the life of the process, with both methods synchronized
 * on the class. Nothing is ever removed.
 */
package com.dralelia.control.util;

import java.util.HashMap;
import java.util.Map;

/** In-memory cache of values by key. */
public class CacheUtil {
    private static final Map<String, Object> CACHE = new HashMap<>();

    public static synchronized Object get(String key) {
        return CACHE.get(key);
    }

    public static synchronized void put(String key, Object value) {
        CACHE.put(key, value);
    }
}
