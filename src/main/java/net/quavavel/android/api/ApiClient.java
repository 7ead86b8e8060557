/*
 * Sends each SDK call as a form-encoded POST to the API base url plus the call's path, and turns
 * the JSON reply into an ApiResponse. Every call starts from baseParams, which adds the app id
 * from the shared GameParamInfo and, for all calls except the order list, the device id; each call
 * then appends its own fields. post catches every error, so network faults, non-2xx replies and
 * unreadable JSON all come back as the default status -3 response rather than as exceptions. Each
 * call blocks until the reply is read or a timeout fires.
 */
package net.quavavel.android.api;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.owan.android.common.log.Logger;
import net.owan.android.device.info.DeviceInfo;
import net.quavavel.android.GameParamInfo;
import net.quavavel.android.GameUserInfo;
import net.quavavel.android.QuavavelOrderInfo;
import net.quavavel.android.account.AccountManager;
import net.quavavel.android.config.UrlConfig;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The SDK server's calls: each posts its form to UrlConfig.getApiUrl and turns the JSON reply
 * ({"status", "msg", "data"}) into an ApiResponse. Never null: a failure is a failure reply.
 */
public class ApiClient {

	public static ApiResponse init(Context context, int mode, String extra, String area,
			String serverId, String channel, String childChannel, String cpId) {
		// mode is sent as decimal text; null values, such as a missing area, go out as empty
		// fields through encode.
		List<NameValuePair> params = baseParams(context, true);
		params.add(new BasicNameValuePair("mode", String.valueOf(mode)));
		params.add(new BasicNameValuePair("extra", extra));
		params.add(new BasicNameValuePair("areaid", area));
		params.add(new BasicNameValuePair("svrid", serverId));
		params.add(new BasicNameValuePair("chnid", channel));
		params.add(new BasicNameValuePair("subchnid", childChannel));
		params.add(new BasicNameValuePair("cpid", cpId));
		return post(context, "init", params);
	}

	public static ApiResponse login(Context context, String name, String password) {
		List<NameValuePair> params = baseParams(context, true);
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("password", password));
		return post(context, "login", params);
	}

	public static ApiResponse register(Context context, String name, String email,
			String password) {
		List<NameValuePair> params = baseParams(context, true);
		params.add(new BasicNameValuePair("username", name));
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));
		return post(context, "register", params);
	}

	/**
	 * Logs in with a platform's open id and token (QQ, Weibo, visitor).
	 */
	public static ApiResponse accountLogin(Context context, int loginType, String openId,
			String token, int expiresIn) {
		List<NameValuePair> params = baseParams(context, true);
		params.add(new BasicNameValuePair("type", String.valueOf(loginType)));
		params.add(new BasicNameValuePair("openid", openId));
		params.add(new BasicNameValuePair("token", token));
		// The expiresIn argument travels under the field name channel, the same key Account saves
		// it under.
		params.add(new BasicNameValuePair("channel", String.valueOf(expiresIn)));
		return post(context, "accountlogin", params);
	}

	/**
	 * The account names the server knows for this device.
	 */
	public static ApiResponse syncAccounts(Context context) {
		return post(context, "accounts", baseParams(context, true));
	}

	/**
	 * The current user's paid orders; a non-null list first reports those orders as handled.
	 */
	public static ApiResponse getOrderList(Context context, List orders) {
		// The order list is the one call that leaves out the device id.
		List<NameValuePair> params = baseParams(context, false);
		// With no current account, the openid field is sent empty.
		GameUserInfo user = AccountManager.getInstance(context).getGameUserInfo();
		params.add(new BasicNameValuePair("openid", user == null ? null : user.getUid()));
		// A null list only fetches, while an empty list still sends an empty orders field. For
		// example, orders with ids A1 and B2 give orders=A1,B2, and an element that is not a
		// QuavavelOrderInfo is sent as its String.valueOf text.
		if (orders != null) {
			StringBuilder ids = new StringBuilder();
			for (Object o : orders) {
				ids.append(ids.length() > 0 ? "," : "").append(o instanceof QuavavelOrderInfo
						? ((QuavavelOrderInfo) o).getOrderId() : String.valueOf(o));
			}
			params.add(new BasicNameValuePair("orders", ids.toString()));
		}
		return post(context, "orders", params);
	}

	public static ApiResponse notifySms(Context context, String phone, String code,
			String token) {
		List<NameValuePair> params = baseParams(context, true);
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("code", code));
		params.add(new BasicNameValuePair("token", token));
		return post(context, "sms", params);
	}

	private static List<NameValuePair> baseParams(Context context, boolean withDevice) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The app id is read from the shared settings at call time, so it must already be set
		// there; otherwise it is sent empty.
		params.add(new BasicNameValuePair("appid", GameParamInfo.getInstance(context).getAppId()));
		if (withDevice) {
			params.add(new BasicNameValuePair("devid", new DeviceInfo(context).getDeviceId()));
		}
		return params;
	}

	/**
	 * The pairs form-encoded; a null value is sent empty.
	 */
	public static String encode(List<NameValuePair> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (NameValuePair p : params) {
			// An ampersand goes only between pairs, so one pair gives a=1 and two give a=1&b=2.
			if (sb.length() > 0) {
				sb.append('&');
			}
			// For example, name with a null value and pwd with the value "x y" encode as
			// name=&pwd=x+y, since URLEncoder turns a space into a plus sign.
			String value = p.getValue() == null ? "" : p.getValue();
			sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(value, "UTF-8"));
		}
		return sb.toString();
	}

	private static ApiResponse post(Context context, String path, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			// The path is appended to the base url as it is, with no separator added.
			conn = (HttpURLConnection) new URL(UrlConfig.getApiUrl(context) + path)
					.openConnection();
			// Connecting and each read wait at most 15 seconds before failing into the catch
			// below.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(encode(params).getBytes("UTF-8"));
			out.close();

			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Copies the body in 4 KB chunks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				body.write(buf, 0, n);
			}
			in.close();
			JSONObject jo = new JSONObject(body.toString("UTF-8"));
			// A reply without status counts as -3, the same as no reply; data is null when it is
			// missing or is not a JSON object.
			return new ApiResponse(jo.optInt("status", -3), jo.optString("msg", null),
					jo.optJSONObject("data"));
		} catch (Throwable t) {
			Logger.logThrowable(t);
			// Every failure, from a bad url to a JSON parse error, becomes the no-argument failure
			// response.
			return new ApiResponse();
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure, once a connection object has been
				// created.
				conn.disconnect();
			}
		}
	}
}
