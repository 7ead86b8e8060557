package net.quavavel.android.sync;

import java.util.TimerTask;

import net.owan.android.common.log.Logger;

class SyncTask extends TimerTask {

    final SyncTimer owner;

    SyncTask(SyncTimer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            OrderSyncer.syncOrders(owner.context);
            synchronized (owner) {
                ++owner.runCount;
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        synchronized (owner) {
            if (owner.runCount >= owner.maxRuns && owner.timer != null) {
                owner.timer.cancel();
                // a cancelled Timer cannot be reused, so let the next start create a new one
                owner.timer = null;
            }
        }
    }
}
