/*
 * Tracks update downloads per package, each in its own preference file named by UpdateKeys. That
 * file holds the download id, url, version name, verified flag, MD5, retry count, flags and title.
 * needsUpdate reads that state and the live download status to decide whether another download is
 * wanted. prepareDownload starts one and stores its id for the next check. The caller fills apps,
 * then AppListSaver saves that list, wipes state for packages that dropped out, and marks each
 * package-version key in UpdateStateStore.
 */
package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppUpdateRecorder {

    public final Context context;
    /**
     * Packages currently offered for update; nothing here adds to it, and only AppListSaver reads
     * it.
     */
    public final ArrayList<String> apps;

    public AppUpdateRecorder(Context context) {
        this.apps = new ArrayList<>();
        this.context = context;
    }

    /**
     * Returns true when a new download should start: no stored id (-1), an unlisted status, a
     * status-3 download whose file is missing or fails its MD5, or a status-4 download with fewer
     * than three retries. Statuses 1 and 2 return false.
     */
    public final boolean needsUpdate(String packageName) {
        String key = UpdateKeys.getUpdateKey(packageName);
        long id = SharedPrefs.getLong(this.context, key, "id", -1L);
        if (id >= 0) {
            switch (DownloadLauncher.getDownloadStatus(id)) {
                case 3:
                    boolean verified = SharedPrefs.getBoolean(this.context, key, "vf");
                    // A verified ".bdl" url counts as done without looking for the file on disk.
                    if (SharedPrefs.getString(this.context, key, "url", "").endsWith(".bdl") && verified) {
                        return false;
                    }
                    // The stored id is narrowed to int for the lookup; no entry means no file, so
                    // the method returns true.
                    DownloadEntry downloadEntry = DownloadManager.getInstance().getEntry((int) id);
                    File file;
                    if (downloadEntry == null) {
                        file = null;
                    } else {
                        file = new File(downloadEntry.directory, downloadEntry.fileName);
                    }
                    boolean fileValid;
                    if (file != null && file.isFile()) {
                        // Verification runs once: a match sets "vf" and clears the retry count, so
                        // later calls skip the hash.
                        if (!SharedPrefs.getBoolean(this.context, key, "vf")) {
                            String md5 = SharedPrefs.getString(this.context, key, "m", null);
                            // "m" is preferred and "md5" is the fallback; with neither, an
                            // existing file is accepted unchecked.
                            if (TextUtils.isEmpty(md5)) {
                                md5 = SharedPrefs.getString(this.context, key, "md5", null);
                            }
                            if (!TextUtils.isEmpty(md5)) {
                                if (!md5.equals(HexEncoder.encode(FileDigest.digest("MD5", file)))) {
                                    fileValid = false;
                                } else {
                                    SharedPrefs.putBoolean(this.context, key, "vf", true);
                                    SharedPrefs.remove(this.context, key, "rt");
                                    fileValid = true;
                                }
                            } else {
                                fileValid = true;
                            }
                        } else {
                            fileValid = true;
                        }
                    } else {
                        fileValid = false;
                    }
                    return !fileValid;
                case 1:
                case 2:
                    return false;
                case 4:
                    // prepareDownload bumps "rt" each time it restarts a status-4 download. With
                    // rt at 2 this returns true, the restart makes it 3, and the next call returns
                    // false.
                    return SharedPrefs.getInt(this.context, key, "rt", 0) < 3;
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * Needs a url, a version name and an extension after the last dot in the url. The name is
     * "<package>_<version><extension>": "com.x", "1.2" and ".../a.apk" give "com.x_1.2.apk". Only
     * the name reaches startDownload.
     */
    public final void prepareDownload(String packageName) {
        String key = UpdateKeys.getUpdateKey(packageName);
        String url = SharedPrefs.getString(this.context, key, "url", null);
        if (!TextUtils.isEmpty(url)) {
            File file;
            String versionName = SharedPrefs.getString(this.context, key, "vn", null);
            if (TextUtils.isEmpty(versionName)) {
                file = null;
            } else {
                String fileUrl = SharedPrefs.getString(this.context, key, "url", null);
                if (TextUtils.isEmpty(fileUrl)) {
                    file = null;
                } else {
                    int dot = fileUrl.lastIndexOf(".");
                    if (dot <= 0) {
                        file = null;
                    } else {
                        String extension = fileUrl.substring(dot);
                        String fileName = packageName + "_" + versionName + extension;
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
                    }
                }
            }
            if (file != null) {
                long downloadId = SharedPrefs.getLong(this.context, key, "id", -1L);
                // Counted before the new id overwrites "id", because the status check needs the
                // old download.
                if (downloadId >= 0 && DownloadLauncher.getDownloadStatus(downloadId) == 4) {
                    int retries = SharedPrefs.getInt(this.context, key, "rt", 0) + 1;
                    SharedPrefs.putInt(this.context, key, "rt", retries);
                }
                int flags = SharedPrefs.getInt(this.context, key, "flags", 0);
                // Flag bit 4 picks an untitled download with the last argument true, run only on
                // Wi-Fi unless bit 128 is also set. When it is skipped, "id" keeps its old value.
                if ((flags & 4) == 4) {
                    boolean anyNetwork = (flags & 128) == 128;
                    if (NetworkTypeDetector.isWifiConnected(this.context) || anyNetwork) {
                        downloadId = DownloadLauncher.startDownload(this.context, url, file.getName(), null, true);
                        SharedPrefs.putLong(this.context, key, "id", downloadId);
                        return;
                    }
                    return;
                }
                downloadId = DownloadLauncher.startDownload(this.context, url, file.getName(), SharedPrefs.getString(this.context, key, "title", null), false);
                SharedPrefs.putLong(this.context, key, "id", downloadId);
            }
        }
    }

    public final class AppListSaver {

        public final void saveAppList() {
            String versionName;
            // Dropped packages are in the saved list but not in apps. Their version name is read
            // before clear wipes it, so the key set false matches the one set true earlier. A
            // missing version gives "<package>_null".
            List<String> savedApps = SharedPrefs.getStringList(AppUpdateRecorder.this.context, "AppUpdate", "apps");
            String key;
            if (savedApps != null) {
                for (String app : savedApps) {
                    if (!AppUpdateRecorder.this.apps.contains(app)) {
                        key = UpdateKeys.getUpdateKey(app);
                        versionName = SharedPrefs.getString(AppUpdateRecorder.this.context, key, "vn", null);
                        SharedPrefs.clear(AppUpdateRecorder.this.context, key);
                        UpdateStateStore.saveUpdateState(AppUpdateRecorder.this.context, app + "_" + versionName, false);
                    }
                }
            }
            // Saved before marking, so the next call compares against this list.
            SharedPrefs.putStringList(AppUpdateRecorder.this.context, "AppUpdate", "apps", AppUpdateRecorder.this.apps);
            for (String app : AppUpdateRecorder.this.apps) {
                key = UpdateKeys.getUpdateKey(app);
                versionName = SharedPrefs.getString(AppUpdateRecorder.this.context, key, "vn", null);
                UpdateStateStore.saveUpdateState(AppUpdateRecorder.this.context, app + "_" + versionName, true);
            }
        }
    }
}
