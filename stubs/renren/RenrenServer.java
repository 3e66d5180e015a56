/*
 * Stand-in for renren.com (www, wap, 3g and the head-image host head.renren.com), which can't be had here:
 * a small HTTP server on 127.0.0.1:80 that keeps accounts, sessions and friends' cards from data.txt
 * beside it (heads in heads/) and answers the app's requests from them and the request's session cookie.
 * stubs/hosts sends the app's host names here (-Djdk.net.hosts.file). Start on its own, from the project's root:
 *   java stubs/renren/RenrenServer.java [data file]
 */
package renren;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class RenrenServer {

	static final String[] CARD_FIELDS = {"id", "name", "phone", "msn", "qq", "email", "address", "bak"};

	private final File dir;
	private final Map<String, String[]> accounts = new HashMap<>(); // email -> {password, user id}
	private final Map<String, String[]> cards = new LinkedHashMap<>(); // id -> card fields
	private final Map<String, List<String[]>> records = new HashMap<>(); // "friend|id", "msn|id", "mail|id" -> rows
	private final Map<String, String> sessions = new ConcurrentHashMap<>(); // cookie value -> user id
	private final SecureRandom random = new SecureRandom();

	RenrenServer(File data) throws IOException {
		dir = data.getAbsoluteFile().getParentFile();
		for (String line : Files.readAllLines(data.toPath(), StandardCharsets.UTF_8)) {
			if (line.isBlank() || line.startsWith("#"))
				continue;
			String[] f = line.split("\\|", -1);
			if (f[0].equals("account"))
				accounts.put(f[1], new String[] {f[2], f[3]});
			else if (f[0].equals("card"))
				cards.put(f[1], java.util.Arrays.copyOfRange(f, 1, 1 + CARD_FIELDS.length));
			else
				records.computeIfAbsent(f[0] + "|" + f[1], k -> new ArrayList<>())
						.add(java.util.Arrays.copyOfRange(f, 2, f.length));
		}
	}

	public static HttpServer start(String dataFile) throws IOException {
		RenrenServer renren = new RenrenServer(new File(dataFile));
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", ex -> {
			try {
				renren.handle(ex);
			} finally {
				ex.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "renren-stand-in");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "stubs/renren/data.txt");
		System.out.println("renren.com stand-in listening on 127.0.0.1:80");
	}

	void handle(HttpExchange ex) throws IOException {
		String host = String.valueOf(ex.getRequestHeaders().getFirst("Host")).replaceFirst(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		Map<String, String> params = parse(ex.getRequestURI().getRawQuery());
		if (ex.getRequestMethod().equals("POST"))
			params.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1)));
		String token = cookie(ex, host.startsWith("www.") ? "t" : "wap_t");
		String user = token == null ? null : sessions.get(token);
		switch (host + path) {
		case "www.renren.com/PLogin.do":
			login(ex, params, "t", params.get("origURL"));
			break;
		case "wap.renren.com/login.do":
			login(ex, params, "wap_t", "http://wap.renren.com" + params.get("origURL"));
			break;
		case "www.renren.com/home":
		case "wap.renren.com/home.do":
			if (user == null)
				send(ex, 403, "text/html", "<html><body>请先登录</body></html>");
			else
				send(ex, 200, "text/html", "<html><body>欢迎, " + cards.get(user)[1] + "</body></html>");
			break;
		case "www.renren.com/listcards":
			if (user == null)
				send(ex, 403, "application/json", "{\"error\":\"not signed in\"}");
			else
				send(ex, 200, "application/json", listcards(user));
			break;
		case "www.renren.com/showcard":
			String friend = params.get("friendID");
			if (user == null || !isFriend(user, friend) || !cards.containsKey(friend))
				send(ex, 403, "application/json", "{\"error\":\"no such friend\"}");
			else
				send(ex, 200, "application/json", card(friend));
			break;
		case "www.renren.com/Logout.do":
			if (token != null)
				sessions.remove(token);
			ex.getResponseHeaders().add("Location", "http://www.renren.com/");
			send(ex, 302, "text/html", "");
			break;
		case "www.renren.com/":
			send(ex, 200, "text/html", "<html><body>人人网</body></html>");
			break;
		case "3g.renren.com/profile.do":
			String id = params.get("id");
			if (user == null || !isFriend(user, id) || !cards.containsKey(id))
				send(ex, 403, "text/html", "<html><body>无权查看</body></html>");
			else
				send(ex, 200, "text/html", profile(cards.get(id)));
			break;
		default:
			File head = new File(dir, "heads/" + new File(path).getName());
			if (host.equals("head.renren.com") && path.endsWith(".png") && head.isFile())
				send(ex, 200, "image/png", Files.readAllBytes(head.toPath()));
			else
				send(ex, 404, "text/html", "<html><body>404</body></html>");
		}
	}

	private void login(HttpExchange ex, Map<String, String> form, String cookieName, String next) throws IOException {
		String[] account = accounts.get(form.get("email"));
		if (account == null || !account[0].equals(form.get("password"))) {
			send(ex, 200, "text/html", "<html><body>用户名或密码错误</body></html>");
			return;
		}
		String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
		sessions.put(token, account[1]);
		ex.getResponseHeaders().add("Set-Cookie", cookieName + "=" + token + "; Domain=.renren.com; Path=/");
		ex.getResponseHeaders().add("Location", next);
		send(ex, 302, "text/html", "");
	}

	private boolean isFriend(String user, String friend) {
		for (String[] f : records.getOrDefault("friend|" + user, List.of()))
			if (f[0].equals(friend))
				return true;
		return false;
	}

	// the account's own card, then four groups: friends with contact details, without, MSN and email contacts
	private String listcards(String user) {
		StringBuilder with = new StringBuilder(), without = new StringBuilder();
		for (String[] f : records.getOrDefault("friend|" + user, List.of())) {
			String[] c = cards.get(f[0]);
			boolean details = false;
			for (int i = 2; i <= 6; i++)
				details |= c != null && !c[i].isEmpty();
			StringBuilder to = details ? with : without;
			to.append(to.length() == 0 ? "" : ",").append("{\"id\":").append(quote(f[0])).append('}');
		}
		return "{\"user\":" + card(user) + ",\"list\":[{\"list\":[" + with + "]},{\"list\":[" + without + "]},"
				+ "{\"list\":[" + contacts(user, "msn") + "]},{\"list\":[" + contacts(user, "mail") + "]}]}";
	}

	private String contacts(String user, String kind) {
		StringBuilder sb = new StringBuilder();
		for (String[] c : records.getOrDefault(kind + "|" + user, List.of()))
			sb.append(sb.length() == 0 ? "" : ",").append("{\"name\":").append(quote(c[0])).append(",\"")
					.append(kind.equals("msn") ? "msn" : "email").append("\":").append(quote(c[1])).append('}');
		return sb.toString();
	}

	// a card as the app reads it, "-1" for each empty field
	private String card(String id) {
		String[] c = cards.get(id);
		StringBuilder sb = new StringBuilder("{\"head\":").append(quote("http://head.renren.com/" + id + ".png"));
		for (int i = 0; i < CARD_FIELDS.length; i++)
			sb.append(",\"").append(CARD_FIELDS[i]).append("\":").append(quote(c[i].isEmpty() ? "-1" : c[i]));
		return sb.append('}').toString();
	}

	private String profile(String[] c) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
				.append(c[1]).append("</title></head><body><img src=\"http://head.renren.com/")
				.append(c[0]).append(".png\"/><h1>").append(c[1]).append("</h1>");
		for (int i = 2; i < CARD_FIELDS.length; i++)
			if (!c[i].isEmpty())
				sb.append("<p>").append(CARD_FIELDS[i]).append(": ").append(c[i]).append("</p>");
		return sb.append("</body></html>").toString();
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char ch : s.toCharArray()) {
			if (ch == '"' || ch == '\\')
				sb.append('\\').append(ch);
			else if (ch < 0x20)
				sb.append(String.format("\\u%04x", (int) ch));
			else
				sb.append(ch);
		}
		return sb.append('"').toString();
	}

	private static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name))
					return kv[1];
			}
		return null;
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query != null)
			for (String pair : query.split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2)
					map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
			}
		return map;
	}

	private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
		send(ex, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
