/*
 * Reads remote config values by checking an in-memory per-module map first, then the "rm_cf"
 * preference file, then returning the caller's default. ProfileUpdateTask fills both layers: items
 * flagged -1 go to putValue, and the rest go to the file under their bare key. The public getters
 * only ever read module "core". The numeric getters parse the string, and an empty or unparsable
 * value falls through to the next layer instead of throwing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public final class ConfigCache {

    /**
     * Keyed by module name; putValue creates maps on first write, and nothing here removes them.
     */
    private static final HashMap<String, ExpiringMap<String, String>> sCache =
            new HashMap<>();

    /**
     * An empty cached string counts as missing, so it never hides a stored value.
     */
    public static String getString(Context context, String key, String defaultValue) {
        ExpiringMap<String, String> map = sCache.get("core");
        String result;
        if (map != null) {
            result = map.get(key);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        // contains is checked first, so the file is only read for keys it actually holds.
        if (SharedPrefs.contains(context, "rm_cf", key)) {
            result = SharedPrefs.getString(context, "rm_cf", key, null);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
        return defaultValue;
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getIntInternal(context, "core", key, defaultValue);
    }

    private static int getIntInternal(Context context, String moduleName, String key, int defaultValue) {
        String result;
        ExpiringMap<String, String> map = sCache.get(moduleName);
        if (map != null) {
            result = map.get(key);
            if (!TextUtils.isEmpty(result)) {
                // A cached "abc" fails to parse, so a stored "42" is returned instead; if that
                // also fails, defaultValue comes back.
                try {
                    return Integer.parseInt(result);
                } catch (NumberFormatException e) {
                }
            }
        }
        if (SharedPrefs.contains(context, "rm_cf", key)) {
            result = SharedPrefs.getString(context, "rm_cf", key, null);
            if (!TextUtils.isEmpty(result)) {
                try {
                    return Integer.parseInt(result);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLongInternal(context, "core", key, defaultValue);
    }

    private static long getLongInternal(Context context, String moduleName, String key, long defaultValue) {
        String result;
        ExpiringMap<String, String> map = sCache.get(moduleName);
        if (map != null) {
            result = map.get(key);
            if (!TextUtils.isEmpty(result)) {
                try {
                    return Long.parseLong(result);
                } catch (NumberFormatException e) {
                }
            }
        }
        if (SharedPrefs.contains(context, "rm_cf", key)) {
            result = SharedPrefs.getString(context, "rm_cf", key, null);
            if (!TextUtils.isEmpty(result)) {
                try {
                    return Long.parseLong(result);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    public static double getDouble(Context context, String key, double defaultValue) {
        return getDoubleInternal(context, "core", key, defaultValue);
    }

    private static double getDoubleInternal(Context context, String moduleName, String key, double defaultValue) {
        ExpiringMap<String, String> map = sCache.get(moduleName);
        String result;
        if (map != null) {
            result = map.get(key);
            if (!TextUtils.isEmpty(result)) {
                try {
                    return Double.parseDouble(result);
                } catch (NumberFormatException e) {
                }
            }
        }
        if (SharedPrefs.contains(context, "rm_cf", key)) {
            result = SharedPrefs.getString(context, "rm_cf", key, null);
            if (!TextUtils.isEmpty(result)) {
                try {
                    return Double.parseDouble(result);
                } catch (Exception e) {
                }
            }
        }
        return defaultValue;
    }

    /**
     * Creates the module's map on first write so later getters for that module find it.
     */
    public static void putValue(String moduleName, String key, String value) {
        ExpiringMap<String, String> map = sCache.get(moduleName);
        if (map == null) {
            map = new ExpiringMap<>();
            sCache.put(moduleName, map);
        }
        map.put(key, value);
    }

    /**
     * Shared file name, so ConfigKeys and ProfileUpdateTask write to the same file these getters
     * read.
     */
    public static String getConfigFileName() {
        return "rm_cf";
    }
}
