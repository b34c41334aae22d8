/*
 * Resolves this device's id and publishes it in the static deviceId, which ClientRecord and Device
 * read after calling load.
 */
package unnamed;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Finds this device's id: ANDROID_ID, else a random one kept in the app's preferences.
 */
public final class DeviceIdLoader {

    public static String deviceId;

    private final Context context;

    public DeviceIdLoader(Context context) {
        this.context = context;
    }

    public void load() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to a UUID kept in the preferences "device" under
        // key "id"; it is generated once and saved, so it stays the same across runs as long as
        // the app data is kept.
        if (TextUtils.isEmpty(id)) {
            id = SharedPrefs.getString(context, "device", "id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                SharedPrefs.putString(context, "device", "id", id);
            }
        }
        deviceId = id;
    }
}
