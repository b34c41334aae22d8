/*
 * Lazily created, process-wide singleton holding SharedPreferences and a Context that are set from
 * outside; prefs must be assigned before putString, which writes one string under a key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {

    private static PreferenceStore instance;

    public static boolean enabled = false;

    public SharedPreferences prefs;
    
    public Context context;

    private PreferenceStore() {
    }

    public static PreferenceStore getInstance() {
        synchronized (PreferenceStore.class) {
            if (instance == null) {
                instance = new PreferenceStore();
            }
            return instance;
        }
    }

    public final synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        editor.commit();
    }

}
