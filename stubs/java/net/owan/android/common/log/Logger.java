/* Stand-in for the common Android library net.owan.android (not served anywhere): logging helpers over android.util.Log. */
package net.owan.android.common.log;

import android.util.Log;

public class Logger {
	private static String tag = "owan";
	private static boolean debugEnabled;

	public static void setTag(String t) {
		tag = t;
	}

	public static void setDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	private static String format(String fmt, Object... args) {
		if (fmt == null) {
			return "null";
		}
		return args == null || args.length == 0 ? fmt : String.format(fmt, args);
	}

	public static void debug(String fmt, Object... args) {
		if (debugEnabled) {
			Log.d(tag, format(fmt, args));
		}
	}

	public static void d(String fmt, Object... args) {
		debug(fmt, args);
	}

	public static void error(Object o) {
		if (o instanceof Throwable) {
			Log.e(tag, String.valueOf(((Throwable) o).getMessage()), (Throwable) o);
		} else {
			Log.e(tag, String.valueOf(o));
		}
	}

	public static void warn(String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void logError(String msg) {
		error(msg);
	}

	public static void logException(Throwable t) {
		error(t);
	}

	public static void logThrowable(Throwable t) {
		error(t);
	}

	public static void printThrowable(Throwable t) {
		error(t);
	}

	public static void logFormat(String tag, String fmt, Object... args) {
		Log.i(tag, format(fmt, args));
	}

	public static void logWarning(String msg) {
		warn(msg);
	}
}
