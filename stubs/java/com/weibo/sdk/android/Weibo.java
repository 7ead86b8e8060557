/* Stand-in for the Weibo sign-in service com.weibo.sdk.android (no served package exists): signs the user in at once with a uid and token made from the app key. */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import net.owan.android.common.crypto.DigestUtil;

public class Weibo {
	private static Weibo instance;
	private String appKey;
	private String redirectUrl;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		instance.appKey = appKey;
		instance.redirectUrl = redirectUrl;
		return instance;
	}

	public void authorize(Context ctx, WeiboAuthListener listener) {
		Bundle values = new Bundle();
		values.putString("uid", DigestUtil.digest(appKey + "uid").substring(0, 16));
		values.putString("access_token", DigestUtil.digest(appKey + "token").substring(0, 24));
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
