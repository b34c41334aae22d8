/*
 * Rewrites a string so it holds only printable ASCII characters.
 */
package unnamed;

import java.nio.charset.StandardCharsets;

public final class UserAgentEncoder {
    /** Characters outside printable ASCII become %XX escapes of their UTF-8 bytes. */
    public static String encode(String value) {
        StringBuilder encoded = new StringBuilder();
        // Bytes are signed, so every byte of a multi-byte UTF-8 character is negative and fails
        // the range test. & 0xff gives its unsigned value; for example, é becomes %C3%A9.
        for (byte b : value.getBytes(StandardCharsets.UTF_8)) {
            if (b >= 0x20 && b < 0x7f) {
                encoded.append((char) b);
            } else {
                encoded.append(String.format("%%%02X", b & 0xff));
            }
        }
        return encoded.toString();
    }
}
