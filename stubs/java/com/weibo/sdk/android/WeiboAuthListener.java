/* Stand-in for the Weibo sign-in service com.weibo.sdk.android (no served package exists): sign-in result callback. */
package com.weibo.sdk.android;

import android.os.Bundle;

public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onError(WeiboDialogError e);

	void onWeiboException(WeiboException e);

	void onCancel();
}
