/*
 * Main-looper handler for FloatToast: message 1, posted by showFor and onClick, calls dismiss;
 * other messages are ignored and errors are logged.
 */
package net.quavavel.android.popup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import net.owan.android.common.debug.Debug;

class FloatToastHandler extends Handler {
	final FloatToast toast;

	FloatToastHandler(FloatToast t, Looper looper) {
		super(looper);
		toast = t;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if (msg.what == 1) { // 隐藏视图
				toast.dismiss();
			}
		} catch (Throwable t) {
			Debug.e(t);
		}
	}
}
