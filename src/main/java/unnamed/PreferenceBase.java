/*
 * Loads a Properties file from app-private storage once, in the constructor, and answers every
 * lookup from memory. Later changes to the file go unseen.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Properties read once from the app file of the given name; a missing file has no values.
 */
public class PreferenceBase {
    private final Properties properties = new Properties();

    public PreferenceBase(Context context, String name) {
        try (InputStream in = context.openFileInput(name)) {
            properties.load(in);
        } catch (IOException e) {
            // no file: no values
        }
    }

    public String getString(String key) {
        return properties.getProperty(key);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(getString(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }

    public long getLong(String key, long defaultValue) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
