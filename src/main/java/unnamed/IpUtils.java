/*
 * Converts an int IPv4 address into an InetAddress.
 */
package unnamed;

import java.net.InetAddress;
import java.net.UnknownHostException;

public final class IpUtils {

    /** An IPv4 address as Android's Wi-Fi calls give it: the first byte in the lowest bits. */
    public static InetAddress intToAddress(int ip) {
        byte[] b = {(byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24)};
        try {
            return InetAddress.getByAddress(b);
        } catch (UnknownHostException e) {
            throw new IllegalStateException(e);
        }
    }
}
