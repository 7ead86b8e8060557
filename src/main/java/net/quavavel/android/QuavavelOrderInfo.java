package net.quavavel.android;

import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * One paid order from the server, as handed to the game's OrderReceiverListener.
 */
public class QuavavelOrderInfo {
	private String orderId;
	private int amount;
	private String serverId;
	private String customInfo;

	/**
	 * Reads the order from the server's JSON; false when it has no order id.
	 */
	public boolean parseJson(JSONObject jo) {
		// Missing keys give null strings and amount 0. Only a missing or empty order id rejects
		// the order, so an order with amount 0 still parses.
		orderId = JsonUtils.optString(jo, "orderid", null);
		amount = JsonUtils.optInt(jo, "amount", 0);
		serverId = JsonUtils.optString(jo, "svrid", null);
		customInfo = JsonUtils.optString(jo, "cdata", null);
		return !StringUtils.isEmpty(orderId);
	}

	public String getOrderId() {
		return orderId;
	}

	public int getAmount() {
		return amount;
	}

	public String getServerId() {
		return serverId;
	}

	public String getCustomInfo() {
		return customInfo;
	}
}
