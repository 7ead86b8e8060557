/* Stand-in for the common Android library net.owan.android (not served anywhere): stores the app id and secret in SharedPreferences. */
package net.owan.android.sdk.store;

import android.content.Context;

public class AppInfoStore {
	public static final String PREFS_NAME = "owan_app_info";
	public static final String KEY_APP_ID = "appid";
	public static final String KEY_APP_SECRET = "appsecret";

	public static void saveAppId(Context ctx, String appId) {
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_APP_ID, appId).commit();
	}

	public static void saveAppSecret(Context ctx, String secret) {
		ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(KEY_APP_SECRET, secret).commit();
	}
}
