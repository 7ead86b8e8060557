package net.quavavel.android;

/**
 * The text a user sees for a result code: the SDK's own codes, else the server's message.
 */
public class QuavavelSDKStatusCode {

	public static String getMessage(int code, String serverMessage) {
		switch (code) {
		case -1:
			return "参数错误";
		case -2:
			return "未知错误";
		case -3:
			return "网络异常，服务器无响应";
		case -4:
			return "支付库加载失败";
		case 259:
			return "登录已过期，请重新登录";
		default:
			return serverMessage;
		}
	}

	/**
	 * The init listener's text: the code's text followed by the description.
	 */
	public static String buildMessage(int code, String desc) {
		// With a null server message, an unknown code yields null and only desc is returned. For
		// code -3 with desc "x", the result is the -3 text directly followed by "x", with no
		// separator.
		String msg = getMessage(code, null);
		if (msg == null) {
			return desc;
		}
		return desc == null ? msg : msg + desc;
	}
}
