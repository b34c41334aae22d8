/*
 * Records as a boolean in "pref_bun_state" whether a package-version key is updatable.
 */
package unnamed;

import android.content.Context;

public final class UpdateStateStore {

    public static void saveUpdateState(Context context, String key, boolean isUpdatable) {
        SharedPrefs.putBoolean(context, "pref_bun_state", key, isUpdatable);
    }
}
