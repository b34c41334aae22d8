package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.File;

public final class FileUpdateReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (intent != null) {
            if ("act.F_U".equals(intent.getAction())) {
                // Without the "f" extra the path is null, and the File constructor throws
                // NullPointerException.
                String path = intent.getStringExtra("f");
                File file = new File(path);
                String fileName = file.getName();
                if ("BodenseeList.txt".equals(fileName)) {
                    // This always resolves to the app-private file of that name, whatever
                    // directory the extra named.
                    File privateFile = context.getFileStreamPath(fileName);
                    privateFile.equals(file);
                }
            }
        }
    }
}
