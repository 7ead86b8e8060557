/* Stand-in for the common Android library net.owan.android (not served anywhere): logs a throwable with its stack trace. */
package net.owan.android.common.log;

import android.util.Log;

public class ErrorLogger {
	public static void log(Throwable t) {
		Log.e("owan", String.valueOf(t), t);
	}
}
