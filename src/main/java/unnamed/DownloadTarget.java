/*
 * Receives a downloaded file from FileResponseHandler. It reports the expected length, checks the
 * file's MD5 and tag, and writes the size alongside the file. It then either announces the path
 * locally or opens a view URL. The caller sets the public fields before the download.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class DownloadTarget implements FileResponseHandler.FileListener {

    final Context context;
    public String expectedMd5;
    public long fileSize;
    public File file;
    public String verifyTag;
    public String name;
    public int versionCode;
    public String viewUrl;

    public DownloadTarget(Context context) {
        this.context = context;
    }

    @Override
    public final int getExpectedLength() {
        // fileSize is narrowed to the int the listener interface returns.
        return (int) this.fileSize;
    }

    @Override
    public final boolean verifyFile(File file) {
        // A mismatching MD5 fails at once; with a matching or absent MD5, the file passes only
        // when verifyTag is empty.
        boolean verified = false;
        if (!TextUtils.isEmpty(this.expectedMd5)) {
            String digest = HexEncoder.encode(FileDigest.digest("MD5", file));
            if (!this.expectedMd5.equals(digest)) {
                return verified;
            }
        }
        if (TextUtils.isEmpty(this.verifyTag)) {
            verified = true;
        }
        return verified;
    }

    @Override
    public final void onFileSaved(File file) {
        // Skipped for ".p2" files and non-positive sizes; DataOutputStream writes the int in four
        // big-endian bytes, and write failures are ignored.
        if (this.fileSize > 0 && !file.getName().endsWith(".p2")) {
            // write the value into a ".ts" file next to the saved file
            String absolutePath = file.getAbsolutePath();
            int value = (int) this.fileSize;
            DataOutputStream dataOutputStream = null;
            try {
                dataOutputStream = new DataOutputStream(new FileOutputStream(absolutePath + ".ts"));
                dataOutputStream.writeInt(value);
                dataOutputStream.flush();
            } catch (Exception e) {
            } finally {
                if (dataOutputStream != null) {
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
        // With no viewUrl, the path goes out as extra "f" on a local "act.F_U" broadcast.
        // Otherwise NEW_TASK is set, because the context need not be an activity.
        if (TextUtils.isEmpty(this.viewUrl)) {
            Intent intent = new Intent("act.F_U");
            intent.putExtra("f", file.getAbsolutePath());
            LocalBroadcaster.getInstance(this.context).sendBroadcast(intent);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(this.viewUrl));
        IntentLauncher.startActivity(this.context, intent);
    }
}
