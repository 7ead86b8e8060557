/* Stand-in for the common Android library net.owan.android (not served anywhere): logs a throwable. */
package net.owan.android.common.debug;

import android.util.Log;

public class Debug {
	public static void e(Throwable t) {
		Log.e("owan", String.valueOf(t), t);
	}
}
