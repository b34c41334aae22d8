/*
 * Declares the analytics event sink. EventRecorder implements it in this process and records each
 * event with its module, id, extra bundle, modes, priority and time.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public interface AlexService {
    void sendEvent(String module, int eventId, Bundle data, int mode, int uploadMode, int priority, long time, boolean immediate) throws RemoteException;

    void sendEventAsync(String module, int eventId, Bundle data, int mode, int uploadMode, int priority, long time, boolean immediate) throws RemoteException;

    int getUploadMode() throws RemoteException;

    /**
     * Drops all recorded events of the named module.
     */
    void clearModule(String module) throws RemoteException;
}
