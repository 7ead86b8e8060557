/*
 * Stand-in for the SDK server (login, registration, accounts, orders), which can't be had here.
 * It runs on 127.0.0.1 inside the test or example JVM, keeps users and orders in memory and
 * answers each ApiClient call from what it was sent. It answers unpaid: a paid order exists only
 * when a caller's own addPaidOrder adds one.
 */
package sdkserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkServer implements HttpHandler {

	static class User {
		String name, password, openId, session;
		int uid;
	}

	private final HttpServer http;
	private final Map<String, User> usersByName = new HashMap<String, User>();
	private final Map<String, Set<String>> namesByDevice = new HashMap<String, Set<String>>();
	private final Map<String, List<JSONObject>> paidOrders = new HashMap<String, List<JSONObject>>();
	private final Set<String> expiredOpenIds = new LinkedHashSet<String>();
	/** The config that init sends; a caller may change it. */
	public final JSONObject config = new JSONObject();
	/** The follow-up page that login replies carry ("url"), null for none. */
	public String followUpUrl;
	/** The orders the game reported as handled, by order id. */
	public final List<String> reportedOrders = new ArrayList<String>();
	/** The forms of the SMS codes that arrived. */
	public final List<Map<String, String>> smsCodes = new ArrayList<Map<String, String>>();
	private int nextId = 1000;

	private SdkServer() throws Exception {
		config.put("isevm", 1).put("lvlinks", new JSONArray().put(new JSONObject()
				.put("name", "星河传说").put("action", "http://127.0.0.1/game").put("icon", "")));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this);
		http.start();
	}

	/** Starts a server on a free port and points the SDK (quavavel.api.url) at it. */
	public static SdkServer start() throws Exception {
		SdkServer server = new SdkServer();
		System.setProperty("quavavel.api.url",
				"http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
		return server;
	}

	public void stop() {
		http.stop(0);
	}

	/** A user of name and password known on the given device. */
	public synchronized String addUser(String name, String password, String deviceId) {
		User u = newUser(name, password);
		device(deviceId).add(name);
		return u.openId;
	}

	public synchronized void addPaidOrder(String openId, int amount, String cdata)
			throws Exception {
		List<JSONObject> list = paidOrders.get(openId);
		if (list == null) {
			paidOrders.put(openId, list = new ArrayList<JSONObject>());
		}
		list.add(new JSONObject().put("orderid", "o" + (nextId++)).put("amount", amount)
				.put("cdata", cdata));
	}

	/** Platform logins of this open id answer 259, login expired. */
	public synchronized void expire(String openId) {
		expiredOpenIds.add(openId);
	}

	private User newUser(String name, String password) {
		User u = new User();
		u.name = name;
		u.password = password;
		u.uid = nextId++;
		u.openId = md5("openid" + name).substring(0, 16);
		usersByName.put(name, u);
		return u;
	}

	private Set<String> device(String deviceId) {
		deviceId = deviceId == null ? "" : deviceId;
		Set<String> names = namesByDevice.get(deviceId);
		if (names == null) {
			namesByDevice.put(deviceId, names = new LinkedHashSet<String>());
		}
		return names;
	}

	@Override
	public synchronized void handle(HttpExchange ex) {
		JSONObject reply = new JSONObject();
		try {
			Map<String, String> form = parseForm(ex.getRequestBody());
			String path = ex.getRequestURI().getPath().substring(1);
			try {
				reply.put("status", 0).put("msg", "ok").put("data", answer(path, form));
			} catch (SdkError e) {
				reply.put("status", e.status).put("msg", e.getMessage());
			}
			byte[] body = reply.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	static class SdkError extends Exception {
		final int status;

		SdkError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private JSONObject answer(String path, Map<String, String> form) throws Exception {
		if (empty(form.get("appid"))) {
			throw new SdkError(1, "缺少appid");
		}
		String name = form.get("username"), password = form.get("password");
		if (path.equals("init")) {
			return new JSONObject().put("config", config);
		} else if (path.equals("register")) {
			if (empty(name) || empty(password)) {
				throw new SdkError(2, "帐号或密码为空");
			}
			if (usersByName.containsKey(name)) {
				throw new SdkError(3, "帐号已存在");
			}
			return login(newUser(name, password), form);
		} else if (path.equals("login")) {
			User u = usersByName.get(name);
			if (u == null) {
				throw new SdkError(4, "帐号不存在");
			}
			if (!u.password.equals(password)) {
				throw new SdkError(5, "密码错误");
			}
			return login(u, form);
		} else if (path.equals("accountlogin")) {
			String openId = form.get("openid");
			if (empty(openId) || empty(form.get("token"))) {
				throw new SdkError(2, "缺少openid或token");
			}
			if (expiredOpenIds.contains(openId)) {
				throw new SdkError(259, "登录已过期");
			}
			String platformName = "p" + form.get("type") + "_" + openId;
			User u = usersByName.get(platformName);
			return login(u != null ? u : newUser(platformName, form.get("token")), form);
		} else if (path.equals("accounts")) {
			return new JSONObject().put("username", new JSONArray(device(form.get("devid"))));
		} else if (path.equals("orders")) {
			List<JSONObject> orders = paidOrders.get(form.get("openid"));
			JSONArray pending = new JSONArray();
			if (orders != null) {
				for (String id : empty(form.get("orders")) ? new String[0]
						: form.get("orders").split(",")) {
					reportedOrders.add(id);
				}
				for (JSONObject o : orders) {
					if (!reportedOrders.contains(o.getString("orderid"))) {
						pending.put(o);
					}
				}
			}
			return new JSONObject().put("a", pending);
		} else if (path.equals("sms")) {
			if (empty(form.get("phone")) || empty(form.get("code"))) {
				throw new SdkError(2, "缺少手机号或验证码");
			}
			smsCodes.add(form);
			return new JSONObject();
		}
		throw new SdkError(404, "未知请求");
	}

	private JSONObject login(User u, Map<String, String> form) throws Exception {
		device(form.get("devid")).add(u.name);
		u.session = md5(u.name + System.nanoTime());
		long ts = System.currentTimeMillis() / 1000;
		return new JSONObject().put("openid", u.openId).put("sign", md5(u.openId + ts))
				.put("ts", ts).put("session", u.session).put("uid", u.uid)
				.put("username", u.name).put("url", followUpUrl);
	}

	private static boolean empty(String s) {
		return s == null || s.length() == 0;
	}

	private static Map<String, String> parseForm(InputStream in) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			body.write(buf, 0, n);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.toString("UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
