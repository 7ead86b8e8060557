/*
 * Callback for loading the user-name list. It logs every reported status code and refreshes the
 * accounts held by AccountManager only when the code is 0.
 */
package net.quavavel.android;

import android.content.Context;

import net.owan.android.common.log.Logger;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.async.StatusCallback;

final class UserNameListCallback implements StatusCallback {
	final Context context;

	UserNameListCallback(Context ctx) {
		this.context = ctx;
	}

	@Override
	public void onStatus(int code) {
		Logger.d("load userName list code：%d", code);
		if (code == 0) {
			AccountManager.getInstance(context).refreshAccounts();
		}
	}
}
