/*
 * Runnable posted by AutoLoginAnimListener 50 ms after the exit animation; it dismisses the dialog
 * and ignores any error.
 */
package net.quavavel.android.popup;

class AutoLoginDismisser implements Runnable {
	final AutoLoginAnimListener animationListener;

	AutoLoginDismisser(AutoLoginAnimListener l) {
		animationListener = l;
	}

	@Override
	public void run() {
		try {
			animationListener.dialog.dismiss();
		} catch (Throwable t) {
		}
	}
}
