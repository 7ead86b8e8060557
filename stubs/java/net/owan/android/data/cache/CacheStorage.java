/* Stand-in for the common Android library net.owan.android (not served anywhere): saves and loads cacheable objects in a CacheDatabase. */
package net.owan.android.data.cache;

import android.content.Context;

public class CacheStorage {
	private final String name;
	private final CacheDatabase db;

	public CacheStorage(Context ctx, String name, CacheDatabase db) {
		this.name = name == null ? "" : name;
		this.db = db;
	}

	public boolean save(CacheableObject o) {
		String data = o.serialize();
		if (data == null) {
			return false;
		}
		return db.getPreferences().edit().putString(name + o.getCacheKey(), data).commit();
	}

	public boolean load(CacheableObject o) {
		String data = db.getPreferences().getString(name + o.getCacheKey(), null);
		return data != null && o.deserialize(data);
	}

	public static String buildCacheKey(String s) {
		return s == null ? "" : s;
	}
}
