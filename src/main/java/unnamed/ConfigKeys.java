/*
 * Builds underscore-joined keys, e.g. buildKey("rc_intv", "core") gives "rc_intv_core", and reads
 * a module's interval, defaulting to 1800.
 */
package unnamed;

import android.content.Context;

public final class ConfigKeys {

    public static int getUpdateInterval(Context context, String key) {
        return SharedPrefs.getInt(context, ConfigCache.getConfigFileName(), buildKey("rc_intv", key),
                1800);
    }

    public static String buildKey(String key, String suffix) {
        return key + "_" + suffix;
    }
}
