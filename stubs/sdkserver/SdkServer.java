package sdkserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the publisher's SDK server: a plain HTTP server on 127.0.0.1 answering the SDK's
 * form POSTs with the JSON its Response bean reads. It keeps what the requests tell it (devices
 * and their tokens, accounts and player ids, orders, uploaded LINE friends) and answers from that.
 * Every request is recorded as "path?key=value&key=value" (path without the leading "/", form
 * and query parameters decoded, keys sorted), readable through paths().
 */
public class SdkServer {

	private final HttpServer server;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final List<String> paths = new ArrayList<String>();
	/** Token issued by getDeviceState -> the device it was issued to. */
	private final Map<String, String> tokenDevice = new HashMap<String, String>();
	/** Device id -> the account last signed in on it. */
	private final Map<String, Map<String, Object>> deviceAccount = new HashMap<String, Map<String, Object>>();
	/** "type:id" (ge:deviceid, line:mid, fb:userid, au:auid) -> the account. */
	private final Map<String, Map<String, Object>> accounts = new HashMap<String, Map<String, Object>>();
	private final Map<String, Map<String, Object>> orders = new LinkedHashMap<String, Map<String, Object>>();
	/** LINE userid -> the friends that user uploaded last. */
	private final Map<String, List<Map<String, Object>>> uploadedFriends = new HashMap<String, List<Map<String, Object>>>();
	private final List<Map<String, Object>> announcements = new ArrayList<Map<String, Object>>();
	private int nextPlayer = 100001;

	private SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		addAnnouncement("Welcome", today);
		addAnnouncement("Maintenance notice", today);
	}

	/** Starts a server on 127.0.0.1 at port (0 = any free port) and returns it running. */
	public static SdkServer start(int port) throws IOException {
		SdkServer s = new SdkServer(port);
		s.server.start();
		return s;
	}

	/** The base URL, ending with "/", e.g. "http://127.0.0.1:40123/". */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	/** A copy of the record, oldest first: "path?key=value&..." with decoded values, keys sorted. */
	public synchronized List<String> paths() {
		return new ArrayList<String>(paths);
	}

	/** Runs the server on the port given as the first argument (default 0) until killed. */
	public static void main(String[] args) throws Exception {
		SdkServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.url());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		Map<String, String> p = new TreeMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), p);
		parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
		Object answer;
		synchronized (this) {
			StringBuilder sb = new StringBuilder(path).append('?');
			for (Map.Entry<String, String> e : p.entrySet()) {
				sb.append(sb.charAt(sb.length() - 1) == '?' ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			paths.add(sb.toString());
			answer = answer(path, p);
		}
		byte[] body;
		if (answer == null) {
			body = "not found".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
		} else {
			boolean html = answer instanceof String;
			body = (html ? (String) answer : gson.toJson(answer)).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
		}
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	/** The JSON answer as a Map, an HTML page as a String, or null for an unknown path. */
	private Object answer(String path, Map<String, String> p) {
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("code", "0");
		switch (path) {
		case "v1/getDeviceStateAndroid.php": {
			String token = UUID.randomUUID().toString();
			tokenDevice.put(token, p.get("deviceid"));
			r.put("token", token);
			r.put("expires_in", "7200");
			Map<String, Object> acc = deviceAccount.get(p.get("deviceid"));
			if (acc == null) {
				r.put("type", "none");
			} else {
				r.putAll(acc);
			}
			return r;
		}
		case "v1/getGuestPlayerIDAndroid.php": {
			Map<String, Object> acc = account("ge", p.get("deviceid"), null);
			acc.put("uid", "guest" + acc.get("playerid"));
			// A guest's name is its uid: the SDK shows it in the welcome of a restored guest.
			acc.put("name", acc.get("uid"));
			deviceAccount.put(p.get("deviceid"), acc);
			r.putAll(acc);
			return r;
		}
		case "v1/lineLoginAndroid.php": {
			Map<String, Object> acc = account("line", p.get("userid"), null);
			acc.put("userid", p.get("userid"));
			acc.put("uid", p.get("userid"));
			acc.put("name", p.get("username"));
			acc.put("avatar", p.get("avatar"));
			signedIn(p.get("token"), acc);
			r.putAll(acc);
			return r;
		}
		case "getLoginAndroid.php":
		case "setBindAndroid.php": {
			String type = p.get("type");
			boolean fb = "fb".equals(type);
			// A bind gives a new account the player id of the account now on this device.
			Map<String, Object> current = deviceAccount.get(tokenDevice.get(p.get("token")));
			Object bindPlayer = path.startsWith("setBind") && current != null ? current.get("playerid") : null;
			Map<String, Object> acc = account(type, fb ? p.get("userid") : p.get("auid"), bindPlayer);
			acc.put("name", p.get("userName"));
			acc.put("userid", p.get("userid"));
			if (fb) {
				acc.put("fbId", p.get("userid"));
				acc.put("birthday", p.get("birthday"));
				acc.put("sex", p.get("sex"));
				acc.put("email", p.get("email"));
			} else {
				acc.put("auid", p.get("auid"));
				acc.put("mobile", p.get("mobile"));
			}
			signedIn(p.get("token"), acc);
			r.putAll(acc);
			return r;
		}
		case "getConfig.php":
			r.put("url", url());
			r.put("uploadUrl", url() + "upload");
			r.put("key", "sdkserver-public-key");
			r.put("menuState_open", true);
			r.put("activityState_open", true);
			r.put("fbid", "sdkserver-fb-activity");
			return r;
		case "getCommunityUrlIAndroid.php":
			r.put("url", url() + "community");
			return r;
		case "getAnnouncementURL.php":
			r.put("url", url() + "announcement");
			r.put("getAnnouncementList", url() + "announcements");
			return r;
		case "announcements":
			r.put("announcements", page(announcements, p));
			return r;
		case "announcement":
			r.put("announcements", announcements.subList(announcements.size() - 1, announcements.size()));
			return r;
		case "initOrderAndroid.php": {
			Map<String, Object> o = new LinkedHashMap<String, Object>();
			o.put("orderid", p.get("orderid"));
			o.put("productid", p.get("productid"));
			o.put("money", p.get("money"));
			o.put("roleid", p.get("roleid"));
			o.put("serverid", p.get("serverid"));
			o.put("paytype", p.get("type"));
			o.put("createTime", System.currentTimeMillis());
			o.put("showType", "0");
			orders.putIfAbsent(p.get("orderid"), o);
			r.put("orderid", p.get("orderid"));
			return r;
		}
		case "confirmOrderAndroid_v2.php":
		case "reAllot.php": {
			// 100 is the code these two calls hand back to their caller (flage true) as a failure.
			Map<String, Object> o = orders.get(p.get("orderid"));
			if (o == null) {
				r.put("code", "100");
				r.put("message", "unknown order " + p.get("orderid"));
			} else {
				o.put("showType", "3");
			}
			return r;
		}
		case "getOrders.php": {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> o : orders.values()) {
				if (String.valueOf(o.get("roleid")).equals(p.get("roleid")) && String.valueOf(o.get("serverid")).equals(p.get("serverid"))
						&& String.valueOf(o.get("paytype")).equals(p.get("paytype"))) {
					list.add(o);
				}
			}
			r.put("orders", page(list, p));
			return r;
		}
		case "v1/uploadFriendListAndroid.php": {
			List<Map<String, Object>> list = gson.fromJson(p.get("friends"), new TypeToken<List<Map<String, Object>>>() {}.getType());
			uploadedFriends.put(p.get("userid"), list == null ? new ArrayList<Map<String, Object>>() : list);
			return r;
		}
		case "v1/getPlayedFriendListAndroid.php": {
			// Friendship goes both ways: those this user uploaded, and those who uploaded this user.
			List<Map<String, Object>> played = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> friends = new ArrayList<Map<String, Object>>();
			if (uploadedFriends.containsKey(p.get("userid"))) {
				friends.addAll(uploadedFriends.get(p.get("userid")));
			}
			for (Map.Entry<String, List<Map<String, Object>>> e : uploadedFriends.entrySet()) {
				for (Map<String, Object> f : e.getValue()) {
					Map<String, Object> acc = accounts.get("line:" + e.getKey());
					if (String.valueOf(f.get("mid")).equals(p.get("userid")) && acc != null) {
						Map<String, Object> them = new LinkedHashMap<String, Object>();
						them.put("mid", e.getKey());
						them.put("displayName", acc.get("name"));
						them.put("pictureUrl", acc.get("avatar"));
						friends.add(them);
					}
				}
			}
			java.util.Set<Object> seen = new java.util.HashSet<Object>();
			for (Map<String, Object> f : friends) {
				Map<String, Object> acc = accounts.get("line:" + f.get("mid"));
				if (acc != null && seen.add(f.get("mid"))) {
					Map<String, Object> u = new LinkedHashMap<String, Object>();
					u.put("displayName", f.get("displayName"));
					u.put("mid", f.get("mid"));
					u.put("pictureUrl", f.get("pictureUrl"));
					u.put("stautMessage", f.get("stautMessage"));
					u.put("playerid", acc.get("playerid"));
					u.put("gameFriend", 1);
					played.add(u);
				}
			}
			r.put("friends", played);
			return r;
		}
		case "v1/uploadLevel":
		case "messageFeedback":
		case "unResgigcmAndroid.php":
			return r;
		case "v1/getContract":
			return html("User agreement", "The terms of use of this game and its account service.");
		case "community":
			return html("Community", "The game's community page.");
		case "notice":
			return html("Announcement " + p.get("id"), "The announcement's text.");
		default:
			return null;
		}
	}

	/** The account under type:id, made with the given player id (or the next free one) when new. */
	private Map<String, Object> account(String type, String id, Object playerid) {
		Map<String, Object> acc = accounts.get(type + ":" + id);
		if (acc == null) {
			acc = new LinkedHashMap<String, Object>();
			acc.put("type", type);
			acc.put("playerid", playerid != null ? playerid : String.valueOf(nextPlayer++));
			accounts.put(type + ":" + id, acc);
		}
		return acc;
	}

	/** Remembers acc as the account of the device the token was issued to. */
	private void signedIn(String token, Map<String, Object> acc) {
		String device = tokenDevice.get(token);
		if (device != null) {
			deviceAccount.put(device, acc);
		}
	}

	private void addAnnouncement(String title, String date) {
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		a.put("title", title);
		a.put("start_date", date);
		a.put("a_url", url() + "notice?id=" + (announcements.size() + 1));
		announcements.add(a);
	}

	/** The part of list chosen by the request's skip and limit (all of it when they are absent). */
	private static List<Map<String, Object>> page(List<Map<String, Object>> list, Map<String, String> p) {
		int skip = Math.min(p.containsKey("skip") ? Integer.parseInt(p.get("skip")) : 0, list.size());
		int limit = p.containsKey("limit") ? Integer.parseInt(p.get("limit")) : list.size();
		return new ArrayList<Map<String, Object>>(list.subList(skip, Math.min(list.size(), skip + limit)));
	}

	private static String html(String title, String text) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
	}

	private static void parse(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] kv = pair.split("=", 2);
			into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
	}
}
