/*
 * Holds one saved login and converts it to and from the JSON object that AccountManager stores.
 * The two-argument constructor makes a name-and-password account of type 0. The three-argument one
 * stores the platform id as both name and third-party name, and the token as third-party password,
 * leaving password null. toJson and fromJson use the same short keys; the game user's fields are
 * written only when present and rebuilt only when openid exists.
 */
package net.quavavel.android.account;

import net.owan.android.common.util.JsonUtils;
import net.quavavel.android.GameUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved account. Type 0 is a name and password; other types (1 QQ, 2 Weibo, 3 visitor,
 * 4 silent visitor) log in with the platform's open id and token, kept as the third-party name
 * and token.
 */
public class Account {
	private String userName;
	private String password;
	private int loginType;
	private String thirdPartyUserName;
	private String thirdPartyPassword;
	/**
	 * Stored under the JSON key channel rather than under a key of its own name.
	 */
	private int expiresIn;
	private String session;
	private long lastLoginTime;
	private int uid;
	private String url;
	private GameUserInfo gameUserInfo;

	public Account(String name, String pwd) {
		this.userName = name;
		this.password = pwd;
	}

	/**
	 * userName is set as well, because AccountManager finds and replaces accounts by user name.
	 */
	public Account(String name, String pwd, int loginType) {
		this.userName = name;
		this.thirdPartyUserName = name;
		this.thirdPartyPassword = pwd;
		this.loginType = loginType;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getLoginType() {
		return loginType;
	}

	public String getThirdPartyUserName() {
		return thirdPartyUserName;
	}

	public String getThirdPartyPassword() {
		return thirdPartyPassword;
	}

	public void setThirdPartyPassword(String token) {
		this.thirdPartyPassword = token;
	}

	public void setExpiresIn(int expiresIn) {
		this.expiresIn = expiresIn;
	}

	public int getExpiresIn() {
		return expiresIn;
	}

	public void setSession(String session) {
		this.session = session;
	}

	public String getSessionId() {
		return session;
	}

	public void setLastLoginTime(long time) {
		this.lastLoginTime = time;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	/**
	 * The tag is the numeric uid as text, so an account whose uid was never set gives "0".
	 */
	public String getAccountTag() {
		return String.valueOf(uid);
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFollowUpAction() {
		return url;
	}

	public void setGameUserInfo(GameUserInfo info) {
		this.gameUserInfo = info;
	}

	public GameUserInfo getGameUserInfo() {
		return gameUserInfo;
	}

	JSONObject toJson() throws JSONException {
		JSONObject jo = new JSONObject();
		// JSONObject.put with a null value removes the key rather than storing it, so null fields
		// are simply absent from the saved object and read back as the optString defaults.
		jo.put("name", userName).put("pwd", password).put("type", loginType);
		jo.put("tpname", thirdPartyUserName).put("tppwd", thirdPartyPassword);
		jo.put("channel", expiresIn).put("session", session).put("time", lastLoginTime);
		jo.put("uid", uid).put("url", url);
		// Without a game user no openid key is written, which fromJson reads as having no game
		// user.
		if (gameUserInfo != null) {
			jo.put("openid", gameUserInfo.getUid()).put("sign", gameUserInfo.getSign())
					.put("ts", gameUserInfo.getTimestamp_s());
		}
		return jo;
	}

	static Account fromJson(JSONObject jo) {
		Account a = new Account(JsonUtils.optString(jo, "name", null),
				JsonUtils.optString(jo, "pwd", null));
		a.loginType = JsonUtils.optInt(jo, "type", 0);
		a.thirdPartyUserName = JsonUtils.optString(jo, "tpname", null);
		a.thirdPartyPassword = JsonUtils.optString(jo, "tppwd", null);
		a.expiresIn = JsonUtils.optInt(jo, "channel", 0);
		a.session = JsonUtils.optString(jo, "session", null);
		// Uses JSONObject's own optLong, which gives 0 when the key is missing.
		a.lastLoginTime = jo.optLong("time");
		a.uid = JsonUtils.optInt(jo, "uid", 0);
		a.url = JsonUtils.optString(jo, "url", null);
		String openId = JsonUtils.optString(jo, "openid", null);
		// Only openid decides whether a GameUserInfo is rebuilt; sign may then be null and ts 0.
		if (openId != null) {
			a.gameUserInfo = new GameUserInfo();
			a.gameUserInfo.setUid(openId);
			a.gameUserInfo.setSign(JsonUtils.optString(jo, "sign", null));
			a.gameUserInfo.setTimestamp_s(JsonUtils.optInt(jo, "ts", 0));
		}
		return a;
	}
}
