/*
 * Names each thread by class name and uptime, and marks it daemon.
 */
package unnamed;

import android.os.SystemClock;

public class DaemonThread extends Thread {
    public DaemonThread() {
        setName(getClass().getName() + "-" + SystemClock.uptimeMillis());
        setDaemon(true);
    }
}
