package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Pairs a close-system-dialogs receiver with its filter. Registering it with a context is done
 * outside this class.
 */
public final class HomeKeyWatcher {
    public Context context;
    public OnHomeKeyListener listener;
    public HomeKeyReceiver receiver;
    public IntentFilter filter;

    public boolean registered=false;

    public HomeKeyWatcher(Context context) {
        this.context = context;
        receiver=new HomeKeyReceiver(this);
        filter=new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }


    public interface OnHomeKeyListener {
        void onHomeKeyPressed();
    }

    public static final class HomeKeyReceiver extends BroadcastReceiver {
        private HomeKeyWatcher watcher;

        /**
         * Only the watcher builds this receiver. The listener is read when each broadcast arrives,
         * so it can be set after construction.
         */
        private HomeKeyReceiver(HomeKeyWatcher watcher) {
            this.watcher = watcher;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // A missing reason or an unset listener is ignored. Only "homekey" reaches the
                // listener.
                String reason = intent.getStringExtra("reason");
                if (reason != null && watcher.listener != null) {
                    if (reason.equals("homekey")) {
                        watcher.listener.onHomeKeyPressed();
                    } else {
                        if (reason.equals("recentapps")) {

                        }
                    }
                }
            }
        }
    }
}
