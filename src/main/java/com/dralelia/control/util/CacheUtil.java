package com.dralelia.control.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * In-memory cache of Serializable values. put stores a serialized copy and get returns a new copy
 * of it, so later changes to the object put (or got) don't reach the cache.
 */
public class CacheUtil {
    private static final Map<String, byte[]> CACHE = new HashMap<>();

    public static synchronized Object get(String key) {
        byte[] bytes = CACHE.get(key);
        if (bytes == null) {
            return null;
        }
        try {
            return new ObjectInputStream(new ByteArrayInputStream(bytes)).readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static synchronized void put(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            CACHE.put(key, bytes.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
