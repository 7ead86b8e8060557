/* Stand-in for the common Android library net.owan.android (not served anywhere): shows a toast message. */
package net.owan.android.ui.toast;

import android.content.Context;
import android.widget.Toast;

public class ToastTip {
	private final Context ctx;

	public ToastTip(Context ctx) {
		this.ctx = ctx;
	}

	public void show(String msg, int ms) {
		Toast.makeText(ctx, msg, ms > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
