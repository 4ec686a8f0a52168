package router;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the mobile Wi-Fi router, a device that these machines lack: a plain HTTP server on
 * 127.0.0.1:80 that answers the app's web API calls with the values of a properties file. It issues
 * csrf tokens from its login page, answers error 125002 to a token that it did not issue, and takes
 * the POST of wimax_mode; the connection (status, network type, WiMAX connection) follows the mode.
 */
public class RouterStub {
	private static final String MODE_API = "/api/net/net-mode-wimax";
	private static final Map<String, String[]> API = Map.of(
			"/api/monitoring/status", new String[] { "ConnectionStatus", "CurrentNetworkType", "SignalIcon",
					"maxsignal", "BatteryPercent" },
			"/api/wimax/status", new String[] { "connection", "bandwidth", "single", "totaldlflx", "totalulflx" },
			"/api/monitoring/month_statistics", new String[] { "Wimax2CurrentMonthDownload",
					"Wimax2CurrentMonthUpload", "CurrentMonthDownload", "CurrentMonthUpload", "MonthLastClearTime" },
			"/api/net/net-wimax-limit", new String[] { "limitenable" },
			MODE_API, new String[] { "wimax_mode" });
	// ConnectionStatus, CurrentNetworkType and the WiMAX connection in modes 0 (WiMAX2+), 1 (LTE), 2 (WiMAX)
	private static final String[][] CONNECTION = { { "901", "102", "0" }, { "901", "101", "0" }, { "902", "0", "3" } };

	public final Properties values;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final HttpServer server;

	public RouterStub(Properties values) throws IOException {
		this.values = values;
		setMode(values.getProperty("wimax_mode"));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public static Properties load(String file) throws IOException {
		Properties values = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			values.load(in);
		}
		return values;
	}

	public void stop() {
		server.stop(0);
	}

	/** Forgets every token issued, as the router does when its session ends. */
	public void forgetTokens() {
		tokens.clear();
	}

	private void setMode(String mode) {
		String[] connection = CONNECTION[Integer.parseInt(mode)];
		values.setProperty("wimax_mode", mode);
		values.setProperty("ConnectionStatus", connection[0]);
		values.setProperty("CurrentNetworkType", connection[1]);
		values.setProperty("connection", connection[2]);
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String token = exchange.getRequestHeaders().getFirst("__RequestVerificationToken");
		String body;
		if (path.equals("/html/login.htm")) {
			token = UUID.randomUUID().toString().replace("-", "");
			tokens.add(token);
			body = "<html><head><meta name=\"csrf_token\" content=\"" + token + "\"/></head></html>";
		} else if (token == null || !tokens.contains(token)) {
			body = "<error><code>125002</code></error>";
		} else if (!API.containsKey(path)) {
			body = "<error><code>100002</code></error>";
		} else if (exchange.getRequestMethod().equals("POST")) {
			String request = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
			Matcher mode = Pattern.compile("<wimax_mode>([0-2])</wimax_mode>").matcher(request);
			if (path.equals(MODE_API) && mode.find()) {
				setMode(mode.group(1));
				body = "<response>OK</response>";
			} else {
				body = "<error><code>100003</code></error>";
			}
		} else {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
			for (String key : API.get(path)) {
				xml.append('<').append(key).append('>').append(values.getProperty(key, ""))
						.append("</").append(key).append('>');
			}
			body = xml.append("</response>").toString();
		}
		byte[] bytes = body.getBytes(UTF_8);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
