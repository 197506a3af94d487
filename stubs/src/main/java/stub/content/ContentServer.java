/*
 * Stand-in for the app's content server (www.content-server.example) and version server
 * (www.sample-host.example), both plain HTTP on port 80 and pointed at 127.0.0.1 by stubs/hosts.
 * Pages and replies are made from the pictures listed in stubs/data/content/index.txt
 * ("idx type cate file", the file under <type>/): the version reply, the list pages per type and
 * category, the detail pages, pic_download.asp, pic_pre_next(2).asp and the pictures themselves.
 */
package stub.content;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
	/** The version the version reply gives; a system property, so every sandbox's copy of this class answers the same. */
	static final String VERSION = "stub.content.version";
	static final String PORT = "stub.content.port";
	static final File DIR = new File("stubs/data/content");
	/** The tabs' types in the order of the code's "search" values 0, 10, 20, 30. */
	static final String[] TYPES = { "ca", "tt", "sm_w", "my" };

	private static HttpServer running;

	/** Starts the server on 127.0.0.1:port answering with the given version; started already, it answers with that version. */
	public static synchronized void start(int port, String version) throws IOException {
		System.setProperty(VERSION, version);
		if (running != null) {
			return;
		}
		HttpServer server;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (BindException e) {
			// another class loader (another Robolectric sandbox) in this JVM runs it: it reads the version above
			if (String.valueOf(port).equals(System.getProperty(PORT))) {
				return;
			}
			throw e;
		}
		server.createContext("/srv/", ContentServer::handle);
		server.start();
		System.setProperty(PORT, String.valueOf(port));
		running = server;
	}

	public static synchronized void stop() {
		if (running != null) {
			running.stop(0);
			System.clearProperty(PORT);
			running = null;
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		try {
			String page = ex.getRequestURI().getPath().substring("/srv/".length());
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/srv/";
			Map<String, String> p = params(ex);
			List<String[]> pics = index();
			if (page.equals("version_message_wh.asp")) {
				reply(ex, 200, "application/json", json("version_message_wh", System.getProperty(VERSION)));
			} else if (page.equals("pic_table_s.asp") || page.equals("pic_table_s2.asp")) {
				StringBuilder html = new StringBuilder("<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>\n");
				for (String[] pic : list(pics, p.get("type"), p.get("cate"))) {
					html.append("<a href=\"").append(detail(base, pic)).append("\"><img src=\"").append(picture(base, pic))
							.append("\" width=\"30%\"></a>\n");
				}
				reply(ex, 200, "text/html", html + "</body></html>");
			} else if (page.equals("pic_view.asp") && find(pics, p.get("idx")) != null) {
				reply(ex, 200, "text/html", "<html><body><img src=\"" + picture(base, find(pics, p.get("idx")))
						+ "\" width=\"100%\"></body></html>");
			} else if (page.equals("pic_download.asp")) {
				String[] pic = find(pics, p.get("idx"));
				reply(ex, 200, "application/json", pic == null ? json("rtncode", "101") : json("rtncode", "200", "imgname", picture(base, pic)));
			} else if (page.equals("pic_pre_next.asp") || page.equals("pic_pre_next2.asp")) {
				reply(ex, 200, "application/json", neighbour(base, pics, p));
			} else if (page.startsWith("upload/") && find(pics, page.substring("upload/".length())) != null) {
				String[] pic = find(pics, page.substring("upload/".length()));
				reply(ex, 200, pic[3].endsWith(".png") ? "image/png" : "image/jpeg",
						Files.readAllBytes(new File(DIR, pic[1] + "/" + pic[3]).toPath()));
			} else {
				reply(ex, 404, "text/plain", "not found: " + page);
			}
		} catch (RuntimeException | IOException e) {
			reply(ex, 500, "text/plain", e.toString());
		}
	}

	/** idx, search (0, 10, 20, 30: the type), dir n/p and, for pic_pre_next2, cate: the next or previous picture's detail page, or 101 at the end. */
	static String neighbour(String base, List<String[]> pics, Map<String, String> p) {
		String[] pic = find(pics, p.get("idx"));
		List<String[]> list = list(pics, TYPES[Integer.parseInt(p.get("search")) / 10], p.get("cate"));
		int at = list.indexOf(pic) + (p.get("dir").equals("n") ? 1 : -1);
		if (!list.contains(pic) || at < 0 || at >= list.size()) {
			return json("rtncode", "101");
		}
		return json("rtncode", "200", "imgname", detail(base, list.get(at)));
	}

	/** The pictures of a type, of one category unless cate is missing or 0. */
	static List<String[]> list(List<String[]> pics, String type, String cate) {
		List<String[]> list = new ArrayList<String[]>();
		for (String[] pic : pics) {
			if (pic[1].equals(type) && (cate == null || cate.equals("0") || pic[2].equals(cate))) {
				list.add(pic);
			}
		}
		return list;
	}

	/** The picture with this idx, or with this "type/file". */
	static String[] find(List<String[]> pics, String key) {
		for (String[] pic : pics) {
			if (pic[0].equals(key) || (pic[1] + "/" + pic[3]).equals(key)) {
				return pic;
			}
		}
		return null;
	}

	static String detail(String base, String[] pic) {
		return base + "pic_view.asp?idx=" + pic[0] + "&search=" + 10 * Arrays.asList(TYPES).indexOf(pic[1]);
	}

	/** The picture's URL: its 7th "/"-separated part is the file name. */
	static String picture(String base, String[] pic) {
		return base + "upload/" + pic[1] + "/" + pic[3];
	}

	static List<String[]> index() throws IOException {
		List<String[]> pics = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DIR, "index.txt").toPath(), StandardCharsets.UTF_8)) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				pics.add(line.trim().split("\\s+"));
			}
		}
		return pics;
	}

	/** The query's and the form body's name=value pairs. */
	static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		Map<String, String> p = new HashMap<String, String>();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	static String json(String... nameValues) {
		StringBuilder s = new StringBuilder("{");
		for (int i = 0; i < nameValues.length; i += 2) {
			s.append(i == 0 ? "" : ",").append('"').append(nameValues[i]).append("\":\"").append(nameValues[i + 1]).append('"');
		}
		return s.append('}').toString();
	}

	static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
		reply(ex, code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
		ex.close();
	}
}
