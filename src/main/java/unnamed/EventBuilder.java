/*
 * Per-event options for a ModuleEvent: an optional duration added to the Bundle, and a choice
 * between the sender's dispatch and an async path that calls sendEventAsync directly. send returns
 * the builder, so it can be called again with the same settings.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class EventBuilder {

    private final EventSender owner;

    private int mode;
    private long durationMillis;
    private int priority;
    public boolean async;

    EventBuilder(EventSender owner) {
        mode = 0;
        // -1 means no duration; priority 2 means use the sender's default priority.
        durationMillis = -1;
        priority = 2;
        async = false;
        this.owner = owner;
    }

    public final EventBuilder setDuration(String duration) {
        long durationMillis = TimeParser.parseDuration(duration);
        // A negative parse result leaves any earlier duration in place.
        if (durationMillis >= 0) {
            this.durationMillis = durationMillis;
        }
        return this;
    }

    public final EventBuilder send(final int eventId, final Bundle data) {
        if (durationMillis >= 0) {
            // Written into the caller's Bundle, so that Bundle still carries the key afterwards.
            data.putLong("AA_duration", durationMillis);
        }
        if (!async) {
            owner.dispatch(eventId, data, mode, priority);
        } else {
            final EventSender sender = owner;
            // Copied now so the task uses the builder's values as of this call.
            final int mode = this.mode;
            final int priority = this.priority;
            // Stamped on the calling thread, so the event time is when send was called, not when
            // the task ran.
            final long time = System.currentTimeMillis();
            TaskExecutor.executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (EventSender.validateParams(eventId, data)) {
                        try {
                            AlexService service = AlexSdk.getService(AlexSdk.getContext());
                            if (service != null) {
                                if (priority == 2) {
                                    service.sendEventAsync(sender.moduleName, eventId, data, mode, sender.uploadMode, sender.defaultPriority, time, sender.immediate);
                                } else {
                                    service.sendEventAsync(sender.moduleName, eventId, data, mode, sender.uploadMode, priority, time, sender.immediate);
                                }
                            }
                        } catch (RemoteException ignore) {
                            ErrorLogger.report(4);
                        }
                    }
                }
            });
        }
        return this;
    }
}
