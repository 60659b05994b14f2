// Stand-in for the app's server, which can't be had: a small HTTP server on this machine that answers
// the app's calls from data.json beside this file and serves a plain image for each image its data names.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class AppServer {

	/** One module's calls: the answer's fields, or null when the call isn't the module's. */
	public interface Module {
		JsonObject answer(String name, JsonObject request, AppServer server) throws Refusal;
	}

	/** An error answer: ret "1" with this text. */
	public static class Refusal extends Exception {
		public Refusal(String txt) {
			super(txt);
		}
	}

	/** The modules, asked in turn; each app module's calls come in a class of their own. */
	private static final Module[] MODULES = { new ConfigModule(), new HomeModule(), new GoodDetailModule(), new AccountModule(), new AllGoodsModule(),
			new BranchGoodsModule(), new CityModule() };

	public final JsonObject data;
	private final HttpServer http;

	/**
	 * Starts on the port (0: any free one) and points the app at it (system property wdt.server).
	 */
	public static AppServer start(int port) throws IOException {
		AppServer server = new AppServer(port);
		System.setProperty("wdt.server", server.url(""));
		return server;
	}

	private AppServer(int port) throws IOException {
		data = read(new FileInputStream("stubs/standin/data.json"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public String url(String path) {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/" + path;
	}

	/** The merchant the request names by merchantid and pid. */
	public JsonObject merchant(JsonObject request) throws Refusal {
		for (JsonElement element : data.getAsJsonArray("merchants")) {
			JsonObject merchant = element.getAsJsonObject();
			if (merchant.get("merchantid").equals(request.get("merchantid")) && merchant.get("pid").equals(request.get("pid"))) {
				return merchant;
			}
		}
		throw new Refusal("unknown merchant");
	}

	/** A copy of a data item with its image path made an address of this server. */
	public JsonObject withImage(JsonElement item, String field) {
		JsonObject copy = item.getAsJsonObject().deepCopy();
		if (!copy.get(field).getAsString().isEmpty()) {
			copy.addProperty(field, url(copy.get(field).getAsString()));
		}
		return copy;
	}

	/** Copies of the items with their image paths made addresses of this server. */
	public JsonArray withImages(JsonArray items, String field) {
		JsonArray copy = new JsonArray();
		for (JsonElement item : items) {
			copy.add(withImage(item, field));
		}
		return copy;
	}

	/** The request's field as text, "" when it has none. */
	public static String text(JsonObject request, String field) {
		return request.has(field) ? request.get(field).getAsString() : "";
	}

	private void handle(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(1);
		byte[] body = null;
		if (name.startsWith("img/")) {
			if (data.toString().contains('"' + name + '"')) {
				body = placeholder(name);
			}
		} else {
			JsonObject answer = answer(name, read(exchange.getRequestBody()));
			body = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}

	private JsonObject answer(String name, JsonObject request) {
		JsonObject answer = null;
		try {
			for (int i = 0; i < MODULES.length && answer == null; i++) {
				answer = MODULES[i].answer(name, request, this);
			}
			if (answer != null) {
				answer.addProperty("ret", "0");
				answer.addProperty("txt", "");
			}
		} catch (Refusal refusal) {
			answer = new JsonObject();
			answer.addProperty("ret", "1");
			answer.addProperty("txt", refusal.getMessage());
		}
		return answer;
	}

	private static JsonObject read(java.io.InputStream in) throws IOException {
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader).getAsJsonObject();
		}
	}

	/** A solid PNG in a colour of the image's own. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 80; y++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
