// Stand-in for the app's content server (en.quotehub.example, which can't be had here): a small HTTP
// server on 127.0.0.1 that keeps its statuses in memory, starting from a JSON file, and answers the
// three requests MainActivity makes: /checkupdates/{latestId}, /statusfromnewapp and /fetchnotification.
package quotehub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentServer {
	private final HttpServer server;
	private final JSONArray statuses;
	private final String notification;

	/** Starts on 127.0.0.1 at port (0 takes a free one), with the statuses of jsonFile. */
	public ContentServer(int port, String jsonFile, String notification) throws IOException, JSONException {
		statuses = new JSONArray(new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8));
		this.notification = notification;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/checkupdates/", this::checkUpdates);
		server.createContext("/statusfromnewapp", this::receiveStatus);
		server.createContext("/fetchnotification", exchange -> answer(exchange, this.notification));
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized JSONArray statuses() {
		return statuses;
	}

	private synchronized void checkUpdates(HttpExchange exchange) throws IOException {
		String latest = exchange.getRequestURI().getPath().substring("/checkupdates/".length());
		int latestId = latest.isEmpty() ? 0 : Integer.parseInt(latest);
		JSONArray newer = new JSONArray();
		for (int i = 0; i < statuses.length(); i++) {
			JSONObject status = statuses.optJSONObject(i);
			if (Integer.parseInt(status.optString("id")) > latestId) {
				newer.put(status);
			}
		}
		answer(exchange, newer.toString());
	}

	private synchronized void receiveStatus(HttpExchange exchange) throws IOException {
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getRawQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			String[] keyValue = pair.split("=", 2);
			query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
		}
		String status = query.getOrDefault("status", "").trim();
		if (status.isEmpty()) {
			answer(exchange, "error");
			return;
		}
		int nextId = 0;
		for (int i = 0; i < statuses.length(); i++) {
			nextId = Math.max(nextId, Integer.parseInt(statuses.optJSONObject(i).optString("id")));
		}
		nextId++;
		try {
			statuses.put(new JSONObject().put("id", String.valueOf(nextId)).put("status", status)
					.put("tags", query.getOrDefault("tags", "")).put("category", query.getOrDefault("category", "")));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		answer(exchange, String.valueOf(nextId));
	}

	private static void answer(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
