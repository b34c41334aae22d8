/*
 * Packs a slot number, its format and the ad JSON into an Intent with action ACTION. send hands
 * that Intent to LocalBroadcaster for the receivers registered for that action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Hands the loaded ad data of a slot on as a local broadcast.
 */
public class AdRequest {
    public static final String ACTION = "act.ad.request";

    private final Intent intent;
    private final Context context;

    private AdRequest(Intent intent, Context context) {
        this.intent = intent;
        this.context = context;
    }

    /**
     * Nothing is sent here; callers must call send, which can be repeated with the same intent.
     */
    public static AdRequest create(int slot, int format, String json, Context context) {
        Intent intent = new Intent(ACTION)
                .putExtra("slot", slot)
                .putExtra("format", format)
                .putExtra("json", json);
        return new AdRequest(intent, context);
    }

    public void send() {
        LocalBroadcaster.getInstance(context).sendBroadcast(intent);
    }
}
