/* Stand-in for the common Android library net.owan.android (not served anywhere): an object that can be cached as a string. */
package net.owan.android.data.cache;

public interface CacheableObject {
	boolean deserialize(String data);

	String getCacheKey();

	long getValidCacheTime_ms();

	String serialize();
}
