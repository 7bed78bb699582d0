// Stands in for the studio's cross-promotion server that CrossPromoDialog talks to: the product
// list and product images on 127.0.0.1:80 (http) and :443 (https), the subscribe/support API on
// :443 alone, as it takes names, emails and device ids.
package promo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class PromoServer {

	private static final String STARTED = "promo.server.started";
	private static final char[] PASSWORD = "changeit".toCharArray();
	private static final Set<String> subscribers = ConcurrentHashMap.newKeySet();

	private PromoServer() {
	}

	/** Safe to call repeatedly, also from other class loaders: the servers start once per JVM. */
	public static synchronized void start() {
		if (System.getProperty(STARTED) != null) {
			return;
		}
		System.setProperty(STARTED, "true");
		ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "promo-server");
			t.setDaemon(true);
			return t;
		});
		try {
			HttpServer http = bind(false, 80);
			HttpsServer https = (HttpsServer) bind(true, 443);
			if (https != null) {
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			}
			for (HttpServer server : new HttpServer[] {http, https}) {
				if (server != null) {
					server.createContext("/app/crosspromote/products.xml", PromoServer::products);
					server.createContext("/app/crosspromote/products/", PromoServer::image);
					if (server == https) {
						server.createContext("/app/crosspromote/public/api/rest", PromoServer::api);
					}
					server.setExecutor(pool);
					// Started from a daemon thread so that the server's dispatcher thread is a daemon too.
					pool.submit(server::start).get();
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("promo server failed to start", e);
		}
	}

	/** Returns null when the port is already bound, taken to be by an earlier start in this JVM. */
	private static HttpServer bind(boolean secure, int port) throws IOException {
		InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
		try {
			return secure ? HttpsServer.create(address, 0) : HttpServer.create(address, 0);
		} catch (BindException e) {
			return null;
		}
	}

	private static SSLContext sslContext() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(System.getProperty("promo.keystore", "target/promo-keystore.p12"))) {
			keyStore.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		return context;
	}

	private static void products(HttpExchange exchange) throws IOException {
		byte[] xml = Files.readAllBytes(Paths.get(System.getProperty("user.dir"), "stubs", "promo", "products.xml"));
		send(exchange, 200, "text/xml; charset=UTF-8", xml);
	}

	private static void image(HttpExchange exchange) throws IOException {
		BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = exchange.getRequestURI().getPath().hashCode() & 0xFFFFFF;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		send(exchange, 200, "image/png", png.toByteArray());
	}

	private static void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		String method = form.getOrDefault("method", "");
		List<String> missing = new ArrayList<String>();
		String[] required = method.equals("subscribe") ? new String[] {"emailId"}
				: method.equals("support") ? new String[] {"name", "emailId", "message"} : new String[] {"method"};
		for (String field : required) {
			if (form.getOrDefault(field, "").trim().isEmpty()) {
				missing.add(field);
			}
		}
		if (!missing.isEmpty()) {
			result(exchange, 400, "Missing " + String.join(", ", missing) + ".");
		} else if (method.equals("subscribe")) {
			String email = form.get("emailId").trim();
			boolean added = subscribers.add(email.toLowerCase());
			result(exchange, 200, email + (added ? " subscribed successfully." : " is already subscribed."));
		} else if (method.equals("support")) {
			result(exchange, 200, "Thank you " + form.get("name").trim() + ", your support request has been received."
					+ " We will reply to " + form.get("emailId").trim() + ".");
		} else {
			result(exchange, 400, "Unknown method " + method + ".");
		}
	}

	private static void result(HttpExchange exchange, int status, String message) throws IOException {
		String escaped = message.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Response><Result>" + escaped + "</Result></Response>\n";
		send(exchange, status, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
