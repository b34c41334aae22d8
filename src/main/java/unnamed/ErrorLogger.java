/*
 * Counts error codes in the preferences and logs each occurrence; it needs AlexSdk.init to have
 * set the context first.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * Logs an analytics error code and counts it per code in the preferences file "alex_errors".
 */
public final class ErrorLogger {
    private static final String TAG = "ErrorLogger";

    /**
     * The method is synchronized, so two reports of the same code never read the same count: code
     * 7 reported twice leaves its count at 2.
     */
    public static synchronized void report(int code) {
        Context context = AlexSdk.getContext();
        String key = String.valueOf(code);
        int count = SharedPrefs.getInt(context, "alex_errors", key, 0) + 1;
        SharedPrefs.putInt(context, "alex_errors", key, count);
        Log.w(TAG, "error code " + code + ", count " + count);
    }
}
