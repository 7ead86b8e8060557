/* Stand-in for the common Android library net.owan.android (not served anywhere): reads the app id saved by AppInfoStore. */
package net.owan.android.common;

import android.content.Context;
import net.owan.android.sdk.store.AppInfoStore;

public class AppInfo {
	public static String getAppId(Context ctx) {
		return ctx.getSharedPreferences(AppInfoStore.PREFS_NAME, Context.MODE_PRIVATE).getString(AppInfoStore.KEY_APP_ID, null);
	}
}
