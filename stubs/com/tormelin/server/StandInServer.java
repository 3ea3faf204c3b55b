/*
 * serve() records every request, then looks for an answer in a fixed order: a programmed answer
 * for the ActionID, then one for the exact path, then a handler for the ActionID, then one for the
 * exact path, then handlers for each enclosing folder from the deepest up. A handler that throws
 * or returns null gives a 404 with no body. The one server per class loader is kept in running.
 * start() reuses it and resets only what tests program, so its handlers and port stay for the
 * JVM's life.
 */
package com.tormelin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.ZoneConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the app's own protocol server, which can't be had here: HTTPS on localhost:PORT, where the app's
 * settings point (a free port, and the settings pointed at it, when another run holds PORT), with the self-signed key
 * standin.p12 beside this file. Each area of the app's requests is answered by a handler that its own file registers
 * (see registerHandlers); a test may program an answer of its own, which goes before the handlers.
 * Use: {@code StandInServer server = StandInServer.start();} (in the test or @Before: forgets earlier answers and
 * requests, points the app's server settings (AppConstants, AppConfig, ...) here and makes this JVM trust the server), then
 * {@code server.answer(117, Reply.ok(new Reply().s("name").i(3)).bytes())} for ActionID=117, or
 * {@code server.answer("/file.zip", bytes)} for a path ({@code server.url("/file.zip")} is its address); other requests
 * get 404. {@code server.requests()} / {@code server.request(117)} show what arrived (method, path, params, body).
 */
public final class StandInServer {
	private static StandInServer running;

	private final HttpsServer server;
	private final Map<String, byte[]> answers = new ConcurrentHashMap<String, byte[]>();
	private final List<Request> requests = new CopyOnWriteArrayList<Request>();
	private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();

	/** Answers a request from what it asks and what the stand-in keeps; null answers 404. */
	public interface Handler {
		byte[] answer(Request request) throws Exception;
	}

	/** One request that arrived. */
	public static final class Request {
		public final String method;
		public final String path;
		public final String query;
		public final byte[] body;

		Request(String method, String path, String query, byte[] body) {
			this.method = method;
			this.path = path;
			this.query = query == null ? "" : query;
			this.body = body;
		}

		/** A query parameter, the name matched without regard to case, decoded; null when absent. */
		public String param(String name) {
			for (String item : query.split("&")) {
				int eq = item.indexOf('=');
				if (eq > 0 && item.substring(0, eq).equalsIgnoreCase(name)) {
					return URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
			return null;
		}
	}

	/**
	 * Writes the wire format that NetReader reads, little-endian: a reply head is the result code and message, then a
	 * body; a record is its byte length, then its bytes.
	 */
	public static final class Reply {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		/** Result code (10000 is success) and message, with no body after them. */
		public static Reply head(int result, String message) {
			return new Reply().i(result).s(message);
		}

		/** The usual response: head, then a flag 1 and the body as one record (flag 0 and no record when body is null). */
		public static Reply response(int result, String message, Reply body) {
			Reply reply = head(result, message);
			return body == null ? reply.i(0) : reply.i(1).record(body);
		}

		public static Reply ok(Reply body) {
			return response(10000, "", body);
		}

		private Reply le(long v, int n) {
			for (int k = 0; k < n; k++) {
				out.write((int) (v >>> (8 * k)));
			}
			return this;
		}

		public Reply i(int v) {
			return le(v, 4);
		}

		public Reply l(long v) {
			return le(v, 8);
		}

		public Reply f(float v) {
			return i(Float.floatToIntBits(v));
		}

		public Reply b(boolean v) {
			return le(v ? 1 : 0, 1);
		}

		public Reply s(String v) {
			return raw(v.getBytes(StandardCharsets.UTF_8));
		}

		/** A nested record (an element of a list, an object behind a flag). */
		public Reply record(Reply r) {
			return raw(r.bytes());
		}

		private Reply raw(byte[] b) {
			i(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		public byte[] bytes() {
			return out.toByteArray();
		}
	}

	private static KeyStore keys() throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = StandInServer.class.getResourceAsStream("standin.p12")) {
			keys.load(in, PASS);
		}
		return keys;
	}

	/**
	 * Makes this JVM trust the server's one certificate, by default and for code that builds its own
	 * TLS context. The test host calls it before the app starts, so that no start-up request
	 * builds the default trust without it.
	 */
	public static synchronized void trust() {
		if (trusted) {
			return;
		}
		try {
			KeyStore trust = KeyStore.getInstance("PKCS12");
			trust.load(null, PASS);
			trust.setCertificateEntry("standin", keys().getCertificate("standin"));
			File trustFile = File.createTempFile("standin-trust", ".p12");
			trustFile.deleteOnExit();
			try (OutputStream out = new FileOutputStream(trustFile)) {
				trust.store(out, PASS);
			}
			System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", "standin");
			System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trust);
			SSLContext clientContext = SSLContext.getInstance("TLS");
			clientContext.init(null, tmf.getTrustManagers(), null);
			SSLContext.setDefault(clientContext);
			HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
			HttpsURLConnection.setDefaultHostnameVerifier((host, session) -> "localhost".equals(host));
			// Conscrypt keeps the default trust it first built: let it build it again, now.
			for (String name : new String[] {"defaultX509TrustManager", "defaultParameters"}) {
				try {
					Field field = Class.forName("org.conscrypt.SSLParametersImpl").getDeclaredField(name);
					field.setAccessible(true);
					field.set(null, null);
				} catch (ReflectiveOperationException e) {
					// no Conscrypt here: nothing is kept
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		trusted = true;
	}

	private StandInServer() throws Exception {
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys(), PASS);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		trust();
		HttpsServer bound;
		try {
			bound = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		} catch (BindException e) {
			// another run has the port: take a free one, and start() points the app at it
			bound = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		}
		server = bound;
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		server.createContext("/", this::serve);
		server.start();
		registerHandlers();
	}

	/** Each area's handlers, one file an area. */
	private void registerHandlers() {
		AccountHandlers.register(this);
		MenuHandlers.register(this);
		PayHandlers.register(this);
		PurchaseHandlers.register(this);
		SocialHandlers.register(this);
		StoreHandlers.register(this);
		// the reading circle (AppConfig.url): a plain page
		handle("/circle", request -> "<html><body><h1>Reading circle</h1><p>No posts yet.</p></body></html>".getBytes(StandardCharsets.UTF_8));
	}

	/** Serves requests whose ActionID (any case) is the given one. */
	public void handle(int actionId, Handler handler) {
		handlers.put("ActionID=" + actionId, handler);
	}

	/** Serves requests to a path (the query aside) that no ActionID handler takes; a path ending in / serves all below it. */
	public void handle(String path, Handler handler) {
		handlers.put(path, handler);
	}

	private static final char[] PASS = "standin".toCharArray();
	/** The port that the app's settings name (res/values/strings.xml, assets/zone.cfg). */
	public static final int PORT = 28443;
	private static boolean trusted;

	/** Starts the server once per class loader, forgets earlier answers, requests and bought chapters, and points the app at it. */
	public static synchronized StandInServer start() {
		try {
			if (running == null) {
				running = new StandInServer();
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		running.answers.clear();
		running.requests.clear();
		Catalogue.BOUGHT.clear();
		running.repointSettings();
		AppConstants.apiUrlHead = AppConfig.apiUrlHead = "http://localhost:" + running.port() + "/api";
		AppConstants.pdfParserUrl = running.url("/resource/libpdfparser_v1.zip");
		running.repointStore();
		PayHandlers.point(running);
		return running;
	}

	/**
	 * Points each server setting of AppConfig (read from res/values/strings.xml) and AppConstants that names PORT at
	 * this server's own port: the reading circle (url), the image host, the upgrade host, ...
	 */
	private void repointSettings() {
		for (Class<?> settings : new Class<?>[] {AppConfig.class, AppConstants.class}) {
			for (Field field : settings.getFields()) {
				try {
					int modifiers = field.getModifiers();
					Object value = Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) ? field.get(null) : null;
					if (value instanceof String) {
						field.set(null, ((String) value).replace("https://localhost:" + PORT, url("")));
					}
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
	}

	/**
	 * Points the store's configuration on the phone at this server's own port (the bundled zone.cfg names PORT), also
	 * when it has PORT: the phone's storage outlives a test, and another test's server may have taken another port.
	 */
	private void repointStore() {
		byte[] config = StoreHandlers.zoneConfig(url("")).bytes();
		try {
			File file = new File(ZoneConfig.getLocalConfigPath());
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				out.write(config);
			}
			if (ZoneConfig.getZoneConfig() != null) {
				ZoneConfig.setZoneConfig(new NetDataLoader().parseBytes(ProtocolData.Response_10011.class, config));
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The https address of a path on this server. */
	public String url(String path) {
		return "https://localhost:" + port() + path;
	}

	/** Answers requests whose ActionID (any case) is the given one; a null body takes the answer back (then 404). */
	public void answer(int actionId, byte[] body) {
		answer("ActionID=" + actionId, body);
	}

	/** Answers requests to a path (the query aside), when no ActionID answer applies; null takes it back. */
	public void answer(String path, byte[] body) {
		if (body == null) {
			answers.remove(path);
		} else {
			answers.put(path, body);
		}
	}

	public List<Request> requests() {
		return requests;
	}

	/** The last request with the given ActionID, or null. */
	public Request request(int actionId) {
		for (int k = requests.size() - 1; k >= 0; k--) {
			if (String.valueOf(actionId).equals(requests.get(k).param("ActionID"))) {
				return requests.get(k);
			}
		}
		return null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body;
		try (InputStream in = exchange.getRequestBody()) {
			body = in.readAllBytes();
		}
		Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
				exchange.getRequestURI().getRawQuery(), body);
		requests.add(request);
		byte[] answer = answers.get("ActionID=" + request.param("ActionID"));
		if (answer == null) {
			answer = answers.get(request.path);
		}
		if (answer == null) {
			Handler handler = handlers.get("ActionID=" + request.param("ActionID"));
			if (handler == null) {
				handler = handlers.get(request.path);
			}
			// Example: for /chapters/7/3.zip this tries /chapters/7/ and then /chapters/. It stops
			// when slash reaches 0, so a handler for "/" alone is reached only by the exact path
			// "/".
			for (int slash = request.path.lastIndexOf('/'); handler == null && slash > 0; slash = request.path.lastIndexOf('/', slash - 1)) {
				handler = handlers.get(request.path.substring(0, slash + 1));
			}
			try {
				answer = handler == null ? null : handler.answer(request);
			} catch (Exception e) {
				answer = null;
			}
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		// HttpExchange takes -1 as the length for a response with no body. A length of 0 would
		// mean a chunked body instead, so an empty answer is sent as -1.
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null || answer.length == 0 ? -1 : answer.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) {
				out.write(answer);
			}
		}
	}
}
