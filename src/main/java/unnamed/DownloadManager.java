/*
 * A singleton view over a static, concurrent map of this process's DownloadEntry objects;
 * DownloadLauncher writes the entries and callers read them by id.
 */
package unnamed;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The downloads of this process by id. */
public final class DownloadManager {
    private static final DownloadManager instance = new DownloadManager();
    static final Map<Integer, DownloadEntry> entries = new ConcurrentHashMap<>();

    public static DownloadManager getInstance() {
        return instance;
    }

    public DownloadEntry getEntry(int id) {
        // Returns null for an id never started in this process.
        return entries.get(id);
    }
}
