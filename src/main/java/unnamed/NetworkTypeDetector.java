/*
 * Finds whether a given local address, or failing that the active connection, is on Wi-Fi or on
 * mobile data. It uses ConnectivityManager's network list and each network's link properties.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.InetAddress;

/** Network types: 0 none or unknown, 1 Wi-Fi, 2 mobile. */
public final class NetworkTypeDetector {

    /** The type of the network that holds the address, else of the active network. */
    public static byte getNetworkType(Context context, InetAddress address) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        // The active network is the fallback when no network lists the address. A null address
        // matches nothing.
        NetworkInfo info = manager.getActiveNetworkInfo();
        for (Network network : manager.getAllNetworks()) {
            LinkProperties properties = manager.getLinkProperties(network);
            if (properties != null) {
                for (LinkAddress linkAddress : properties.getLinkAddresses()) {
                    // Each match overwrites info, so if several networks carry the address, the
                    // last one in getAllNetworks wins.
                    if (linkAddress.getAddress().equals(address)) {
                        info = manager.getNetworkInfo(network);
                    }
                }
            }
        }
        // A network that holds the address but is not connected yields 0, even when the active
        // network is connected.
        if (info == null || !info.isConnected()) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return 1;
            case ConnectivityManager.TYPE_MOBILE:
                return 2;
            // Other types, such as Ethernet or Bluetooth, fall to 0.
            default:
                return 0;
        }
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
