package net.quavavel.android.sync;

import android.os.Handler;

import java.util.List;

import net.quavavel.android.interfaces.OrderReceiverListener;

class OrderDispatchTask implements Runnable {

    /**
     * orders handed to the game's listener
     */
    final List orders;

    final OrderReceiverListener listener;

    final OrderSyncer syncer;

    OrderDispatchTask(OrderSyncer syncer, OrderReceiverListener listener, List orders) {
        this.syncer = syncer;
        this.listener = listener;
        this.orders = orders;
    }

    @Override
    public void run() {
        List changedOrders = listener.onReceiveOrders(orders);
        if (changedOrders != null && changedOrders.size() > 0) {

            // pass the returned orders to a new order task after a delay
            new Handler(syncer.context.getMainLooper()).postDelayed(new OrderPostTask(
                    this, changedOrders), 500);
        }
    }
}
