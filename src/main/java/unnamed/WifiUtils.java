/*
 * Asks the WifiManager whether this device's hotspot is on, treating any failure as off.
 */
package unnamed;

import android.net.wifi.WifiManager;

public final class WifiUtils {

    /** Whether this device runs a Wi-Fi hotspot; the call is hidden API, so it goes by reflection. */
    public static boolean isHotspotEnabled(WifiManager wifiManager) {
        if (wifiManager == null) {
            return false;
        }
        try {
            // An absent method, denied access or a thrown call all land in the catch and read as
            // false. A null result also ends there, because the cast to boolean unboxes it and
            // throws NullPointerException.
            return (Boolean) WifiManager.class.getMethod("isWifiApEnabled").invoke(wifiManager);
        } catch (Exception e) {
            return false;
        }
    }
}
