/*
 * Requests order details for a list of order IDs in the background and parses the reply's "a"
 * array into QuavavelOrderInfo objects. The same orders list is cleared and refilled on each run
 * and passed to the OrderListListener, which is called only on success; failures reach no
 * callback.
 */
package net.quavavel.android.async;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.owan.android.common.util.JsonUtils;
import net.quavavel.android.QuavavelOrderInfo;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResponse;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListTask extends BaseTask {

	private Context context;
	private List orderIds;
	OrderListListener orderListener;
	private List<QuavavelOrderInfo> orders;

	public OrderListTask(Context context, List orderIds,
			OrderListListener orderListener) {
		this.context = context;
		this.orderListener = orderListener;
		this.orderIds = orderIds;
		this.orders = new ArrayList<QuavavelOrderInfo>();
	}

	protected Boolean fetchOrders(Void... params) {
		ApiResponse ret = ApiClient.getOrderList(context, orderIds);
		int status = ret.getStatus();
		if (status == 0) {
			try {
				JSONObject jo = ret.getData();
				if (jo != null) {
					try {
						
						JSONArray data = JsonUtils.optJSONArray(jo, "a", null);
						if (data != null){
							// Cleared only when the array is present, so a reply without it
							// returns true with whatever the list held, which is empty on a fresh
							// task.
							orders.clear();
							for(int i=0;i<data.length(); i++){
								QuavavelOrderInfo order=new QuavavelOrderInfo();
								// Entries whose parseJson returns false are dropped, so three
								// entries with one bad one yield a list of two.
								if(order.parseJson(data.getJSONObject(i))){
									orders.add(order);
								}
							}
						}
						
						
						return true;
					} catch (Throwable e) {
					}
				}
			} catch (Exception e) {
				Logger.logWarning("get order list failed .status"+status);
			}
		}
		return false;
	}

	protected void onOrdersResult(Boolean result) {
		super.onPostExecute(result);
		if (orderListener != null && result) {
			orderListener.onOrdersLoaded(orders);
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchOrders((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onOrdersResult((Boolean) result);
	}
}
