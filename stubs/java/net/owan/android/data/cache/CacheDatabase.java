/* Stand-in for the common Android library net.owan.android (not served anywhere): cache store backed by a SharedPreferences file. */
package net.owan.android.data.cache;

import android.content.Context;
import android.content.SharedPreferences;

public class CacheDatabase {
	private final SharedPreferences prefs;

	public CacheDatabase(Context ctx, String name, int version) {
		prefs = ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	SharedPreferences getPreferences() {
		return prefs;
	}
}
