/* Stand-in for the common Android library net.owan.android (not served anywhere): reads an installed application's details. */
package net.owan.android.common.app;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtil {
	public static class Info {
		private final int iconId;

		private Info(int iconId) {
			this.iconId = iconId;
		}

		public int getIconId() {
			return iconId;
		}
	}

	public static Info getAppInfo(Context ctx, String packageName) {
		try {
			return new Info(ctx.getPackageManager().getApplicationInfo(packageName, 0).icon);
		} catch (PackageManager.NameNotFoundException e) {
			return new Info(0);
		}
	}
}
