package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import bolts.Task;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.neptune.PlanetNeptune;

public enum JobScheduler {
    Scheduler;

    public static final SparseArray<ScheduledJob> jobs = new SparseArray<>();
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The minimum gap between job sweeps. It is kept in preferences, so the gap holds across
     * process restarts.
     */
    private static final long minIntervalMillis = TimeUnit.MINUTES.toMillis(3);

    /**
     * One receiver handles screen on, screen off and the start action. From API 33 the app-defined
     * action is registered as not exported; the system screen actions need no flag.
     */
    public static void register(final Context context) {
        final ScreenReceiver screenReceiver = new ScreenReceiver();
        context.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        context.registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(screenReceiver, new IntentFilter("act.mainactivity.start"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(screenReceiver, new IntentFilter("act.mainactivity.start"));
        }
    }

    static final class ScreenReceiver extends BroadcastReceiver {

        /**
         * Kept only in memory on this receiver, so the one-minute throttle resets when the process
         * restarts.
         */
        private long lastTriggerTime = 0;

        @Override
        public final void onReceive(final Context context, Intent intent) {
            if (intent != null) {
                if (intent.getAction().equals("act.mainactivity.start")) {
                    long currentTime = System.currentTimeMillis();
                    long lastDelta = currentTime - lastTriggerTime;
                    // A clock set backwards makes currentTime smaller than lastTriggerTime. That
                    // case is let through instead of blocking triggers until the clock catches up.
                    if (currentTime < lastTriggerTime || lastDelta >= TimeUnit.MINUTES.toMillis(1)) {
                        lastTriggerTime = currentTime;
                        Task.delay(1000).continueWithTask(new TaskContinuation<Void, Task<Boolean>>() {
                            @Override
                            public Task<Boolean> then(Task<Void> task) throws Exception {
                                TaskSource<Boolean> source = new TaskSource<>();
                                Context appContext = context.getApplicationContext();
                                SharedPreferences prefs = appContext.getSharedPreferences("easybundle_pref", Context.MODE_PRIVATE);
                                boolean activated = true;
                                // ACT is written even on failure, as false, so a failed activation
                                // is tried again on the next start trigger.
                                if (!prefs.getBoolean("ACT", false)) {
                                    PlanetNeptune neptune = PlanetNeptune.getInstance(appContext);
                                    Activator activator = new Activator(neptune.c, "home");
                                    int ret = neptune.a(activator, true);
                                    if (ret != 0) {
                                        activated = false;
                                    }

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("ACT", activated);
                                    // commit blocks until the flag is on disk, before the result
                                    // is passed on.
                                    editor.commit();
                                }
                                source.setResult(activated);
                                return source.task;
                            }
                        }).onSuccessTask(new TaskContinuation<Boolean, Task<Boolean>>() {
                            @Override
                            public Task<Boolean> then(Task<Boolean> task) throws Exception {
                                TaskSource<Boolean> source = new TaskSource<>();
                                // This step runs only if the previous step did not fault. A false
                                // result skips all queue work.
                                Boolean result = task.getResult();
                                if (result != null && result) {
                                    PlanetNeptune neptune = PlanetNeptune.getInstance(context);
                                    // move the queued files into the update queue
                                    Context appContext = neptune.c;
                                    File dir = appContext.getFileStreamPath("UpdateQueue");
                                    if (dir != null) {
                                        File[] list = dir.listFiles();
                                        if (list != null && list.length > 0) {
                                            for (File item : list) {
                                                QueueEntryTable entry = null;
                                                try {
                                                    // A file that fails to read or parse stays in place
                                                    // and is tried again on every trigger.
                                                    entry = QueueEntryTable.parse(FileContents.read(item));
                                                } catch (Exception e) {
                                                }
                                                // The file is deleted before the entry is queued, so
                                                // a failure while queuing drops that entry.
                                                if (entry != null) {
                                                    // delete file
                                                    item.delete();
                                                    // add to update queue
                                                    FileStore.addToQueue(appContext, entry);
                                                }
                                            }
                                        }
                                    }
                                    // generate update queue according to apps update config
                                    AppUpdateRecorder updateRecorder = new AppUpdateRecorder(neptune.c);
                                    updateRecorder.apps.clear();
                                    // The pending list is rebuilt from the stored list on every
                                    // run. Apps no longer ahead of the installed version are
                                    // dropped and their keys removed.
                                    List<String> apps = SharedPrefs.getStringList(updateRecorder.context, "AppUpdate", "apps");
                                    if (apps != null) {
                                        for (String packageName : apps) {
                                            String key = UpdateKeys.getUpdateKey(packageName);
                                            int installedVersionCode = PackageSignature.getVersionCode(updateRecorder.context, packageName);
                                            int updateVersionCode = SharedPrefs.getInt(updateRecorder.context, key, "vc", 0);
                                            // A missing "vc" reads as 0, so an app whose key has
                                            // no version is never kept.
                                            if (updateVersionCode > installedVersionCode) {
                                                updateRecorder.apps.add(packageName);
                                            } else {
                                                // clear the key
                                                SharedPrefs.clear(updateRecorder.context, key);
                                            }
                                        }
                                    }
                                    // save the apps still pending update
                                    SharedPrefs.putStringList(updateRecorder.context, "AppUpdate", "apps", updateRecorder.apps);

                                    if (!updateRecorder.apps.isEmpty()) {
                                        for (String packageName : updateRecorder.apps) {
                                            String key = UpdateKeys.getUpdateKey(packageName);
                                            boolean confirmed;
                                            // Flags default to 0, so without the bit an app
                                            // proceeds only once "confirmed" is set.
                                            int flags = SharedPrefs.getInt(updateRecorder.context, key, "flags", 0);
                                            // bit 1 set: no confirmation needed
                                            if ((flags & 1) == 1) {
                                                confirmed = true;
                                            } else {
                                                confirmed = SharedPrefs.getBoolean(updateRecorder.context, key, "confirmed");
                                            }

                                            if (confirmed && updateRecorder.needsUpdate(packageName)) {
                                                updateRecorder.prepareDownload(packageName);
                                            }
                                        }
                                    }
                                }

                                source.setResult(true);
                                return source.task;
                            }
                        });
                    }
                }

                // This runs for every non-null intent, including screen on and off, not only the
                // start action.
                long previous = LongPrefs.getPrefLong(context, "pref_last_trigger_screen");
                long current = System.currentTimeMillis();
                long delta = current - previous;
                // Same backwards-clock handling as above. A missing preference reads as -1, so the
                // first trigger always sweeps.
                if (current < previous ||  delta >= minIntervalMillis) {
                    LongPrefs.putPrefLong(context, "pref_last_trigger_screen", current);
                    if (TextUtils.isEmpty(DeviceIdLoader.deviceId)) {
                        new DeviceIdLoader(context).load();
                    }

                    // Only keys are captured here. Each task looks its job up when it runs, so a
                    // job removed in between is skipped.
                    int size = jobs.size();
                    for (int i = 0; i < size; ++i) {
                        final int jobId = jobs.keyAt(i);
                        // The executor has a single thread, so jobs run one after another and
                        // never overlap.
                        executor.submit(new Runnable() {
                            @Override
                            public void run() {
                                ScheduledJob theJob = jobs.get(jobId);
                                if (theJob != null) {
                                    long now = System.currentTimeMillis();
                                    // Seconds to milliseconds, for example 3600 gives 3,600,000.
                                    // Zero, a negative value or a product that wraps negative ends
                                    // in the AssertionError below.
                                    long interval = theJob.getIntervalSeconds() * 1000;
                                    long lastRunTime = LongPrefs.getPrefLong(context, theJob.prefKey("pref_pre_last_run_time"));
                                    long lastSuccessTime = LongPrefs.getPrefLong(context, theJob.prefKey("pref_pre_last_success_time"));
                                    if (interval <= 0) {
                                        throw new AssertionError("interval overflow: interval = [" + theJob.getIntervalSeconds() + "S" + " ]");
                                    } else {
                                        // A job runs when two gaps have both passed. The gap since
                                        // the last attempt must be at least the shorter of its
                                        // interval and 30 s. The gap since the last success must
                                        // be the full interval. With a 600 s interval, a failed
                                        // run may retry after 30 s, but only if 600 s have passed
                                        // since the last success.
                                        boolean due = theJob.isEnabled() &&
                                                now - lastRunTime >= Math.min(interval, TimeUnit.SECONDS.toMillis(30)) &&
                                                now - lastSuccessTime >= interval;
                                        if (due) {
                                            // The attempt time is saved before recordsSuccess
                                            // runs, so a job that throws still waits the short
                                            // gap.
                                            LongPrefs.putPrefLong(context, theJob.prefKey("pref_pre_last_run_time"), System.currentTimeMillis());
                                            if (theJob.recordsSuccess()) {
                                                LongPrefs.putPrefLong(context, theJob.prefKey("pref_pre_last_success_time"), System.currentTimeMillis());
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
