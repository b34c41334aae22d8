package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class LongPrefs {
    public static long getPrefLong(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences("easybundle_pref", Context.MODE_PRIVATE);
        // Returns -1 when the key was never stored, so a first elapsed-time check always passes.
        return sp.getLong(key, -1);
    }
    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences("easybundle_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, value);
        // apply writes to disk later, but a read right after it already sees the new value.
        editor.apply();
    }
}
