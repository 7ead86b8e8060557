/*
 * Receives the QQ login callback and reads the openid, access token and expiry from the JSON
 * result. When both the openid and the token are present, it hands them to the login activity as
 * provider 1. Cancel and error callbacks only log a warning.
 */
package net.quavavel.android;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import net.owan.android.common.util.JsonUtil;
import net.owan.android.common.util.StringUtil;
import net.owan.android.common.log.Logger;

import org.json.JSONObject;

class QqAuthListener implements IUiListener {
	final LoginActivity loginActivity;
	
	QqAuthListener(LoginActivity loginActivity) {
		this.loginActivity=loginActivity;
	}

	@Override
	public void onCancel() {
		Logger.warn("QQ Auth Cancel");
	}

	@Override
	public void onComplete(JSONObject values) {
		String uid=JsonUtil.getString(values, "openid", null);
		String accessToken=JsonUtil.getString(values, "access_token", null);
		// A missing expires_in becomes "0", so the expiration becomes 0 rather than the 1000
		// default.
		String expiresIn=JsonUtil.getString(values, "expires_in", "0");
		// Stays 1000 only when expires_in is present but not a valid integer, for example "abc",
		// which makes valueOf throw and gets logged.
		int expiration=1000;
		try {
			expiration=Integer.valueOf(expiresIn);
		} catch(Throwable e) {
			Logger.logException(e);
		}
		if(!StringUtil.isEmpty(accessToken)&&!StringUtil.isEmpty(uid)) {
			loginActivity.loginThirdParty(1,uid, accessToken, expiration);
		}
	}

	@Override
	public void onError(UiError e) {
		Logger.warn("QQ Auth Error:"+e.errorMessage);
	}
	
}
