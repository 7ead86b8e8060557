package net.quavavel.android.util;

import android.content.Context;

/**
 * Reads the SDK's own preference file, the one LoginActivity writes through PrefsUtil.
 */
public class SharedPrefs {

	/**
	 * The tests and LoginActivity use this same name; a change must be made in all of them.
	 */
	public static final String FILE = "QuavavelData";

	public static int getInt(Context context, String key, int def) {
		// Throws ClassCastException if the key holds a value that is not an int.
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
	}
}
