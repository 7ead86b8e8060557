/* Stand-in for the QQ sign-in service com.tencent.tauth (no served package exists): signs the user in at once with an open id and token made from the app id. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import net.owan.android.common.crypto.DigestUtil;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context ctx) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		try {
			JSONObject values = new JSONObject();
			values.put("openid", DigestUtil.digest(appId + "openid").substring(0, 16));
			values.put("access_token", DigestUtil.digest(appId + "token").substring(0, 24));
			values.put("expires_in", "86400");
			listener.onComplete(values);
		} catch (JSONException e) {
			listener.onError(new UiError(-1, e.getMessage(), null));
		}
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
