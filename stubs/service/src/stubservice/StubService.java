// The stub web service, a stand-in for the app's web service (data.svc, AppSearch.svc, AppSubmit.svc and
// the image hosts) on the JDK's HTTP server. The app reaches it as its HTTP proxy, so it answers by path
// whatever host a request names. Run alone: mvn -q -B test-compile exec:java -Dexec.classpathScope=test
// -Dexec.mainClass=stubservice.StubService -Dexec.arguments=8089
package stubservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubService {
	private static final Pattern SERVICE = Pattern.compile("/(?:android/data|AppSearch/AppSearch|AppSearch/AppSubmit)\\.svc/([^/?]+)", Pattern.CASE_INSENSITIVE);
	private static final Pattern IMAGE = Pattern.compile("/(inventory|privateparty|as\\.website/dealerlogos)/(.+)", Pattern.CASE_INSENSITIVE);
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
	private final Store store;
	private final HttpServer server;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stubservice"); t.setDaemon(true); return t; });

	private StubService(int port) throws IOException {
		store = new Store(Paths.get(System.getProperty("stubservice.data", "stubs/service/data")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(pool);
		server.start();
	}

	public static StubService start(int port) throws IOException {
		return new StubService(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** Every line logged so far (direct clicks, dealer calls, errors, feedback, quotes, password resets, applications). */
	public List<String> log() {
		synchronized (store.log) { return new ArrayList<String>(store.log); }
	}

	/** Takes a car out of the inventory (sold), so that ValidateVehicles no longer lists it. */
	public boolean removeVehicle(int vehicleId) {
		synchronized (store) { return store.removeVehicle(vehicleId); }
	}

	public static void main(String[] args) throws Exception {
		StubService s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("StubService listening on port " + s.port());
		Thread.currentThread().join();
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = decode(ex.getRequestURI().getRawPath()).replace('\\', '/');
		try {
			byte[] in = ex.getRequestBody().readAllBytes();
			Matcher m = SERVICE.matcher(path), img = IMAGE.matcher(path);
			if (m.find()) {
				Map<String, String> p = query(ex.getRequestURI().getRawQuery(), false);
				boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
				JsonObject body = post ? body(new String(in, StandardCharsets.UTF_8).trim(), p) : null;
				JsonElement r;
				synchronized (store) { r = store.call(m.group(1), p, body); }
				JsonObject wrapped = new JsonObject();
				wrapped.add(m.group(1) + "Result", r);
				send(ex, "application/json; charset=utf-8", GSON.toJson(post ? wrapped : r).getBytes(StandardCharsets.UTF_8));
			} else if (img.find()) {
				byte[] photo;
				synchronized (store) { photo = store.photos.get(img.group(2)); }
				boolean png = path.toLowerCase().endsWith(".png");
				send(ex, photo != null ? "image/jpeg" : png ? "image/png" : "image/jpeg", photo != null ? photo : placeholder(path, png));
			} else
				send(ex, "text/html; charset=utf-8", ("<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1><p>Stand-in page for "
						+ ex.getRequestURI() + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			System.err.println("StubService error on " + path + ": " + e);
			send(ex, "text/plain", new byte[0]);
		}
	}

	/** A POST body: a JSON object (flat values go into the parameters, objects stay in the body) or a form. */
	private static JsonObject body(String s, Map<String, String> p) {
		JsonObject o = new JsonObject();
		if (s.startsWith("{")) o = JsonParser.parseString(s).getAsJsonObject();
		else query(s, true).forEach(o::addProperty);
		for (Map.Entry<String, JsonElement> e : o.entrySet())
			if (!e.getValue().isJsonObject() && !e.getValue().isJsonArray()) p.put(e.getKey(), e.getValue().isJsonNull() ? "null" : e.getValue().getAsString());
		return o;
	}

	/** Splits on &, each pair at its first =, percent-decodes leniently; + stays + (except in a form body). */
	private static Map<String, String> query(String raw, boolean form) {
		Map<String, String> p = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				if (pair.isEmpty()) continue;
				if (form) pair = pair.replace('+', ' ');
				int i = pair.indexOf('=');
				p.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
			}
		return p;
	}

	private static String decode(String s) {
		if (s == null) return "";
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && Character.digit(s.charAt(i + 1), 16) >= 0 && Character.digit(s.charAt(i + 2), 16) >= 0) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				int cp = s.codePointAt(i);
				b.writeBytes(new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8));
				i += Character.charCount(cp) - 1;
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	/** A plain placeholder in one solid colour chosen by the path (photos JPEG, logos PNG). */
	private static byte[] placeholder(String path, boolean png) throws IOException {
		BufferedImage img = new BufferedImage(png ? 160 : 320, png ? 80 : 240, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.8f);
		for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		ImageIO.write(img, png ? "png" : "jpg", b);
		return b.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
