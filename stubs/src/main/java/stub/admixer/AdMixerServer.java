/*
 * Stand-in for the AdMixer mediation server (admixer.example, plain HTTP on port 8090, pointed at
 * 127.0.0.1 by stubs/hosts). GET /ration?key=<AdMixer key> answers the key's ordered network list,
 * a JSON array of rations ({"adapter": adapter class in com.admixer, "appcode": the network's
 * app code}), read from stubs/data/admixer/<key>.json; an unknown key is a 404.
 */
package stub.admixer;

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

public class AdMixerServer {
	static final int PORT = 8090;
	static final File DIR = new File("stubs/data/admixer");
	/** Set while it runs, so another class loader (Robolectric sandbox) in this JVM sees it running. */
	static final String RUNNING = "stub.admixer.running";

	private static HttpServer server;

	/** Starts the server on 127.0.0.1:8090; does nothing when it already runs in this JVM. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			if (System.getProperty(RUNNING) != null) {
				return;
			}
			throw e;
		}
		server.createContext("/ration", AdMixerServer::handle);
		server.start();
		System.setProperty(RUNNING, "true");
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			System.clearProperty(RUNNING);
		}
	}

	static void handle(HttpExchange ex) throws IOException {
		String key = null;
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("key=")) {
				key = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8.name());
			}
		}
		File file = new File(DIR, key + ".json");
		byte[] body;
		int status = 200;
		if (file.isFile()) {
			body = Files.readAllBytes(file.toPath());
		} else {
			status = 404;
			body = ("unknown AdMixer key: " + key).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", status == 200 ? "application/json" : "text/plain");
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
