package com.alipay.android.app.monitor;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.ApkCleanupTask;
import unnamed.LogUploadTask;

/**
 * Runs the SDK's background tasks, the log upload and the installer clean-up, every hour from
 * ten minutes after the SDK's start.
 */
public class TaskManager extends TimerTask {

    /**
     * This is 3,600,000 ms. HOUR / 6 is 600,000 ms, the ten-minute first delay.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    private static TaskManager instance;

    private List<SystemTimeTask> tasks;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    /**
     * The tasks work in the context the SDK started with last; the rounds start once a process.
     */
    public synchronized void start(Context ctx) {
        // A TimerTask can be scheduled only once, and a second schedule of this would throw
        // IllegalStateException. So only the first start schedules.
        boolean first = tasks == null;
        // Each start replaces the list, and the next round runs the new tasks.
        tasks = Arrays.asList(new LogUploadTask(ctx), new ApkCleanupTask(ctx));
        if (first) {
            // It is a daemon timer, so it doesn't keep the process alive.
            new Timer("msp-tasks", true).schedule(this, HOUR / 6, HOUR);
        }
    }

    /**
     * The address of the wallet installer the clean-up task could fetch ahead; this build fetches
     * none.
     */
    public String getInstallerUrl() {
        // This is always the empty string.
        return "";
    }

    /**
     * One round: each task works, then stops.
     */
    @Override
    public void run() {
        for (SystemTimeTask task : tasks) {
            try {
                task.run();
                // Stop runs only after run succeeds. A throwing task goes to onError, and the
                // other tasks still run.
                task.stop();
            } catch (Throwable e) {
                // Catching Throwable keeps the timer alive, since an uncaught exception in a
                // TimerTask cancels its Timer.
                task.onError(e);
            }
        }
    }
}
