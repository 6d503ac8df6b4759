// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 that answers MarketAPI's paths
// (POST api/..., form parameters in, JSON out), the home and share pages, the weather XML and the
// files it names, working on the in-memory state of Backend (seeded from data.json).
package com.meltezo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public final class StubServer {

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");

	private final HttpServer http;
	private final Backend backend;

	private StubServer(HttpServer http) throws IOException {
		this.http = http;
		this.backend = new Backend(baseUrl());
	}

	/** Starts the server on 127.0.0.1:port (0 = any free port). */
	public static StubServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		final StubServer server = new StubServer(http);
		http.createContext("/", exchange -> server.handle(exchange));
		http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** Back to the data file's state. */
	public synchronized void reset() {
		try {
			backend.reset();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A copy of the user (user_id, phone, password, imei, balance, earned, done, session, ...), or null. */
	public JSONObject user(String userId) {
		try {
			return backend.user(userId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The goods' stock, -1 for an unknown goods_id. */
	public int stock(String goodsId) {
		return backend.stock(goodsId);
	}

	/** Copies of the user's orders, oldest first. */
	public List<JSONObject> orders(String userId) {
		try {
			return backend.orders(userId);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The retention reports (index 22: user_id, app_package_name, action_type, time), oldest first, as JSON array text. */
	public String retentionReports() {
		return backend.retentionReports();
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> params = form(ex.getRequestURI().getRawQuery());
			params.putAll(form(new String(Backend.read(ex.getRequestBody()), StandardCharsets.UTF_8)));
			if (path.startsWith("/api/")) {
				JSONObject reply = backend.api(path.substring(5), params);
				send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8",
						reply == null ? "{\"result\":\"error\",\"msg\":\"no such path\"}" : reply.toString());
			} else if (path.equals("/home")) {
				send(ex, 200, "text/html; charset=utf-8", backend.homePage());
			} else if (path.startsWith("/share/")) {
				send(ex, 200, "text/html; charset=utf-8", backend.sharePage(decode(path.substring(7))));
			} else if (path.equals("/weather")) {
				String xml = backend.weather(params.get("city"));
				send(ex, xml == null ? 404 : 200, "text/xml; charset=utf-8", xml == null ? "no such city" : xml);
			} else if (path.startsWith("/files/")) {
				sendFile(ex, decode(path.substring(7)));
			} else {
				send(ex, 404, "text/plain; charset=utf-8", "not found");
			}
		} catch (JSONException | RuntimeException e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	/** Serves a file of files/, whole or the one byte range asked for (the ring downloader asks for parts). */
	private static void sendFile(HttpExchange ex, String name) throws IOException {
		byte[] file = Backend.file(name);
		if (file == null) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		int from = 0, to = file.length - 1, status = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : RANGE.matcher(range.trim());
		if (m != null && m.matches()) {
			from = Integer.parseInt(m.group(1));
			to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
			if (from > to) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + file.length);
				send(ex, 416, "text/plain; charset=utf-8", "range not satisfiable");
				return;
			}
			status = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
		}
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp3") ? "audio/mpeg"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		byte[] part = new byte[to - from + 1];
		System.arraycopy(file, from, part, 0, part.length);
		send(ex, status, type, part);
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> form(String text) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq != 0 && !pair.isEmpty()) {
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}

	private static String decode(String rawPath) throws UnsupportedEncodingException {
		return URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8");
	}

	/** Runs the server alone: java ... com.meltezo.server.StubServer [port] (default 8080). */
	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("小划 stub server at " + server.baseUrl());
	}
}
