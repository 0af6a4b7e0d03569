/*
 * Keeps values in a thread-safe map keyed by id; get gives null for an id that has no value.
 */
package common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The live values the app holds, by id.
 */
public class DataStore {
    private static final ConcurrentHashMap<Integer, Object> values = new ConcurrentHashMap<>();

    public static Object get(int id) {
        return values.get(id);
    }
}
