/*
 * Wraps Android SharedPreferences in static get, put, remove and clear calls that name the
 * preferences file on each call and open it in private mode every time. Writes go through apply,
 * which updates the in-memory values at once and saves to disk in the background, so a read right
 * after a put already sees the new value. A list of strings is stored as one JSON array string
 * under a single key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over one SharedPreferences file each; every write is applied at once.
 */
public final class SharedPrefs {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return prefs(context, file).getString(key, defaultValue);
    }

    public static int getInt(Context context, String file, String key, int defaultValue) {
        return prefs(context, file).getInt(key, defaultValue);
    }

    public static long getLong(Context context, String file, String key, long defaultValue) {
        return prefs(context, file).getLong(key, defaultValue);
    }

    /**
     * A missing key reads as false; the caller cannot pass another default.
     */
    public static boolean getBoolean(Context context, String file, String key) {
        return prefs(context, file).getBoolean(key, false);
    }

    public static void putString(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void putLong(Context context, String file, String key, long value) {
        prefs(context, file).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    public static void remove(Context context, String file, String key) {
        prefs(context, file).edit().remove(key).apply();
    }

    /**
     * True for any stored type, so a later typed getter on the key can still fail with
     * ClassCastException.
     */
    public static boolean contains(Context context, String file, String key) {
        return prefs(context, file).contains(key);
    }

    public static void clear(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }

    /**
     * The list is kept in order as a JSON array string; null when it was never stored.
     */
    public static List<String> getStringList(Context context, String file, String key) {
        // Reads through getString, so a key that holds a non-string value throws
        // ClassCastException from SharedPreferences instead of returning null.
        String json = getString(context, file, key, null);
        if (json == null) {
            return null;
        }
        // Text that does not parse as a JSON array also yields null, never a partial list. An
        // empty array yields an empty list.
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // JSONArray.getString turns numbers and other non-string values into text instead
                // of failing.
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    public static void putStringList(Context context, String file, String key, List<String> list) {
        // JSONArray keeps the list's order, so getStringList returns the items in the order they
        // were saved.
        putString(context, file, key, new JSONArray(list).toString());
    }
}
