/* Stand-in for the common Android library net.owan.android (not served anywhere): JSON reads with a default value. */
package net.owan.android.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {
	public static String optString(JSONObject o, String key, String def) {
		return JsonUtil.getString(o, key, def);
	}

	public static int optInt(JSONObject o, String key, int def) {
		Object v = JsonUtil.get(o, key);
		return v instanceof Number ? ((Number) v).intValue() : def;
	}

	public static JSONArray optJSONArray(JSONObject o, String key, JSONArray def) {
		return JsonUtil.getJSONArray(o, key, def);
	}

	public static JSONObject optJSONObject(JSONObject o, String key, JSONObject def) {
		Object v = JsonUtil.get(o, key);
		return v instanceof JSONObject ? (JSONObject) v : def;
	}

	public static JSONObject optJSONObjectAt(JSONArray a, int index, JSONObject def) {
		if (a == null) {
			return def;
		}
		Object v = a.opt(index);
		return v instanceof JSONObject ? (JSONObject) v : def;
	}
}
