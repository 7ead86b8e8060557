/*
 * Repeats order syncs through one shared timer: startTimer gets the lazily made instance, which
 * keeps its first context, and start resets the run count, cancels any earlier task and schedules
 * a SyncTask every intervalMs, the first after one full interval. The task cancels the timer after
 * maxRuns runs, and the next start then makes a new one.
 */
package net.quavavel.android.sync;

import android.content.Context;

import java.util.Timer;

public class SyncTimer {

    private static SyncTimer instance;

    long intervalMs = 60000;

    Context context;

    Timer timer;

    int runCount;

    int maxRuns;

    SyncTask task;

    public SyncTimer(Context context) {
        super();
        this.context = context;
        timer = new Timer();
    }

    private static SyncTimer getInstance(Context context) {
        if (instance == null) {
            instance = new SyncTimer(context);
        }

        return instance;
    }

    /**
     * Synchronized on this instance, the same lock SyncTask takes on its owner when counting runs
     * and stopping the timer.
     */
    private synchronized void start(int maxRuns) {
        this.maxRuns = maxRuns;
        runCount = 0;

        if (timer == null) {
            timer = new Timer();
        }
        // one task at a time: the one that came before stops
        if (task != null) {
            task.cancel();
        }
        task = new SyncTask(this);
        timer.schedule(task, intervalMs, intervalMs);
    }

    public static void startTimer(Context c, int maxRuns) {
        SyncTimer timer = getInstance(c);

        timer.start(maxRuns);
    }

}
