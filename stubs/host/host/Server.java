package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's content server (frames.example / api.example): frame lists, sticker
 * categories and stickers as {status:1,result:[...]} built from the PNGs in the data folder, and
 * the PNG files themselves under /data/. Listens on 127.0.0.1 at the port kept in "host.port".
 */
public class Server {

	/** Image URLs handed out; they go through the redirect too. */
	public static final String DATA_URL = "http://frames.example/data/";

	private static final Map<String, String[]> answers = new ConcurrentHashMap<>();
	private static HttpServer server;

	/** Starts the server once per sandbox (stopping one an earlier sandbox left) and points "host.port" at it. */
	static synchronized void start() throws IOException {
		if (server == null) {
			Object old = System.getProperties().get("host.server");
			if (old instanceof HttpServer) {
				((HttpServer) old).stop(0);
			}
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/", Server::handle);
			server.start();
			System.getProperties().put("host.server", server);
		}
		System.setProperty("host.port", String.valueOf(server.getAddress().getPort()));
	}

	/** From now on a request whose path ends with pathEnd gets this HTTP status and body. */
	public static void answer(String pathEnd, int httpStatus, String body) {
		answers.put(pathEnd, new String[] {String.valueOf(httpStatus), body});
	}

	/** Every path answers normally again. */
	public static void reset() {
		answers.clear();
	}

	static File data() {
		return new File(System.getProperty("host.data", "stubs/data")).getAbsoluteFile();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getQuery();
			for (Map.Entry<String, String[]> e : answers.entrySet()) {
				if (path.endsWith(e.getKey())) {
					send(exchange, Integer.parseInt(e.getValue()[0]), "text/plain", e.getValue()[1].getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
			if (path.startsWith("/data/")) {
				File file = new File(data(), path.substring(6));
				if (file.isFile() && file.getCanonicalPath().startsWith(data().getCanonicalPath())) {
					send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, "text/plain", new byte[0]);
				}
				return;
			}
			JSONArray result;
			if (path.endsWith("/api/list") || path.endsWith("app_landscape_frame")) {
				result = frames("landscape");
			} else if (path.endsWith("app_portrait_frame")) {
				result = frames("portrait");
			} else if (path.endsWith("app_stickers_categories")) {
				result = categories();
			} else if (path.endsWith("app_sticker_add") && query != null && query.startsWith("stickers_cat_id=")) {
				result = stickers(query.substring(16));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
				return;
			}
			JSONObject body = new JSONObject().put("status", 1).put("result", result);
			send(exchange, 200, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", new byte[0]);
		}
	}

	/** frames/<kind>/<id>.png with frames/<kind>/thumbs/<id>.png, by id. */
	private static JSONArray frames(String kind) throws Exception {
		JSONArray result = new JSONArray();
		for (File f : files(new File(data(), "frames/" + kind))) {
			String id = f.getName().replace(".png", "");
			result.put(new JSONObject().put("id", Integer.parseInt(id))
					.put("image", DATA_URL + "frames/" + kind + "/" + f.getName())
					.put("thumbnail_image", DATA_URL + "frames/" + kind + "/thumbs/" + f.getName()));
		}
		return result;
	}

	/** stickers/<id>_<title>/ folders, each with icon.png. */
	private static JSONArray categories() throws Exception {
		JSONArray result = new JSONArray();
		for (File dir : files(new File(data(), "stickers"))) {
			String[] idTitle = dir.getName().split("_", 2);
			result.put(new JSONObject().put("id", Integer.parseInt(idTitle[0])).put("title", idTitle[1])
					.put("image", DATA_URL + "stickers/" + dir.getName() + "/icon.png"));
		}
		return result;
	}

	/** stickers/<catId>_<title>/<id>_<title>.png of one category. */
	private static JSONArray stickers(String categoryId) throws Exception {
		JSONArray result = new JSONArray();
		for (File dir : files(new File(data(), "stickers"))) {
			if (!dir.getName().split("_", 2)[0].equals(categoryId)) {
				continue;
			}
			for (File f : files(dir)) {
				String[] idTitle = f.getName().replace(".png", "").split("_", 2);
				result.put(new JSONObject().put("id", Integer.parseInt(idTitle[0]))
						.put("image", DATA_URL + "stickers/" + dir.getName() + "/" + f.getName())
						.put("title", idTitle[1]));
			}
		}
		return result;
	}

	/** Entries whose name starts with a number (so not thumbs/ or icon.png), by that number. */
	private static File[] files(File dir) {
		File[] files = dir.listFiles((d, name) -> name.matches("\\d+.*"));
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files, Comparator.comparingInt((File f) -> Integer.parseInt(f.getName().split("\\D", 2)[0])));
		return files;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		// Length 0 means a chunked body, here an empty one, so an error status still has a body to read.
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
