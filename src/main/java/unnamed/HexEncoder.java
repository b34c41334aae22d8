/*
 * Turns bytes into hex, two digits per byte, high nibble first.
 */
package unnamed;

public final class HexEncoder {
    /** Lower-case hex; null for null. */
    public static String encode(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The & 15 masks drop sign extension, so byte -1 gives "ff" rather than a negative
            // digit.
            hex.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return hex.toString();
    }
}
