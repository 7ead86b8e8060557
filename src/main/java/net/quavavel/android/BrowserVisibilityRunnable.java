/*
 * Runnable that sets the browser's loading view to the opposite of the given visibility: VISIBLE
 * hides it, any other value shows it.
 */
package net.quavavel.android;

import android.view.View;

class BrowserVisibilityRunnable implements Runnable {
	final QuavavelBrowser browser;
	final int visibility;

	BrowserVisibilityRunnable(QuavavelBrowser browser, int visibility) {
		this.browser = browser;
		this.visibility = visibility;
	}

	@Override
	public void run() {
		if (browser.loadingView != null) {
			browser.loadingView.setVisibility(visibility == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
	}
}
