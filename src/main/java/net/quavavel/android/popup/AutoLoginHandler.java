/*
 * Drives the auto-login dialog after success on the main looper: message 1 reports the login,
 * shows the welcome view and schedules message 2 for 2000 ms later; message 2 plays the exit
 * animation.
 */
package net.quavavel.android.popup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.owan.android.common.debug.Debug;
import net.quavavel.android.sync.SdkManager;

class AutoLoginHandler extends Handler {
	final AutoLoginDialog dialog;

	AutoLoginHandler(AutoLoginDialog dlg, Looper looper) {
		super(looper);
		dialog = dlg;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 1) {
				SdkManager.onLoginSuccess(dialog.context, dialog.loginInfo,
						true);
				dialog.handler.sendEmptyMessageDelayed(2, 2000);
				dialog.updateViews();
				// Clears queued duplicates so the success report does not repeat.
				dialog.handler.removeMessages(1);
			} else if (msg.what == 2) {
				dialog.hideWithAnimation(true);
				dialog.handler.removeMessages(1);
				dialog.handler.removeMessages(2);
			}
		} catch (Throwable t) {
			Debug.e(t);
		}
	}
}
