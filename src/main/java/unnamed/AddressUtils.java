/*
 * Strips a leading "host/" part and a single ":port" from an address string.
 */
package unnamed;

import android.text.TextUtils;

public final class AddressUtils {

    /** The host part of "/1.2.3.4:5678", "host/1.2.3.4:5678", "1.2.3.4" or "host:port". */
    public static String resolve(String address) {
        // Null and empty input are returned unchanged.
        if (TextUtils.isEmpty(address)) {
            return address;
        }
        String host = address.substring(address.indexOf('/') + 1);
        int colon = host.indexOf(':');
        // Only a lone colon counts as a port separator; a string with several colons, such as an
        // IPv6 address, is returned unchanged.
        if (colon >= 0 && colon == host.lastIndexOf(':')) {
            host = host.substring(0, colon);
        }
        return host;
    }
}
