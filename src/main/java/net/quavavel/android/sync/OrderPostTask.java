/*
 * Starts a new order list task with the orders the game's listener returned, borrowing the
 * context, and the syncer as its listener, from the dispatch task that posted it.
 */
package net.quavavel.android.sync;

import java.util.List;

import net.quavavel.android.async.OrderListTask;

class OrderPostTask implements Runnable {
    final OrderDispatchTask task;
    final List orders;

    OrderPostTask(OrderDispatchTask task, List orders) {
        this.task = task;
        this.orders = orders;
    }

    @Override
    public void run() {
        new OrderListTask(task.syncer.context, orders, task.syncer)
                .execute(new Void[0]);
    }
}
