package net.quavavel.android.interfaces;

import java.util.List;

/**
 * The game's order listener: receives paid orders (QuavavelOrderInfo) and returns the ones it has
 * handled, which are reported back to the server.
 */
public interface OrderReceiverListener {
	/**
	 * When the returned list is passed to ApiClient.getOrderList, items that are not
	 * QuavavelOrderInfo are reported by their String.valueOf text.
	 */
	List onReceiveOrders(List orders);
}
