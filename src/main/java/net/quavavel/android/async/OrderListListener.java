package net.quavavel.android.async;

import java.util.List;

/**
 * The list holds QuavavelOrderInfo items; the same instance is reused by the task.
 */
public interface OrderListListener {

	void onOrdersLoaded(List orders);

}
