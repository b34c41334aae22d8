package unnamed;

import java.util.Locale;

public final class TextFormatter {

    public static String formatRandomized(String format, int length) {
        if (length > 1) {
            format = String.format(Locale.US, format,
                    Integer.valueOf(((int) (System.currentTimeMillis() % ((long) length))) + 1));
        }
        return format;
    }
}
