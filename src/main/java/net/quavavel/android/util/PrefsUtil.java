/*
 * Reads booleans from, and writes single values to, a named SharedPreferences file opened in the
 * given mode.
 */
package net.quavavel.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

	public static boolean getBoolean(Context context, String file, int mode, String key,
			boolean def) {
		return context.getSharedPreferences(file, mode).getBoolean(key, def);
	}

	public static void put(Context context, String file, int mode, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, mode).edit();
		// Only Boolean keeps its own type; every other value is stored as its toString.
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, value == null ? null : value.toString());
		}
		// apply updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}
}
