/*
 * Queues downloads on one single-thread executor, so they run one after another. startDownload
 * records a DownloadEntry in DownloadManager under a new id before queuing it. getDownloadStatus
 * reads that entry's status back.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches files into the public Downloads folder, one at a time on a background thread. */
public final class DownloadLauncher {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Returns the download's id. Ids come from a counter kept in preferences, so an id saved by an
     * earlier process never names a download of this one.
     */
    public static synchronized long startDownload(Context context, String url, String fileName, String title,
            boolean hidden) {
        // The method is synchronized, so two calls never read the same next_id: the first download
        // gets 0 and leaves next_id at 1.
        int id = SharedPrefs.getInt(context, "downloads", "next_id", 0);
        SharedPrefs.putInt(context, "downloads", "next_id", id + 1);
        final DownloadEntry entry = new DownloadEntry(url,
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        // Registered before queuing, so a status query made right after the return finds the
        // download pending.
        DownloadManager.entries.put(id, entry);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                entry.status = 2;
                // Status is set to 2 before fetching, then to 3 or 4 from the result.
                entry.status = fetch(entry) ? 3 : 4;
            }
        });
        return id;
    }

    /** 1 pending, 2 running, 3 done, 4 failed, 0 unknown. */
    public static int getDownloadStatus(long id) {
        // The id is narrowed to int to match the map's keys.
        DownloadEntry entry = DownloadManager.getInstance().getEntry((int) id);
        return entry != null ? entry.status : 0;
    }

    private static boolean fetch(DownloadEntry entry) {
        File file = new File(entry.directory, entry.fileName);
        try {
            entry.directory.mkdirs();
            fetch(entry.url, file);
            return true;
        } catch (IOException e) {
            Log.w("DownloadLauncher", "download failed: " + entry.url, e);
            // Removes a partial file so a failed download leaves nothing behind in Downloads.
            file.delete();
            return false;
        }
    }

    /** Copies what the URL holds into the file. */
    static void fetch(String url, File file) throws IOException {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // Copies until end of stream; both streams are closed even when a read or write
            // throws.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
    }
}
