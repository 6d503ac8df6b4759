// Stand-in for the app's backend: the state and jobs behind StubServer's paths (users, sessions,
// balances, lock-screen tasks, slides, rings, goods, orders, retention reports, weather, pages),
// seeded from data.json beside this file.
package com.meltezo.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Backend {

	static final String MISSING = "8004", INVITE = "9001", ACCOUNT = "9002", PASSWORD = "9003",
			SESSION = "9004", TASK = "9005", DONE = "9006", GOODS = "9007", STOCK = "9008",
			BALANCE = "9009", LIST = "9010", PHONE_TAKEN = "9100";

	private static final String[] LEFT = {"task_id", "task_title", "task_type", "task_money", "img_url",
			"img_style", "link_url", "download_url", "download_package", "task_details", "income_type",
			"huodong_id"};
	private static final String[] GOODS_FIELDS = {"goods_id", "goods_type", "discout", "img", "maintitle",
			"subtitle", "stock", "details", "expain", "cost"};
	private static final String[] ORDER_EXTRAS = {"alipay_account", "alipay_name", "alipay_phone",
			"recharge_phone"};
	private static final String[] URL_FIELDS = {"img_url", "link_url", "download_url", "mp3_url", "img"};
	private static final String WEEK = "日一二三四五六";

	private final String base;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> tasks = new ArrayList<JSONObject>();
	private final Map<String, JSONObject> goods = new LinkedHashMap<String, JSONObject>();
	private final List<JSONObject> orders = new ArrayList<JSONObject>();
	private final List<JSONObject> retention = new ArrayList<JSONObject>();
	private JSONObject slides, rings, surpriseRings, weather;
	private int lastOrderId;

	Backend(String base) throws IOException {
		this.base = base;
		reset();
	}

	/** Drops all state and reads data.json again. */
	synchronized void reset() throws IOException {
		try {
			JSONObject data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
			users.clear();
			tasks.clear();
			goods.clear();
			orders.clear();
			retention.clear();
			for (JSONObject u : objects(data.getJSONArray("users"))) {
				users.put(u.getString("user_id"), u);
			}
			tasks.addAll(objects(data.getJSONArray("tasks")));
			for (JSONObject g : objects(data.getJSONArray("goods"))) {
				goods.put(g.getString("goods_id"), g);
			}
			lastOrderId = 0;
			for (JSONObject o : objects(data.getJSONArray("orders"))) {
				JSONObject order = orderOf(goods.get(o.getString("goods_id")));
				for (Iterator<String> k = o.keys(); k.hasNext();) {
					String key = k.next();
					order.put(key, o.get(key));
				}
				orders.add(order);
				lastOrderId = Math.max(lastOrderId, Integer.parseInt(o.getString("order_id")));
			}
			slides = data.getJSONObject("slides");
			rings = data.getJSONObject("rings");
			surpriseRings = data.getJSONObject("surprise_rings");
			weather = data.getJSONObject("weather");
		} catch (JSONException e) {
			throw new IOException("data.json: " + e.getMessage(), e);
		}
	}

	/** Answers the API path below "api/" with the given form parameters; null for an unknown path. */
	synchronized JSONObject api(String job, Map<String, String> p) throws JSONException {
		switch (job) {
			case "slides": return slides(p.get("id"));
			case "income": return income(p);
			case "login": return login(p);
			case "register": return register(p);
			case "goods": return goodsList();
			case "profile/update": return updateProfile(p);
			case "password/reset": return resetPassword(p);
			case "tasks": return lockTasks(p);
			case "profile": return profile(p);
			case "task/reward": return reward(p);
			case "device": return device(p);
			case "rings": return rings(rings, p.get("id"));
			case "rings/surprise": return rings(surpriseRings, p.get("id"));
			case "exchange": return exchange(p);
			case "orders": return orderHistory(p);
			case "retention": return retention(p);
			default: return null;
		}
	}

	private JSONObject slides(String id) throws JSONException {
		JSONArray list = slides.optJSONArray(str(id));
		if (list == null) {
			return fail("error", LIST, "没有该广告位");
		}
		return ok("获取成功").put("slide_list", absolute(list));
	}

	private JSONObject rings(JSONObject from, String id) throws JSONException {
		JSONArray list = from.optJSONArray(str(id));
		if (list == null) {
			return fail("error", LIST, "没有该铃声列表").put("data", new JSONArray());
		}
		JSONArray data = new JSONArray();
		for (JSONObject ring : objects(list)) {
			String mp3 = ring.getString("mp3_url");
			byte[] file = mp3.startsWith("files/") ? file(mp3.substring(6)) : null;
			data.put(absolute(new JSONObject(ring.toString()))
					.put("mp3_size", String.valueOf(file == null ? 0 : file.length)));
		}
		return ok("获取成功").put("data", data);
	}

	private JSONObject income(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		if (u == null) {
			return fail("error", ACCOUNT, "用户不存在");
		}
		JSONArray already = new JSONArray(), oldTask = new JSONArray(), newTask = new JSONArray();
		JSONArray done = u.getJSONArray("done");
		for (int i = 0; i < done.length(); i++) {
			JSONObject t = task(done.getString(i));
			already.put(copy(t, "task_title", "task_money"));
			oldTask.put(copy(t, "task_title", "task_money"));
		}
		BigDecimal feature = BigDecimal.ZERO;
		for (JSONObject t : tasks) {
			if (!isDone(u, t.getString("task_id"))) {
				newTask.put(copy(t, "task_title", "task_money", "task_type"));
				feature = feature.add(money(t.getString("task_money")));
			}
		}
		return ok("获取成功").put("all_money", u.getString("earned")).put("feature_money", text(feature))
				.put("use_money", u.getString("balance")).put("already_list", already)
				.put("upcoming_list", new JSONObject().put("new_task", newTask).put("old_task", oldTask));
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		String account = str(p.get("user_id")), password = str(p.get("password"));
		if (account.isEmpty() || password.isEmpty()) {
			return fail("error", MISSING, "请输入帐号和密码");
		}
		JSONObject u = users.containsKey(account) ? users.get(account) : byField("phone", account);
		if (u == null) {
			return fail("error", ACCOUNT, "帐号不存在");
		}
		if (!u.getString("password").equals(md5(md5(password)))) {
			return fail("error", PASSWORD, "密码错误");
		}
		byte[] bytes = new byte[16];
		random.nextBytes(bytes);
		String session = hex(bytes);
		u.put("session", session);
		return ok("登录成功").put("user_id", u.getString("user_id")).put("session", session);
	}

	private JSONObject register(Map<String, String> p) throws JSONException {
		String phone = str(p.get("phone")), password = str(p.get("password"));
		String invite = str(p.get("invite_code")), imei = str(p.get("imei"));
		if (phone.isEmpty() || password.isEmpty()) {
			return fail("error", MISSING, "请输入手机号和密码");
		}
		if (byField("phone", phone) != null) {
			return fail("error", PHONE_TAKEN, "该手机号已注册");
		}
		if (!invite.isEmpty() && !users.containsKey(invite)) {
			return fail("error", INVITE, "邀请码不存在");
		}
		// The user whose id is sent, else the device's user, while it has no phone yet; else a new one.
		JSONObject u = users.get(str(p.get("user_id")));
		if (u == null || !u.getString("phone").isEmpty()) {
			u = imei.isEmpty() ? null : byField("imei", imei);
			if (u == null || !u.getString("phone").isEmpty()) {
				u = newUser(imei);
			}
		}
		u.put("phone", phone).put("password", md5(md5(password))).put("invite_code", invite);
		if (u.getString("imei").isEmpty()) {
			u.put("imei", imei);
		}
		return ok("注册成功").put("user_id", u.getString("user_id"));
	}

	private JSONObject device(Map<String, String> p) throws JSONException {
		String imei = str(p.get("imei"));
		if (imei.isEmpty()) {
			return fail("error", MISSING, "缺少设备号");
		}
		JSONObject u = byField("imei", imei);
		if (u == null) {
			u = newUser(imei);
		}
		return ok("获取成功").put("user_id", u.getString("user_id"));
	}

	private JSONObject profile(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		if (u == null) {
			return fail("error", ACCOUNT, "用户不存在").put("data", new JSONArray());
		}
		return ok("获取成功").put("data", new JSONArray().put(profileOf(u)));
	}

	private JSONObject updateProfile(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		if (!signedIn(u, p.get("session"))) {
			return fail("error", SESSION, "请先登录");
		}
		if (p.containsKey("new_password")) {
			if (!u.getString("password").equals(md5(md5(str(p.get("old_password")))))) {
				return fail("error", PASSWORD, "原密码错误");
			}
			if (str(p.get("new_password")).isEmpty()) {
				return fail("error", MISSING, "请输入新密码");
			}
			u.put("password", md5(md5(p.get("new_password"))));
		}
		if (p.containsKey("phone")) {
			JSONObject other = byField("phone", p.get("phone"));
			if (other != null && other != u) {
				return fail("error", PHONE_TAKEN, "该手机号已注册");
			}
			u.put("phone", p.get("phone"));
		}
		for (String key : new String[] {"sex", "birth_date", "address"}) {
			if (p.containsKey(key)) {
				u.put(key, p.get(key));
			}
		}
		return ok("修改成功");
	}

	private JSONObject resetPassword(Map<String, String> p) throws JSONException {
		String phone = str(p.get("phone")), password = str(p.get("password"));
		if (phone.isEmpty() || password.isEmpty()) {
			return fail("error", MISSING, "请输入手机号和密码");
		}
		JSONObject u = byField("phone", phone);
		if (u == null) {
			return fail("error", ACCOUNT, "该手机号未注册");
		}
		u.put("password", md5(md5(password)));
		return ok("密码已重设");
	}

	private JSONObject lockTasks(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		JSONArray left = new JSONArray(), right = new JSONArray();
		JSONObject data = new JSONObject().put("left", left).put("right", right);
		if (u == null) {
			return fail("error", ACCOUNT, "用户不存在").put("data", data);
		}
		// The app pairs left[i] with right[i] (one lock-screen page each), so tasks go out in pairs:
		// the i-th left and the i-th right task of the data file, while the user has not done both.
		List<JSONObject> lefts = new ArrayList<JSONObject>(), rights = new ArrayList<JSONObject>();
		for (JSONObject t : tasks) {
			("left".equals(t.getString("side")) ? lefts : rights).add(t);
		}
		for (int i = 0; i < Math.min(lefts.size(), rights.size()); i++) {
			if (!isDone(u, lefts.get(i).getString("task_id")) || !isDone(u, rights.get(i).getString("task_id"))) {
				left.put(absolute(copy(lefts.get(i), LEFT)));
				right.put(absolute(copy(rights.get(i), LEFT)));
			}
		}
		return ok("获取成功").put("data", data);
	}

	private JSONObject reward(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		String taskId = str(p.get("task_id"));
		JSONObject t = task(taskId);
		if (u == null) {
			return fail("error", ACCOUNT, "用户不存在");
		}
		if (t == null) {
			return fail("error", TASK, "任务不存在");
		}
		if (isDone(u, taskId)) {
			return fail("error", DONE, "已经完成任务");
		}
		BigDecimal pay = money(t.getString("task_money"));
		u.put("balance", text(money(u.getString("balance")).add(pay)));
		u.put("earned", text(money(u.getString("earned")).add(pay)));
		u.getJSONArray("done").put(taskId);
		return ok("任务完成，获得" + text(pay) + "元");
	}

	private JSONObject goodsList() throws JSONException {
		JSONArray data = new JSONArray();
		for (JSONObject g : goods.values()) {
			data.put(absolute(copy(g, GOODS_FIELDS)));
		}
		return ok("获取成功").put("data", data);
	}

	private JSONObject exchange(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		if (!signedIn(u, p.get("session_id"))) {
			return fail("err", SESSION, "请先登录");
		}
		JSONObject g = goods.get(str(p.get("goods_id")));
		if (g == null) {
			return fail("err", GOODS, "商品不存在");
		}
		int stock = Integer.parseInt(g.getString("stock"));
		if (stock <= 0) {
			return fail("err", STOCK, "库存不足");
		}
		BigDecimal price = money(g.getString("discout")), balance = money(u.getString("balance"));
		if (balance.compareTo(price) < 0) {
			return fail("err", BALANCE, "余额不足");
		}
		g.put("stock", String.valueOf(stock - 1));
		u.put("balance", text(balance.subtract(price)));
		JSONObject order = orderOf(g).put("order_id", String.valueOf(++lastOrderId))
				.put("user_id", u.getString("user_id"))
				.put("pay_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("order_state", "0");
		for (String key : ORDER_EXTRAS) {
			if (p.containsKey(key)) {
				order.put(key, p.get(key));
			}
		}
		orders.add(order);
		return ok("兑换成功");
	}

	private JSONObject orderHistory(Map<String, String> p) throws JSONException {
		JSONObject u = users.get(str(p.get("user_id")));
		if (!signedIn(u, p.get("session_id"))) {
			return fail("err", SESSION, "请先登录");
		}
		JSONArray data = new JSONArray();
		for (JSONObject o : orders(u.getString("user_id"))) {
			data.put(o);
		}
		return ok("获取成功").put("data", data);
	}

	private JSONObject retention(Map<String, String> p) throws JSONException {
		JSONObject report = new JSONObject();
		for (String key : new String[] {"user_id", "app_package_name", "action_type"}) {
			report.put(key, str(p.get(key)));
		}
		retention.add(report.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
		return ok("已记录");
	}

	/** The Baidu-style forecast of a city of the data file: today and the next three days; null if unknown. */
	synchronized String weather(String city) throws JSONException {
		JSONObject w = weather.optJSONObject(str(city));
		if (w == null) {
			return null;
		}
		JSONArray days = w.getJSONArray("days");
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<CityWeatherResponse><currentCity>")
				.append(city).append("</currentCity><weather_data>");
		Calendar day = Calendar.getInstance();
		for (int i = 0; i < 4; i++) {
			xml.append("<day><date>周").append(WEEK.charAt(day.get(Calendar.DAY_OF_WEEK) - 1)).append(' ')
					.append(day.get(Calendar.MONTH) + 1).append('月').append(day.get(Calendar.DAY_OF_MONTH)).append('日');
			if (i == 0) {
				xml.append(" (实时：").append(w.getString("now")).append("℃)");
			}
			xml.append("</date><temperature>").append(days.getString(i % days.length()))
					.append("</temperature></day>");
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		return xml.append("</weather_data></CityWeatherResponse>").toString();
	}

	synchronized String homePage() {
		int open = 0;
		for (JSONObject g : goods.values()) {
			open += "0".equals(g.optString("stock")) ? 0 : 1;
		}
		return page("小划", "<h1>小划</h1><p>锁屏划一划，轻松赚零花。</p><p>已有" + users.size() + "位用户，"
				+ open + "件商品可兑换。</p>");
	}

	/** The share page of a ring: names the ring path, and the ring's title when it is one of the server's. */
	synchronized String sharePage(String path) throws JSONException {
		String name = path.substring(path.lastIndexOf('/') + 1), title = null, url = null;
		for (JSONObject list : new JSONObject[] {rings, surpriseRings}) {
			for (Iterator<String> k = list.keys(); k.hasNext();) {
				for (JSONObject ring : objects(list.getJSONArray(k.next()))) {
					String mp3 = ring.getString("mp3_url");
					if (!name.isEmpty() && mp3.substring(mp3.lastIndexOf('/') + 1).equals(name)) {
						title = ring.getString("mp3_title");
						url = absolute(mp3);
					}
				}
			}
		}
		return page("小划闹钟铃声", "<h1>小划闹钟铃声</h1><p>" + escape(title == null ? "未知铃声" : title)
				+ "</p><p>" + escape(path) + "</p>" + (url == null ? "" : "<audio controls src=\"" + escape(url)
				+ "\"></audio>"));
	}

	synchronized JSONObject user(String userId) throws JSONException {
		JSONObject u = users.get(userId);
		return u == null ? null : new JSONObject(u.toString());
	}

	synchronized int stock(String goodsId) {
		JSONObject g = goods.get(goodsId);
		return g == null ? -1 : Integer.parseInt(g.optString("stock"));
	}

	synchronized List<JSONObject> orders(String userId) throws JSONException {
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			if (o.getString("user_id").equals(userId)) {
				mine.add(absolute(new JSONObject(o.toString())));
			}
		}
		return mine;
	}

	/** The retention reports (index 22), oldest first, as JSON array text. */
	synchronized String retentionReports() {
		return new JSONArray(retention).toString();
	}

	/** A file under files/ beside this class, or null. */
	static byte[] file(String name) {
		if (name.isEmpty() || name.contains("/") || name.contains("..")) {
			return null;
		}
		try {
			return resource("files/" + name);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = Backend.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no class-path resource com/meltezo/server/" + name);
		}
		try {
			return read(in);
		} finally {
			in.close();
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private JSONObject newUser(String imei) throws JSONException {
		long max = 100000;
		for (String id : users.keySet()) {
			max = Math.max(max, Long.parseLong(id));
		}
		JSONObject u = new JSONObject().put("user_id", String.valueOf(max + 1)).put("imei", imei);
		for (String key : new String[] {"phone", "password", "invite_code", "sex", "birth_date", "address"}) {
			u.put(key, "");
		}
		u.put("balance", "0").put("earned", "0").put("done", new JSONArray());
		users.put(u.getString("user_id"), u);
		return u;
	}

	/** An order starts as the goods' fields but its stock. */
	private static JSONObject orderOf(JSONObject g) throws JSONException {
		JSONObject order = copy(g, GOODS_FIELDS);
		order.remove("stock");
		return order;
	}

	private JSONObject profileOf(JSONObject u) throws JSONException {
		return copy(u, "password", "address", "phone", "birth_date", "sex").put("_id", u.getString("user_id"));
	}

	private boolean signedIn(JSONObject u, String session) {
		return u != null && session != null && !session.isEmpty() && session.equals(u.optString("session"));
	}

	private JSONObject byField(String key, String value) {
		for (JSONObject u : users.values()) {
			if (u.optString(key).equals(value)) {
				return u;
			}
		}
		return null;
	}

	private JSONObject task(String taskId) {
		for (JSONObject t : tasks) {
			if (t.optString("task_id").equals(taskId)) {
				return t;
			}
		}
		return null;
	}

	private static boolean isDone(JSONObject u, String taskId) throws JSONException {
		JSONArray done = u.getJSONArray("done");
		for (int i = 0; i < done.length(); i++) {
			if (done.getString(i).equals(taskId)) {
				return true;
			}
		}
		return false;
	}

	private static JSONObject ok(String msg) throws JSONException {
		return fail("ok", "0", msg);
	}

	private static JSONObject fail(String result, String errCode, String msg) throws JSONException {
		return new JSONObject().put("result", result).put("msg", msg).put("err_code", errCode);
	}

	private static JSONObject copy(JSONObject from, String... keys) throws JSONException {
		JSONObject to = new JSONObject();
		for (String key : keys) {
			if (from.has(key)) {
				to.put(key, from.get(key));
			}
		}
		return to;
	}

	private static List<JSONObject> objects(JSONArray array) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}

	private JSONArray absolute(JSONArray list) throws JSONException {
		JSONArray out = new JSONArray();
		for (JSONObject o : objects(list)) {
			out.put(absolute(new JSONObject(o.toString())));
		}
		return out;
	}

	/** Turns the URL fields that hold a server path into full URLs (in place). */
	private JSONObject absolute(JSONObject o) throws JSONException {
		for (String key : URL_FIELDS) {
			if (o.has(key)) {
				o.put(key, absolute(o.getString(key)));
			}
		}
		return o;
	}

	private String absolute(String url) {
		return url.isEmpty() || url.startsWith("http") ? url : base + url;
	}

	private static String str(String s) {
		return s == null ? "" : s.trim();
	}

	private static BigDecimal money(String s) {
		return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
	}

	private static String text(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	static String md5(String s) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
				+ body + "</body></html>\n";
	}
}
