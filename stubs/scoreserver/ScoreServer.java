// Stand-in for the game's score server, which can't be had here (see README and the class comment).
package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the game's score server, which can't be had here (see README). It serves the two
 * addresses tripeakshighscore calls, from memory, on 127.0.0.1:
 * - /tripeaks/androidsubmitscore.php: a GET answers 200; a POST with the form field
 *   nm = username,datetime,score,level,speedlevel,md5 answers "code,rank": 3 for a wrong checksum,
 *   1 when the entry (name, date, score) is stored already, else 0 and the entry is stored; rank is
 *   its place in this week's list.
 * - /tripeaks/androidimportscore.php?list=L&nm1=FROM&nm2=COUNT: a JSON array on one line, best
 *   first, of the entries dated in the last 7 days (list 1) or 365 days (list 2).
 * Run: java stubs/scoreserver/ScoreServer.java [port], port 80 by default.
 */
public class ScoreServer {

	static class Entry {
		String username, datetime;
		int score, level;
		long time;
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
		System.out.println("score server stand-in listening on 127.0.0.1");
	}

	public static HttpServer start(int port) throws IOException {
		final ScoreServer scores = new ScoreServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/tripeaks/androidsubmitscore.php", exchange -> {
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			answer(exchange, "POST".equals(exchange.getRequestMethod()) ? scores.submit(param(body, "nm")) : "");
		});
		server.createContext("/tripeaks/androidimportscore.php", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			answer(exchange, scores.list(Integer.parseInt(param(query, "list")),
					Integer.parseInt(param(query, "nm1")), Integer.parseInt(param(query, "nm2"))));
		});
		server.start();
		return server;
	}

	static String param(String form, String name) {
		for (String pair : (form == null ? "" : form).split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** The name may hold commas: the last five fields are the others. */
	synchronized String submit(String nm) {
		String[] f = nm.split(",", -1);
		int n = f.length;
		if (n < 6) {
			return "3,0";
		}
		Entry e = new Entry();
		e.username = String.join(",", Arrays.copyOfRange(f, 0, n - 5));
		e.datetime = f[n - 5];
		try {
			e.score = Integer.parseInt(f[n - 4]);
			e.level = Integer.parseInt(f[n - 3]);
			e.time = new SimpleDateFormat("yyyy-MM-dd - HH:mm:ss").parse(e.datetime).getTime();
		} catch (Exception ex) {
			return "3,0";
		}
		if (!md5(f[n - 2] + f[n - 3] + f[n - 4] + e.datetime + e.username).equals(f[n - 1])) {
			return "3,0";
		}
		for (Entry old : entries) {
			if (old.username.equals(e.username) && old.datetime.equals(e.datetime) && old.score == e.score) {
				return "1," + rank(old);
			}
		}
		entries.add(e);
		return "0," + rank(e);
	}

	private int rank(Entry e) {
		return best(7).indexOf(e) + 1;
	}

	/** Entries dated within the last days, best score first, the earlier stored first on a tie. */
	private List<Entry> best(int days) {
		long since = System.currentTimeMillis() - days * 86400000L;
		List<Entry> list = new ArrayList<Entry>();
		for (Entry e : entries) {
			if (e.time >= since) {
				list.add(e);
			}
		}
		list.sort((a, b) -> b.score - a.score);
		return list;
	}

	synchronized String list(int list, int from, int count) {
		List<Entry> best = best(list == 1 ? 7 : 365);
		StringBuilder json = new StringBuilder("[");
		for (int i = from; i < best.size() && i < from + count; i++) {
			Entry e = best.get(i);
			json.append(i > from ? "," : "").append("{\"username\":\"").append(escape(e.username))
					.append("\",\"datetime\":\"").append(escape(e.datetime)).append("\",\"level\":")
					.append(e.level).append(",\"score\":").append(e.score).append('}');
		}
		return json.append(']').toString();
	}

	static String escape(String s) {
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		}
		return out.toString();
	}

	/** The checksum as the app builds it: MD5 in hex, 32 digits. */
	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes());
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
