package unnamed;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class AppUpdateRecorder {

    public final Context context;
    public final ArrayList<String> apps;

    public AppUpdateRecorder(Context context) {
        this.apps = new ArrayList();
        this.context = context;
    }

    public final boolean needsUpdate(String packageName) {
        String key = UpdateKeys.getUpdateKey(packageName);
        boolean needsUpdate = true;
        long id = SharedPrefs.getLong(this.context, key, "id", -1L);
        if (id >= 0) {
            boolean verified;
            switch (DownloadLauncher.getDownloadStatus(id)) {
                case 3:
                    verified = SharedPrefs.getBoolean(this.context, key, "vf");
                    if (SharedPrefs.getString(this.context, key, "url", "").endsWith(".bdl") && verified) {
                        return false;
                    }
                    DownloadManager.getInstance();
                    DownloadEntry downloadEntry = DownloadManager.getEntry((int) id);
                    File file;
                    if (downloadEntry == null) {
                        file = null;
                    } else {
                        file = new File(downloadEntry.directory, downloadEntry.fileName);
                    }
                    boolean fileValid;
                    if (file != null && file.isFile()) {
                        String key2 = UpdateKeys.getUpdateKey(packageName);
                        if (!SharedPrefs.getBoolean(this.context, key2, "vf")) {
                            String md5 = SharedPrefs.getString(this.context, key2, "m", null);
                            if (TextUtils.isEmpty(md5)) {
                                md5 = SharedPrefs.getString(this.context, key2, "md5", null);
                            }
                            if (!TextUtils.isEmpty(md5)) {
                                if (!md5.equals(HexEncoder.encode(FileDigest.digest("MD5", file)))) {
                                    fileValid = false;
                                } else {
                                    SharedPrefs.putBoolean(this.context, key2, "vf", true);
                                    SharedPrefs.remove(this.context, key2, "rt");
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
                    verified = (SharedPrefs.getInt(this.context, UpdateKeys.getUpdateKey(packageName), "rt", 0) < 3) ? true : false;
                    return verified;
                default:
                    return true;
            }
        }
        return needsUpdate;
    }

    public final void prepareDownload(String key) {
        String key2 = UpdateKeys.getUpdateKey(key);
        String url = SharedPrefs.getString(this.context, key2, "url", null);
        if (!TextUtils.isEmpty(url)) {
            File file;
            String key3 = UpdateKeys.getUpdateKey(key);
            String versionName = SharedPrefs.getString(this.context, key3, "vn", null);
            if (TextUtils.isEmpty(versionName)) {
                file = null;
            } else {
                String fileUrl = SharedPrefs.getString(this.context, key3, "url", null);
                if (TextUtils.isEmpty(fileUrl)) {
                    file = null;
                } else {
                    int lastIndexOf = fileUrl.lastIndexOf(".");
                    if (lastIndexOf <= 0) {
                        file = null;
                    } else {
                        String substring = fileUrl.substring(lastIndexOf);
                        String str = key + "_" + versionName + substring;
                        file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), str);
                    }
                }
            }
            if (file != null) {
                int flags;
                long downloadId = SharedPrefs.getLong(this.context, key2, "id", -1L);
                if (downloadId >= 0 && DownloadLauncher.getDownloadStatus(downloadId) == 4) {
                    int retries = SharedPrefs.getInt(this.context, key2, "rt", 0) + 1;
                    SharedPrefs.putInt(this.context, key2, "rt", retries);
                }
                flags = SharedPrefs.getInt(this.context, key2, "flags", 0);
                if ((flags & 4) == 4) {
                    int anyNetwork;
                    anyNetwork = (flags & 128) == 128 ? 1 : 0;
                    if (NetworkTypeDetector.isWifiConnected(this.context) || anyNetwork != 0) {
                        downloadId = DownloadLauncher.startDownload(this.context, url, file.getName(), null, true);
                        SharedPrefs.putLong(this.context, key2, "id", downloadId);
                        return;
                    }
                    return;
                }
                downloadId = DownloadLauncher.startDownload(this.context, url, file.getName(), SharedPrefs.getString(this.context, key2, "title", null), false);
                SharedPrefs.putLong(this.context, key2, "id", downloadId);
            }
        }
    }

    public final class AppListSaver {

        public final void saveAppList() {
            String key;
            List<String> d = SharedPrefs.getStringList(AppUpdateRecorder.this.context, "AppUpdate", "apps");
            String key2;
            if (d != null) {
                for (String app : d) {
                    if (!AppUpdateRecorder.this.apps.contains(app)) {
                        key2 = UpdateKeys.getUpdateKey(app);
                        key = SharedPrefs.getString(AppUpdateRecorder.this.context, key2, "vn", null);
                        SharedPrefs.clear(AppUpdateRecorder.this.context, key2);
                        UpdateStateStore.saveUpdateState(AppUpdateRecorder.this.context, app + "_" + key, false);
                    }
                }
            }
            SharedPrefs.putStringList(AppUpdateRecorder.this.context, "AppUpdate", "apps", AppUpdateRecorder.this.apps);
            for (String app : AppUpdateRecorder.this.apps) {
                key2 = UpdateKeys.getUpdateKey(app);
                key = SharedPrefs.getString(AppUpdateRecorder.this.context, key2, "vn", null);
                UpdateStateStore.saveUpdateState(AppUpdateRecorder.this.context, app + "_" + key, true);
            }
        }
    }
}
