/*
 * Keeps a process-wide list of receivers with their filters. A matching intent is delivered by
 * posting onReceive to the main thread. Registration and sending share the instance lock, and
 * delivery runs later, after sendBroadcast returns.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Broadcasts that stay in this process: each intent reaches, on the main thread, the receivers
 * whose filter matches it.
 */
public final class LocalBroadcaster {

    private static LocalBroadcaster instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The two lists stay parallel: index i of filters belongs to index i of receivers, because
     * they are only ever added to together.
     */
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private LocalBroadcaster(Context context) {
        this.context = context;
    }

    public static synchronized LocalBroadcaster getInstance(Context context) {
        if (instance == null) {
            instance = new LocalBroadcaster(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    public synchronized void sendBroadcast(final Intent intent) {
        for (int i = 0; i < receivers.size(); i++) {
            // With resolve false, the intent's own type is matched as it is set. A negative result
            // means no match.
            if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcaster") >= 0) {
                final BroadcastReceiver receiver = receivers.get(i);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        receiver.onReceive(context, intent);
                    }
                });
            }
        }
    }
}
