/*
 * Base for senders bound to one module name and upload mode. dispatch stamps the time, then on
 * TaskExecutor's executor validates the event and forwards it to the AlexService from AlexSdk,
 * dropping it when no service is available. validateParams is shared with EventBuilder's async
 * path. clearModule asks the service to drop the module's events, but only in explicit-only upload
 * mode.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.Iterator;
import java.util.Set;

@SuppressLint("LongLogTag")
public abstract class EventSender {

    protected final String moduleName;
    protected final int uploadMode;
    final int defaultPriority;
    final boolean immediate;

    static boolean validateParams(final int event, Bundle data) {
        boolean legalParam;
        // Only positive odd ids pass: 3 and 7 are accepted, while 0, 4 and -1 are rejected without
        // looking at the data.
        if (event > 0 && (event % 2 != 0)) {
            if (data != null) {
                Set<String> keys = data.keySet();
                int size = keys.size();
                // 60 or more keys throws instead of returning false; under dispatch this is thrown
                // on the executor thread, not in the caller.
                if (size < 60) {
                    legalParam = true;
                    Iterator<String> itr = keys.iterator();
                    while (itr.hasNext()) {
                        String key = itr.next();
                        Object o = data.get(key);
                        // The first key that ParamValidator rejects fails the whole event.
                        if (!ParamValidator.isValid(key, o, data)) {
                            legalParam = false;
                            break;
                        }
                    }
                } else {
                    throw new ParameterException("parameters is too much. size= " + size);
                }
            } else {
                // A null Bundle is valid, so an event may carry no parameters.
                legalParam = true;
            }
        } else {
            legalParam = false;
        }
        return legalParam;
    }

    EventSender(String moduleName, int uploadMode) {
        this.moduleName = moduleName;
        this.uploadMode = uploadMode;
        this.defaultPriority = 2;
        this.immediate = false;
    }

    final void dispatch(final int eventId, final Bundle data, final int mode, final int priority) {
        final long time = System.currentTimeMillis();
        TaskExecutor.executor.execute(new Runnable() {
            @Override
            public void run() {
                if (validateParams(eventId, data)) {
                    try {
                        AlexService service = AlexSdk.getService(AlexSdk.getContext());
                        if (service != null) {
                            // Priority 2 is replaced with defaultPriority.
                            if (priority == 2) {
                                service.sendEvent(moduleName, eventId, data, mode, uploadMode, defaultPriority, time, immediate);
                            } else {
                                service.sendEvent(moduleName, eventId, data, mode, uploadMode, priority, time, immediate);
                            }
                        }
                    } catch (RemoteException ignore) {
                        ErrorLogger.report(3);
                    }
                }
            }
        });
    }

    /**
     * 清理自定义模块的事件
     */
    public final void clearModule(){
        // Runs on the calling thread and blocks on the binder call; in AUTO mode it does nothing.
        if(uploadMode == AlexEventHelper.UploadMode.EXPLICIT_ONLY.ordinal()){
            try {
                AlexService service = AlexSdk.getService(AlexSdk.getContext());
                if (service != null) {
                    service.clearModule(moduleName);
                }
            } catch (RemoteException e) {
                // ignore
            }
        }
    }
}
