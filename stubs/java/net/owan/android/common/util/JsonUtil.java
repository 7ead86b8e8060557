/* Stand-in for the common Android library net.owan.android (not served anywhere): JSON reads with a default value. */
package net.owan.android.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtil {
	static Object get(JSONObject o, String key) {
		if (o == null || key == null || !o.has(key) || o.isNull(key)) {
			return null;
		}
		return o.opt(key);
	}

	public static String getString(JSONObject o, String key, String def) {
		Object v = get(o, key);
		return v instanceof String ? (String) v : def;
	}

	public static boolean getBoolean(JSONObject o, String key, boolean def) {
		Object v = get(o, key);
		return v instanceof Boolean ? ((Boolean) v).booleanValue() : def;
	}

	public static JSONArray getJSONArray(JSONObject o, String key, JSONArray def) {
		Object v = get(o, key);
		return v instanceof JSONArray ? (JSONArray) v : def;
	}
}
