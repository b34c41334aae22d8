/*
 * Acts as the Application subclass. onCreate publishes the instance and then sets up analytics,
 * the job scheduler and a local broadcast receiver.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import org.greenrobot.eventbus.EventBus;

/**
 * The running application: holds the context and the event bus for code that has neither.
 */
public class AppContext extends Application {
    public static final boolean DEBUG = false;

    private static AppContext instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so code reached from the calls below can already use getContext.
        instance = this;
        AlexSdk.init(this, AlexEventHelper.UploadMode.AUTO);
        JobScheduler.jobs.put(1, new ProfileUpdateJob(this));
        JobScheduler.register(this);
        // The receiver stays registered for "act.F_U" broadcasts for the life of the process,
        // since nothing here unregisters it.
        LocalBroadcaster.getInstance(this).registerReceiver(new FileUpdateReceiver(), new IntentFilter("act.F_U"));
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return instance;
    }

    public static EventBus getBus() {
        return EventBus.getDefault();
    }
}
