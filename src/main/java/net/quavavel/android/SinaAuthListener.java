/*
 * Receives the Weibo login callback and reads the uid, access token and expiry from the result
 * bundle. When the uid and the token are both non-empty, it passes them to the login activity as
 * provider 2. Cancels, dialog errors and Weibo exceptions are only logged as warnings.
 */
package net.quavavel.android;

import android.os.Bundle;

import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import net.owan.android.common.util.StringUtil;
import net.owan.android.common.log.Logger;

class SinaAuthListener implements WeiboAuthListener {

	final LoginActivity loginActivity;
	
	SinaAuthListener(LoginActivity loginActivity) {
		this.loginActivity=loginActivity;
	}
	
	@Override
	public void onCancel() {
		Logger.warn("Sina Auth Cancel");
	}

	@Override
	public void onComplete(Bundle values) {
		Logger.debug("Sina Auth Complete");
		String uid=values.getString("uid");
		String accessToken=values.getString("access_token");
		// If expires_in is missing, Integer.valueOf throws, the error is logged and the expiration
		// stays 1000.
		String expiresIn=values.getString("expires_in");
		int expiration=1000;
		try {
			expiration=Integer.valueOf(expiresIn);
		} catch(Throwable e) {
			Logger.logException(e);
		}
		Logger.debug(String.format("Sina Auth uid:%s", uid));
		// Without a token or a uid, the login is dropped and only the debug line above is logged;
		// a bad expiry alone does not block it.
		if(!StringUtil.isEmpty(accessToken)&&!StringUtil.isEmpty(uid)) {
			loginActivity.loginThirdParty(2,uid, accessToken, expiration);
		}
	}

	@Override
	public void onError(WeiboDialogError e) {
		Logger.warn("Sina Auth Error:"+e.getMessage());
	}

	@Override
	public void onWeiboException(WeiboException e) {
		Logger.warn("Sina Auth Exception:"+e.getMessage());
	}
}
