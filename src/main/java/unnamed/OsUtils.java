/*
 * Checks device ids. "0000" fails and "0010" passes, since matches needs the whole string to be
 * zeros.
 */
package unnamed;

import android.text.TextUtils;

public final class OsUtils {

    /** A real device id: not empty and not all zeros (the id of emulators and some builds). */
    public static boolean isValidId(String id) {
        return !TextUtils.isEmpty(id) && !id.matches("0+");
    }
}
