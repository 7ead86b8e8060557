/* Stand-in for the Weibo sign-in service com.weibo.sdk.android (no served package exists): a sign-in dialog error. */
package com.weibo.sdk.android;

public class WeiboDialogError extends Exception {
	public WeiboDialogError(String message) {
		super(message);
	}
}
