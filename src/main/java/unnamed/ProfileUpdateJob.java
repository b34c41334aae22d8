/*
 * Schedules the core profile fetch. Each run sends a profile request for the module "core" through
 * NetworkClient and counts as a success only when execute returns 0.
 */
package unnamed;

import android.content.Context;

import java.util.Collections;

/** Fetches the "core" profile at the interval the server gave for it. */
public final class ProfileUpdateJob extends ScheduledJob {
    private final Context context;

    public ProfileUpdateJob(Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public boolean recordsSuccess() {
        return new NetworkClient(context, new ProfileUpdateTask(context, Collections.singletonList("core")), false)
                .execute() == 0;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public long getIntervalSeconds() {
        // The interval is read fresh on every call rather than cached here.
        return ConfigKeys.getUpdateInterval(context, "core");
    }
}
