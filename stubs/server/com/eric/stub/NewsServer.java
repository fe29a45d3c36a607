/*
 * Stand-in for the news service (http://news.example/news/...) and the news sites, which can't be
 * reached here. It answers on this machine, where stubs/hosts points every host the app names:
 * the service's sites and category lists come from stubs/data/service, comments are kept as they
 * are posted, and any other host's pages are the files under stubs/data/sites/<host>/.
 */
package com.eric.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NewsServer implements HttpHandler {

	public static final String SERVICE_HOST = "news.example";

	private static HttpServer server;

	private final File dataDir;
	private final Map<String, List<String>> comments = new ConcurrentHashMap<String, List<String>>();

	public NewsServer(File dataDir) {
		this.dataDir = dataDir;
	}

	/** Starts the stand-in on port 80 once; a port already held by it is left as it is. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(80), 0);
		} catch (BindException e) {
			return;
		}
		server.createContext("/", new NewsServer(new File(System.getProperty("stubs.data", "stubs/data"))));
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try {
			URI uri = exchange.getRequestURI();
			String host = exchange.getRequestHeaders().getFirst("Host");
			host = host == null ? "" : host.replaceAll(":\\d+$", "");
			if (SERVICE_HOST.equals(host) && uri.getPath().startsWith("/news/")) {
				String query = uri.getRawQuery();
				Map<String, String> params = parseForm(query == null ? "" : query);
				params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				String body = service(uri.getPath().substring("/news/".length()), params);
				send(exchange, body == null ? 404 : 200, body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8),
						"application/json; charset=utf-8");
			} else {
				String path = uri.getPath().endsWith("/") ? uri.getPath() + "index.html" : uri.getPath();
				File file = new File(dataDir, "sites/" + host + path);
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()), "text/html");
				} else {
					send(exchange, 404, new byte[0], "text/plain");
				}
			}
		} finally {
			exchange.close();
		}
	}

	private String service(String call, Map<String, String> params) throws IOException {
		if ("site".equals(call)) {
			return readData("service/site-" + params.get("sid") + ".json");
		} else if ("get".equals(call) || "test".equals(call)) {
			return readData("service/categories-" + params.get("ctyid") + ".json");
		} else if ("comments".equals(call)) {
			List<String> list = comments.get(String.valueOf(params.get("url")));
			return "[" + (list == null ? "" : String.join(",", list)) + "]";
		} else if ("addcomment".equals(call)) {
			String url = params.get("url");
			String content = params.get("content");
			if (url == null || content == null) {
				return null;
			}
			String createdOn = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			String comment = "{\"email\":\"guest@" + SERVICE_HOST + "\",\"content\":" + quote(content)
					+ ",\"created_on\":\"" + createdOn + "\",\"cid\":" + quote(params.get("cid"))
					+ ",\"sid\":" + quote(params.get("sid")) + "}";
			comments.computeIfAbsent(url, k -> new ArrayList<String>()).add(comment);
			return "ok";
		}
		return null;
	}

	private String readData(String name) throws IOException {
		File file = new File(dataDir, name);
		return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static Map<String, String> parseForm(String form) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(s).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
