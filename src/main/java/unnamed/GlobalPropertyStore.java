/*
 * Gives one process-wide reader of the app file global.prop, created lazily with double-checked
 * locking.
 */
package unnamed;

import android.content.Context;

/**
 * The properties of the app file "global.prop", which the local "shuffle.prop" overrides.
 */
public class GlobalPropertyStore extends PreferenceBase {
    private static volatile GlobalPropertyStore instance;

    private GlobalPropertyStore(Context context) {
        super(context, "global.prop");
    }

    public static GlobalPropertyStore getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalPropertyStore.class) {
                // The volatile field lets the unlocked first check see a fully built instance.
                // This second check, under the lock, stops two threads from both loading the file.
                if (instance == null) {
                    instance = new GlobalPropertyStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }
}
