/* Stand-in for the common Android library net.owan.android (not served anywhere): device identifiers. */
package net.owan.android.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtil {
	public static String getAndroidId(Context ctx) {
		try {
			return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (SecurityException e) {
			return null;
		}
	}
}
