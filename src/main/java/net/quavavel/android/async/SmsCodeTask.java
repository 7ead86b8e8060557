/*
 * Sends a phone number, code and token to ApiClient.notifySms in the background; success means
 * status 0 with a non-null data object. No listener is held, and the outcome goes only to
 * AsyncTask's default onPostExecute.
 */
package net.quavavel.android.async;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.quavavel.android.api.ApiClient;
import net.quavavel.android.api.ApiResponse;

public class SmsCodeTask extends BaseTask {

	private Context context;
	private String phone;
	private String code;
	private String token;

	public SmsCodeTask(Context context,String phone,String code,String token) {
		this.context = context;
		this.phone=phone;
		this.code = code;
		this.token=token;
	}

	protected Boolean sendSmsCode(Void... params) {
		ApiResponse ret = ApiClient.notifySms(context,phone,code,token);
		int status = ret.getStatus();
		if (status == 0) {
			try {
				// A status 0 reply without data counts as failure.
				if (ret.getData() != null) {
					try {
						return true;
					} catch (Throwable e) {
					}
				}
			} catch (Exception e) {
                Logger.logWarning("Notify_Sms_failied:"+status);
			}
		}
		return false;
	}

	protected void onSmsResult(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return sendSmsCode((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		onSmsResult((Boolean) result);
	}
}
