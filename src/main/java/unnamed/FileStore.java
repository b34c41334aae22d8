/*
 * Records an app update in shared preferences. The package joins the "apps" list under
 * "AppUpdate", and the entry's fields go under the key that UpdateKeys derives for that package.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class FileStore {

    /** Adds the app to the update list and keeps its entry under the app's update key. */
    public static void addToQueue(Context context, QueueEntryTable entry) {
        String packageName = entry.packageName();
        List<String> apps = SharedPrefs.getStringList(context, "AppUpdate", "apps");
        if (apps == null) {
            apps = new ArrayList<>();
        }
        // The list is rewritten only when the package is new. Queueing the same app twice keeps
        // one list entry, while the fields below are overwritten with the newer values.
        if (!apps.contains(packageName)) {
            apps.add(packageName);
            SharedPrefs.putStringList(context, "AppUpdate", "apps", apps);
        }
        String key = UpdateKeys.getUpdateKey(packageName);
        SharedPrefs.putInt(context, key, "vc", entry.versionCode());
        SharedPrefs.putString(context, key, "vn", entry.versionName());
        SharedPrefs.putString(context, key, "url", entry.url());
        SharedPrefs.putInt(context, key, "flags", entry.flags());
        SharedPrefs.putString(context, key, "title", entry.title());
        SharedPrefs.putString(context, key, "md5", entry.md5());
    }
}
