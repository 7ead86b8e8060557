/* Stand-in for the QQ sign-in service com.tencent.tauth (no served package exists): sign-in result callback. */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject values);

	void onError(UiError e);

	void onCancel();
}
