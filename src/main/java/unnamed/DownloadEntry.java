/*
 * Holds one download's source URL, target folder, file name and status.
 */
package unnamed;

import java.io.File;

/** One download: where from, where to, and its status (DownloadLauncher.getDownloadStatus). */
public final class DownloadEntry {
    public final String url;
    public final File directory;
    public final String fileName;
    /**
     * Starts at 1, pending; it is volatile because the download thread writes it while other
     * threads read it through getDownloadStatus.
     */
    public volatile int status = 1;

    public DownloadEntry(String url, File directory, String fileName) {
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
    }
}
