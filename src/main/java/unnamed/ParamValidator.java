/*
 * Checks an event parameter's key and value type before use.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.List;

public final class ParamValidator {

    /**
     * Key non-empty; value a String, Number, Boolean or a List of Strings. A String over 1024 chars
     * is reported and replaced in bundle by its error code, and is invalid; over 512 only reported.
     */
    public static boolean isValid(String key, Object value, Bundle bundle) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // For example, a 600-char string reports code 1 and stays valid. A 2000-char string
        // reports 2, puts "AA_error_code_2_2000" under the key, and fails.
        if (value instanceof String) {
            int length = ((String) value).length();
            if (length > 1024) {
                ErrorLogger.report(2);
                bundle.putString(key, "AA_error_code_2_" + length);
                return false;
            } else if (length > 512) {
                ErrorLogger.report(1);
            }
            return true;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Null items are accepted; any non-String item rejects the whole list.
                if (item != null && !(item instanceof String)) {
                    return false;
                }
            }
            return true;
        }
        // A null value and any other type fail.
        return value instanceof Number || value instanceof Boolean;
    }
}
