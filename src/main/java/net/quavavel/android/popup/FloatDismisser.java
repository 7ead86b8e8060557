/*
 * Runnable posted after a FloatToast's exit animation; it removes the toast's container from the
 * window manager and logs any failure.
 */
package net.quavavel.android.popup;

import net.owan.android.common.debug.Debug;

class FloatDismisser implements Runnable {
	final FloatAnimListener animationListener;

	FloatDismisser(FloatAnimListener l) {
		animationListener = l;
	}

	@Override
	public void run() {
		try {
			animationListener.toast.windowManager
					.removeView(animationListener.toast.container);
		} catch (Throwable t) {
			Debug.e(t);
		}
	}
}
