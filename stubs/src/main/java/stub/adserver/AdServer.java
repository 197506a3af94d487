/*
 * Stand-in for the ad SDK's ad server (ad2.adserver.example, pointed at 127.0.0.1 by stubs/hosts):
 * a plain socket server on ports 4590-4599, the range the SDK picks its port from. A connection
 * carries one message as DeviceUtils.sendMessage writes it (the class id from
 * SdkConstants.serviceMappings, then the message's fields) and gets back what DeviceUtils reads:
 * true and the message's Reply_ fields, or false when there is no answer. The answers come from
 * stubs/data/adserver: apps.txt (the known app keys) and cache/<type>/<key> (the cache files).
 * Each message type has one Handler in HANDLERS.
 */
package stub.adserver;

import com.cyrelix.adlivo.io.StreamDataReader;
import com.cyrelix.adlivo.serial.FieldSerializer;
import com.jm.co.shallwead.sdk.config.SdkConstants;
import com.jm.co.shallwead.sdk.core.CacheObject;
import com.jm.co.shallwead.sdk.io.OutputWriter;
import com.jm.co.shallwead.sdk.messages.AdListRequest;
import com.jm.co.shallwead.sdk.messages.AdStatRequest;
import com.jm.co.shallwead.sdk.messages.CacheRequest;
import com.jm.co.shallwead.sdk.messages.InitRequest;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class AdServer {
	/** Answers one message type: fills the message's Reply_ fields and returns true, or returns false for no answer. */
	public interface Handler {
		boolean answer(CacheObject msg) throws IOException;
	}

	public static final int FIRST_PORT = 4590, PORTS = 10;
	/** Set while a copy of this class (in any class loader of this JVM) holds the ports. */
	static final String RUNNING = "stub.adserver.running";
	public static final File DIR = new File("stubs/data/adserver");

	static final Map<Class, Handler> HANDLERS = new HashMap<Class, Handler>();
	static {
		HANDLERS.put(InitRequest.class, msg -> init((InitRequest) msg));
		HANDLERS.put(CacheRequest.class, msg -> cache((CacheRequest) msg));
		HANDLERS.put(AdListRequest.class, msg -> AdListHandler.ads((AdListRequest) msg));
		HANDLERS.put(AdStatRequest.class, msg -> AdListHandler.stat((AdStatRequest) msg));
	}

	private static List<ServerSocket> sockets = null;
	private static final Map<String, Long> devices = new HashMap<String, Long>();
	private static final AtomicLong nextDevice = new AtomicLong(1);

	/** Listens on 127.0.0.1 at every port of the range; a second call in this JVM does nothing. */
	public static synchronized void start() throws IOException {
		if (sockets != null) {
			return;
		}
		List<ServerSocket> opened = new ArrayList<ServerSocket>();
		try {
			for (int port = FIRST_PORT; port < FIRST_PORT + PORTS; port++) {
				ServerSocket socket = new ServerSocket();
				socket.setReuseAddress(true);
				socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
				opened.add(socket);
			}
		} catch (BindException e) {
			for (ServerSocket socket : opened) {
				socket.close();
			}
			// another class loader (another Robolectric sandbox) of this JVM runs it already
			if ("true".equals(System.getProperty(RUNNING))) {
				return;
			}
			throw e;
		}
		for (final ServerSocket socket : opened) {
			Thread accept = new Thread(() -> serve(socket), "adserver-" + socket.getLocalPort());
			accept.setDaemon(true);
			accept.start();
		}
		sockets = opened;
		System.setProperty(RUNNING, "true");
	}

	/** Closes the ports this copy opened. */
	public static synchronized void stop() throws IOException {
		if (sockets != null) {
			for (ServerSocket socket : sockets) {
				socket.close();
			}
			sockets = null;
			System.clearProperty(RUNNING);
		}
	}

	private static void serve(ServerSocket server) {
		while (!server.isClosed()) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(5000);
				answer(socket);
			} catch (Exception e) {
				if (!server.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads the id and the message, then writes the flag and, when answered, the Reply_ fields in the codec's order. */
	private static void answer(Socket socket) throws Exception {
		StreamDataReader in = new StreamDataReader(socket.getInputStream());
		Class type = SdkConstants.serviceMappings[in.input.readInt()];
		CacheObject msg = (CacheObject) type.newInstance();
		msg.read(in);
		Handler handler = HANDLERS.get(type);
		boolean answered = handler != null && handler.answer(msg);
		OutputWriter out = new OutputWriter(socket.getOutputStream());
		out.writeBoolean(answered);
		if (answered) {
			for (Iterator i = FieldSerializer.getSerializableFields(msg).iterator(); i.hasNext();) {
				Field field = (Field) i.next();
				if (field.getName().startsWith("Reply_")) {
					FieldSerializer.writeField(msg, field, out);
				}
			}
		}
		out.output.flush();
	}

	/** A known app key is confirmed and the device (by its UDID) gets its index. apps.txt: "key permittedLocation nick". */
	static boolean init(InitRequest msg) throws IOException {
		for (String line : Files.readAllLines(new File(DIR, "apps.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] app = line.trim().split("\\s+", 3);
			if (!line.startsWith("#") && app.length == 3 && app[0].equals(msg.Call_ZZ_AppKey)) {
				msg.Reply_AppConfirmed = true;
				msg.Reply_PermittedLocation = Boolean.parseBoolean(app[1]);
				msg.Reply_Nick = app[2];
				synchronized (devices) {
					Long idx = devices.get(msg.Call_UDID);
					if (idx == null) {
						devices.put(msg.Call_UDID, idx = nextDevice.getAndIncrement());
					}
					msg.Reply_DeviceIDX = idx;
				}
			}
		}
		return true;
	}

	/** The stored file of the type and key; an empty buffer when there is none or the client's copy is as new. */
	static boolean cache(CacheRequest msg) throws IOException {
		File file = new File(DIR, "cache/" + msg.Call_CacheType + "/" + msg.Call_CacheKey);
		if (file.isFile() && msg.Call_LocalLastModified < file.lastModified()) {
			msg.Reply_Buffer = Files.readAllBytes(file.toPath());
		}
		return true;
	}
}
