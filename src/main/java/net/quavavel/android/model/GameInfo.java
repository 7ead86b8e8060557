package net.quavavel.android.model;

import android.content.Context;

import net.owan.android.common.util.JsonUtils;
import net.owan.android.common.util.StringUtils;

import org.json.JSONObject;

/**
 * A link to another game, from the server's config: its name, page url and icon url.
 */
public class GameInfo {
	private String name;
	private String url;
	private String iconUrl;
	private int index;

	public GameInfo(String name, String url, String iconUrl) {
		this.name = name;
		this.url = url;
		this.iconUrl = iconUrl;
	}

	/**
	 * No icon url is set here; parseJson can fill it from "icon".
	 */
	public GameInfo(String name, String url, int index) {
		this.name = name;
		this.url = url;
		this.index = index;
	}

	/**
	 * Reads the keys that SdkSettings.serialize writes; false when the name or url is missing.
	 */
	public boolean parseJson(JSONObject jo) {
		// Each field's current value is the fallback for a missing key, so parsing can fill in or
		// replace values but not clear them.
		name = JsonUtils.optString(jo, "name", name);
		url = JsonUtils.optString(jo, "action", url);
		iconUrl = JsonUtils.optString(jo, "icon", iconUrl);
		return isComplete(null);
	}

	/**
	 * The context is not read, so null is accepted.
	 */
	public boolean isComplete(Context context) {
		return !StringUtils.isEmpty(name) && !StringUtils.isEmpty(url);
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIconUrl() {
		return iconUrl;
	}
}
