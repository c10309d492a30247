// Stand-in for the app's location and weather server: a small JDK HTTP server that answers the
// app's location and weather requests from locations.json beside it. Weather times are laid from
// the current hour: the current weather expires in two hours, and the forecast's 3-hour points
// run for six days, cycling through the location's forecast entries.
// Run from the project's root: java stubs/LocationServer.java [port]   (default 8765)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationServer {
	/** The data file: one location node a line, "id": {...}. */
	private static final Map<String, String> locations = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		Pattern line = Pattern.compile("^\\s*\"([^\"]+)\"\\s*:\\s*(\\{.*\\}),?\\s*$");
		for (String text : Files.readAllLines(Path.of("stubs", "locations.json"))) {
			Matcher m = line.matcher(text);
			if (m.matches()) locations.put(m.group(1), m.group(2));
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/location", LocationServer::location);
		server.createContext("/weather", LocationServer::weather);
		server.start();
		System.out.println("listening on " + port);
	}

	private static void location(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String id = query.get("id");
		if (id == null && query.containsKey("lat")) id = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
		String node = id == null ? null : locations.get(id);
		String body = node == null
				? "{\"error\": {\"id\": \"location_not_found\", \"message\": \"Location not found, id=" + id + "\"}}"
				: "{\"l\": " + node + "}";
		send(exchange, body);
	}

	private static void weather(HttpExchange exchange) throws java.io.IOException {
		String id = query(exchange.getRequestURI().getRawQuery()).get("id");
		String node = locations.get("weather:" + id);
		if (node == null) {
			send(exchange, "{\"error\": {\"id\": \"weather_not_found\", \"message\": \"No weather, id=" + id + "\"}}");
			return;
		}
		long hour = 3600000L;
		long now = System.currentTimeMillis() / hour * hour;
		Matcher current = Pattern.compile("\"current\":\\s*\\{(.*?)\\}(?=,\\s*\"forecast\")").matcher(node);
		current.find();
		StringBuilder body = new StringBuilder("{\"current\": {\"expires\": " + (now + 2 * hour) + ", " + current.group(1) + "}, \"forecast\": [");
		String forecast = node.substring(node.indexOf("\"forecast\"")).replaceFirst("^\"forecast\":\\s*\\[\\s*\\{", "");
		String[] entries = forecast.replaceFirst("\\}\\s*]\\s*}$", "").split("\\},\\s*\\{");
		for (int i = 0; i < 48; i++) {
			long start = now + i * 3 * hour;
			if (i > 0) body.append(", ");
			body.append("{\"start\": ").append(start).append(", \"end\": ").append(start + 3 * hour).append(", ")
					.append(entries[i % entries.length]).append("}");
		}
		send(exchange, body.append("]}").toString());
	}

	private static void send(HttpExchange exchange, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String nearest(double lat, double lon) {
		String best = null;
		double bestDistance = Double.MAX_VALUE;
		for (Map.Entry<String, String> entry : locations.entrySet()) {
			double distance = Math.hypot(number(entry.getValue(), "latitude") - lat, number(entry.getValue(), "longitude") - lon);
			if (distance < bestDistance) {
				bestDistance = distance;
				best = entry.getKey();
			}
		}
		return best;
	}

	private static double number(String node, String key) {
		Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?(-?[0-9.]+)").matcher(node);
		return m.find() ? Double.parseDouble(m.group(1)) : Double.NaN;
	}

	private static Map<String, String> query(String rawQuery) {
		Map<String, String> result = new HashMap<>();
		if (rawQuery == null) return result;
		for (String pair : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq == -1 ? pair : pair.substring(0, eq);
			String value = eq == -1 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			result.put(key, value);
		}
		return result;
	}
}
