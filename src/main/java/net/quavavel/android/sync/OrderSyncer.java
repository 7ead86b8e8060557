/*
 * Connects order loading to the game: syncOrders starts an order list task with no orders and a
 * new syncer as its listener, and onOrdersLoaded passes the loaded list to the order listener held
 * by SdkManager on a new thread. Orders the game returns go back through OrderDispatchTask and
 * OrderPostTask.
 */
package net.quavavel.android.sync;

import android.content.Context;

import java.util.List;

import net.owan.android.common.log.Logger;
import net.quavavel.android.async.OrderListListener;
import net.quavavel.android.async.OrderListTask;
import net.quavavel.android.interfaces.OrderReceiverListener;

public class OrderSyncer implements OrderListListener {

    /**
     * Package-private because the dispatch and post tasks read it for the main looper and for new
     * order tasks.
     */
    Context context;

    OrderSyncer(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void onOrdersLoaded(List orders) {
        try {
            final OrderReceiverListener orderListener = SdkManager
                    .getOrderListener();

            // With no listener registered the loaded orders are dropped.
            if (orderListener != null) {

                Thread thread = new Thread(new OrderDispatchTask(this, orderListener, orders));

                // hand the orders to the game on a separate thread
                thread.start();
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public static void syncOrders(Context context) {
        OrderSyncer syncer = new OrderSyncer(context);
        new OrderListTask(context, null, syncer).execute(new Void[0]);
    }

}
