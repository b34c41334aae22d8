/*
 * Describes a room member on the local network. Instances are Serializable. createLocal fills one
 * for this device from the device id, the Wi-Fi state, a port from HostServer and the screen size.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.io.Serializable;

/**
 * A device in a room on the local network.
 */
public class Device implements Serializable {
    private static final long serialVersionUID = 1L;

    public String id;
    public String name;
    public String model;
    public String address;
    public String ssid;
    public String screen;
    public int capabilities;
    public int type;
    public int port;
    /** 0 offline, 1 connecting, 2 connected. */
    public volatile int status;
    public volatile boolean online;
    public boolean localNetwork;

    /** This device, as it presents itself to the others. */
    public static Device createLocal(Context context) {
        // Loads the shared device id on first use.
        if (DeviceIdLoader.deviceId == null) {
            new DeviceIdLoader(context).load();
        }
        Device d = new Device();
        d.id = DeviceIdLoader.deviceId;
        d.model = Build.MODEL;
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        if (info != null) {
            // An address of 0 means Wi-Fi has none, so address stays null.
            if (info.getIpAddress() != 0) {
                d.address = IpUtils.intToAddress(info.getIpAddress()).getHostAddress();
            }
            String ssid = info.getSSID();
            // A named SSID that Android reports in quotes is unwrapped, so "\"Home\"" becomes
            // Home; an unquoted value is kept. The length check keeps a lone quote as it is and
            // stops substring(1, 0) from throwing.
            if (ssid != null && ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                ssid = ssid.substring(1, ssid.length() - 1);
            }
            d.ssid = ssid;
        }
        // HostServer.nextPort is called with -1, and the port it returns is the one this device
        // advertises.
        d.port = HostServer.nextPort(-1);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width by height in pixels, such as 1080x2340.
        d.screen = dm.widthPixels + "x" + dm.heightPixels;
        d.online = true;
        d.localNetwork = true;
        return d;
    }
}
