package net.quavavel.android.api;

import net.quavavel.android.QuavavelSDKStatusCode;

import org.json.JSONObject;

/**
 * The SDK server's reply: status 0 is success; data holds the reply's values.
 */
public class ApiResponse {
	private int status;
	private String message;
	private JSONObject data;

	/**
	 * A failure: no reply, or none that could be read.
	 */
	public ApiResponse() {
		// The message comes from the status text table, so it reads the same as any other -3
		// result.
		this(-3, QuavavelSDKStatusCode.getMessage(-3, null), null);
	}

	public ApiResponse(int status, String message, JSONObject data) {
		this.status = status;
		this.message = message;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public JSONObject getData() {
		return data;
	}
}
