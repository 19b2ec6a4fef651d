package server;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's backend (which can't be had), on the JDK's HTTP server. It answers the
 * ThinkPHP-style calls under /index.php/Controller/action[/key/value...], the two weather services
 * of the home screen, the password reset by phone and the images it hands out, from the data in
 * memory (seeded from data.json).
 *
 * Run (from the project root): javac -encoding UTF-8 -d target/server stubs/server/*.java && java -cp target/server server.Server 8080
 * In a test: Server s = Server.start(0); System.setProperty("tsxz.server", s.url());
 */
public class Server {

	/** One Controller/action. Returns the JSON answer (a Map). */
	interface Action {
		Object run(Req r) throws Exception;
	}

	/** Calls the app makes without a token. */
	private static final String NO_TOKEN = "Way/getBindCompany";

	final Store store;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final HttpServer http;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "tsxz-server");
		t.setDaemon(true);
		return t;
	});

	private Server(Store store, int port) throws IOException {
		this.store = store;
		new UserHandler(store).register(actions);
		new WayHandler(store).register(actions);
		new TrackHandler(store).register(actions);
		new LiveHandler(store).register(actions);
		new SosHandler(store).register(actions);
		new WeatherHandler(store).register(actions);
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts the stand-in on 127.0.0.1 at the port (0 = any free port), seeded from the data file. */
	public static Server start(int port) throws IOException {
		return new Server(Store.load(), port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The value for the app's setting tsxz.server, e.g. "http://127.0.0.1:8080". */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** The last mail the stand-in "sent" to the address, or null. */
	public String mail(String address) {
		synchronized (store) {
			return store.mails.get(address);
		}
	}

	/** The code of the last SMS the stand-in "sent" to the phone, or null. */
	public String sms(String mobile) {
		synchronized (store) {
			return store.sms.get(mobile);
		}
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("tsxz backend stand-in listening on " + s.url() + " (app setting: -Dtsxz.server=" + s.url() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] img = store.images.get(path);
				if (img == null) {
					send(ex, HttpURLConnection.HTTP_NOT_FOUND, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, HttpURLConnection.HTTP_OK, img.length > 1 && img[0] == (byte) 0x89 ? "image/png" : "image/jpeg", img);
				}
				return;
			}
			String key = path;
			Map<String, String> pathParams = new LinkedHashMap<String, String>();
			if (path.startsWith("/index.php/")) {
				String[] parts = path.substring("/index.php/".length()).split("/");
				key = parts.length > 1 ? parts[0] + "/" + parts[1] : parts[0];
				for (int i = 2; i + 1 < parts.length; i += 2) {
					pathParams.put(parts[i], parts[i + 1]);
				}
			}
			Action action = actions.get(key);
			if (action == null) {
				json(ex, HttpURLConnection.HTTP_NOT_FOUND, Handler.fail(404, "接口不存在：" + key));
				return;
			}
			Req req = new Req(ex, pathParams);
			Object answer;
			if (path.startsWith("/index.php/") && !NO_TOKEN.equals(key) && !validToken(req.get("token"))) {
				answer = Handler.fail(403, "token验证失败");
			} else {
				synchronized (store) {
					answer = action.run(req);
				}
			}
			json(ex, HttpURLConnection.HTTP_OK, answer);
		} catch (Exception e) {
			e.printStackTrace();
			json(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, Handler.fail(500, "服务器错误：" + e));
		}
	}

	/** A token is the Base64 of some text (line breaks allowed, as android.util.Base64.DEFAULT writes them). */
	static boolean validToken(String token) {
		String t = token.replaceAll("\\s", "");
		if (t.isEmpty()) {
			return false;
		}
		try {
			return Base64.getDecoder().decode(t).length > 0;
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static void json(HttpExchange ex, int status, Object answer) throws IOException {
		send(ex, status, "application/json; charset=utf-8", Json.write(answer).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
