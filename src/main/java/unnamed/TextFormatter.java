/*
 * Fills a server-number placeholder with a time-based pick from 1 to count; counts of 1 or less
 * leave the format unchanged.
 */
package unnamed;

import java.util.Locale;

public final class TextFormatter {

    public static String formatRandomized(String format, int count) {
        if (count > 1) {
            format = String.format(Locale.US, format,
                    (int) (System.currentTimeMillis() % count) + 1);
        }
        return format;
    }
}
