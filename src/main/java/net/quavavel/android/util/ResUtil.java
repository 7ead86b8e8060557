package net.quavavel.android.util;

import android.content.Context;

/**
 * Looks the app's resources up by name, so the SDK needs no R class of the game.
 */
public class ResUtil {

	/**
	 * Returns 0 when no resource has that type and name.
	 */
	public static int resourceId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * An unknown name gives id 0, and getString(0) throws Resources.NotFoundException.
	 */
	public static String string(Context context, String name) {
		return context.getString(resourceId(context, "string", name));
	}
}
