package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

public final class ConfigCache {

    private static final HashMap<String, ExpiringMap<String, String>> sCache =
            new HashMap();

    public static String getString(Context context, String key, String defaultValue) {
        System.currentTimeMillis();
        ExpiringMap map = sCache.get("core");
        String result;
        if (map != null) {
            result = (String) map.get(key);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
        }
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
        System.currentTimeMillis();
        String result;
        ExpiringMap map = sCache.get(moduleName);
        if (map != null) {
            result = (String) map.get(key);
            if (!TextUtils.isEmpty(result)) {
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
                } catch (Exception e2) {
                }
            }
        }
        return defaultValue;
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getLongInternal(context, "core", key, defaultValue);
    }

    private static long getLongInternal(Context context, String moduleName, String key, long defaultValue) {
        System.currentTimeMillis();
        String result;
        ExpiringMap map = sCache.get(moduleName);
        if (map != null) {
            result = (String) map.get(key);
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
                } catch (Exception e2) {
                }
            }
        }
        return defaultValue;
    }

    public static double getDouble(Context context, String key, double defaultValue) {
        return getDoubleInternal(context, "core", key, defaultValue);
    }

    private static double getDoubleInternal(Context context, String moduleName, String key, double defaultValue) {
        System.currentTimeMillis();
        ExpiringMap map = sCache.get(moduleName);
        String result;
        if (map != null) {
            result = (String) map.get(key);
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
                } catch (Exception e2) {
                }
            }
        }
        return defaultValue;
    }

    public static void putValue(String key, String value, String defaultValue) {
        ExpiringMap map = (ExpiringMap) sCache.get(key);
        if (map == null) {
            map = new ExpiringMap();
            sCache.put(key, map);
        }
        map.put(value, defaultValue);
    }

    public static String getConfigFileName() {
        return "rm_cf";
    }
}
