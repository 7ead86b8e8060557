/* Stand-in for the Weibo sign-in service com.weibo.sdk.android (no served package exists): a sign-in error. */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
