/* Stand-in for the Weibo sign-in service com.weibo.sdk.android (no served package exists): single sign-on handler; nothing to do as sign-in completes at once. */
package com.weibo.sdk.android.sso;

import android.app.Activity;
import com.weibo.sdk.android.Weibo;

public class SsoHandler {
	public SsoHandler(Activity activity, Weibo weibo) {
	}

	public void authorizeCallBack(int requestCode, int resultCode, android.content.Intent data) {
	}
}
