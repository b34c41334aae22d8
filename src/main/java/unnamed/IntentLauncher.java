/*
 * Starts an activity without throwing when no app handles the intent. The failure is only logged
 * as a warning, together with the intent.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class IntentLauncher {
    /** Starts the activity; a missing one is logged. */
    public static void startActivity(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("IntentLauncher", "no activity for " + intent, e);
        }
    }
}
