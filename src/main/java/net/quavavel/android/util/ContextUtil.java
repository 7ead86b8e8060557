package net.quavavel.android.util;

import android.content.Context;

/**
 * Keeps the application context for code that has none at hand.
 */
public class ContextUtil {

	private static Context appContext;

	/**
	 * Only the application context is kept, so no activity outlives its screen through this field.
	 */
	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}
}
