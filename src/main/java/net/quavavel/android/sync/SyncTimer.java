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

    private void start(int maxRuns) {
        this.maxRuns = maxRuns;
        runCount = 0;

        if (timer == null) {
            timer = new Timer();
        }

        timer.schedule(new SyncTask(this), intervalMs, intervalMs);
    }

    public static void startTimer(Context c, int maxRuns) {
        SyncTimer timer = getInstance(c);

        timer.start(maxRuns);
    }

}
