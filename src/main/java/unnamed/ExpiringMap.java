/*
 * Caches each value with the elapsed-realtime moment it was put. Both maps change together under
 * the object's lock, so a key is in times exactly when it is in values.
 */
package unnamed;

import android.os.SystemClock;

import java.util.HashMap;

/**
 * An in-memory map whose values read as missing once they are older than its lifetime.
 */
public final class ExpiringMap<K, V> {

    /** The default update interval of ConfigKeys, 1800 s. */
    private static final long LIFETIME_MILLIS = 1800 * 1000L;

    private final HashMap<K, V> values = new HashMap<>();
    private final HashMap<K, Long> times = new HashMap<>();

    public synchronized V get(K key) {
        Long time = times.get(key);
        // Elapsed realtime keeps counting through sleep and ignores wall-clock changes. A value
        // put at 1000 ms reads as missing from 1,801,001 ms on.
        if (time == null || SystemClock.elapsedRealtime() - time > LIFETIME_MILLIS) {
            values.remove(key);
            times.remove(key);
            return null;
        }
        return values.get(key);
    }

    public synchronized void put(K key, V value) {
        values.put(key, value);
        times.put(key, SystemClock.elapsedRealtime());
    }
}
