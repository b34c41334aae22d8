/*
 * Static byte and array helpers for range comparison, byte-order reversal, unchecked rethrow and
 * bounds checking.
 */
package unnamed;

import java.nio.charset.Charset;

final class ByteUtils {

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Returns true if {@code a[aOffset..aOffset + length) == b[bOffset..bOffset + length)}.
     */
    public static boolean rangeEquals(byte[] a, int aOffset, byte[] b, int bOffset, int length) {
        // Indexes are not checked here, so a range past either array end throws; a length of 0
        // returns true.
        for (int i = 0; i < length; ++i) {
            if (a[i + aOffset] != b[i + bOffset]) {
                return false;
            }
        }
        return true;
    }

    public static short reverseShort(short s) {
        // Swaps the two bytes, e.g. 0x1234 becomes 0x3412.
        return (short) (((s & 0xff00) >>> 8) | ((s & 0xff) << 8));
    }

    public static int reverseInt(int i) {
        // Reverses all four bytes, e.g. 0x12345678 becomes 0x78563412.
        return ((i & 0xff000000) >>> 24)
                | ((i & 0x00ff0000) >>> 8)
                | ((i & 0x0000ff00) << 8)
                | ((i & 0x000000ff) << 24);
    }

    /**
     * Throws {@code t}, even if it is a checked exception that the method signature does not declare.
     */
    public static void sneakyThrow(Throwable t) {
        // T is taken as Error so the compiler needs no throws clause; the cast is erased, so t is
        // thrown unchanged.
        ByteUtils.<Error> rethrow(t);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void rethrow(Throwable t) throws T {
        throw (T) t;
    }

    public static void checkOffsetAndCount(long arrayLength, long offset, long count) {
        // The OR is negative if either value is, and subtracting avoids overflow in offset +
        // count. For size 10, offset 8 and count 3, 10 - 8 = 2 < 3, so it throws.
        if ((offset | count) < 0 || offset > arrayLength || arrayLength - offset < count) {
            throw new ArrayIndexOutOfBoundsException(String.format("size=%s offset=%s byteCount=%s",
                                                                   arrayLength,
                                                                   offset,
                                                                   count));
        }
    }
}
