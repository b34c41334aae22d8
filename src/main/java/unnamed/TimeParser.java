/*
 * Turns colon-separated duration text into milliseconds.
 */
package unnamed;

public final class TimeParser {

    /**
     * "H:MM:SS", "M:SS" or whole seconds to milliseconds (the reverse of ViewUtils.formatTime);
     * anything else gives -1.
     */
    public static long parseDuration(String text) {
        // The first part may have one to nine digits, and each later part exactly two digits from
        // 00 to 59, with at most three parts. Example: 1:02:03 gives (1×60+2)×60+3 = 3723 s, or
        // 3723000 ms; 2:5 and 1:60 fail the pattern.
        if (text == null || !text.matches("\\d{1,9}(:[0-5]\\d){0,2}")) {
            return -1;
        }
        long seconds = 0;
        for (String part : text.split(":")) {
            seconds = seconds * 60 + Long.parseLong(part);
        }
        return seconds * 1000;
    }
}
