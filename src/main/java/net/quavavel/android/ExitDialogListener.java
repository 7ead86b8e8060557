/*
 * Dialog click handler that dismisses the dialog and then calls finish on the browser, ignoring
 * which button was pressed.
 */
package net.quavavel.android;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {
	final QuavavelBrowser browser;

	ExitDialogListener(QuavavelBrowser browser) {
		this.browser = browser;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		browser.finish();
	}
}
