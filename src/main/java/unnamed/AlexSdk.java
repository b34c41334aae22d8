/*
 * Holds the process-wide analytics state. init stores the application context, creates the
 * EventRecorder and loads the ConfigKey settings. Until init has run, getContext and getService
 * return null.
 */
package unnamed;

import android.content.Context;

/**
 * Start of the analytics events: keeps the application context and the service that records them.
 */
public final class AlexSdk {
    private static Context context;
    private static AlexService service;

    public static void init(Context ctx, AlexEventHelper.UploadMode uploadMode) {
        context = ctx.getApplicationContext();
        // The upload mode is passed on as its enum ordinal.
        service = new EventRecorder(context, uploadMode.ordinal());
        ConfigKey.loadFromPreferences();
    }

    public static Context getContext() {
        return context;
    }

    public static AlexService getService(Context ctx) {
        return service;
    }

    /**
     * Writes the value at the key's ordinal position in ConfigKey's table.
     */
    public static void updateConfig(ConfigKey key, int value) {
        ConfigKey.setValueAt(key.ordinal(), value);
    }
}
