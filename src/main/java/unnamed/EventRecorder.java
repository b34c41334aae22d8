/*
 * Implements AlexService in this process by appending each event as one JSON object per line. Each
 * module has its own file in the app's alex folder, and clearModule deletes that file. The upload
 * mode from AlexSdk.init is only reported back; each event keeps its own mode values.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The AlexService in this process: records each event for upload as one JSON line in the app file
 * alex/&lt;module&gt;.
 */
public final class EventRecorder implements AlexService {
    private final File dir;
    private final int uploadMode;

    EventRecorder(Context context, int uploadMode) {
        this.dir = new File(context.getFilesDir(), "alex");
        this.uploadMode = uploadMode;
    }

    @Override
    public synchronized void sendEvent(String module, int eventId, Bundle data, int mode, int uploadMode, int priority, long time, boolean immediate) throws RemoteException {
        // With ENABLE_ALEX off, events are dropped without an error.
        if (!ConfigKey.ENABLE_ALEX.isEnabled()) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            if (data != null) {
                for (String key : data.keySet()) {
                    // JSONObject.wrap turns Bundle values into JSON values, including arrays and
                    // collections; a null value becomes JSONObject.NULL.
                    params.put(key, JSONObject.wrap(data.get(key)));
                }
            }
            JSONObject event = new JSONObject().put("module", module).put("id", eventId).put("params", params)
                    .put("mode", mode).put("uploadMode", uploadMode).put("priority", priority)
                    .put("time", time).put("immediate", immediate);
            // The folder is created on every call, so it is made again if it has been removed.
            dir.mkdirs();
            // The file opens in append mode, so earlier lines stay; the trailing newline keeps one
            // event per line.
            try (FileWriter writer = new FileWriter(new File(dir, module), true)) {
                writer.write(event + "\n");
            }
        } catch (IOException | JSONException e) {
            // File and JSON failures surface as RemoteException, the only checked exception the
            // interface allows.
            throw new RemoteException(e.toString());
        }
    }

    @Override
    public void sendEventAsync(String module, int eventId, Bundle data, int mode, int uploadMode, int priority, long time, boolean immediate) throws RemoteException {
        // In process there is no call to wait on: both record the same way.
        sendEvent(module, eventId, data, mode, uploadMode, priority, time, immediate);
    }

    @Override
    public int getUploadMode() {
        return uploadMode;
    }

    @Override
    public synchronized void clearModule(String module) {
        // Synchronized with sendEvent so a delete never overlaps an append; a missing file is not
        // an error.
        new File(dir, module).delete();
    }
}
