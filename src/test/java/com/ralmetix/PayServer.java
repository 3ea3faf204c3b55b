/*
 * Runs a loopback HTTP server that tests use in place of the pay backend. start() binds it once to
 * a free port, clears what earlier tests left and points PayConfig's URLs at it. Tests register
 * answer bytes per command with answer(), built with Packet, or set init for the init query.
 * serve() decodes each posted little-endian request into a Request, records it in requests and
 * replies with the bytes for its command, or with 404. await() pumps the Robolectric main looper,
 * so callbacks posted by the code under test run while a test waits; start() must run before a
 * test relies on fresh state.
 */
package com.ralmetix;

import com.ralmetix.payment.PayConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the pay module's server (test side): HTTP on localhost, a free port; PayConfig's addresses point here.
 * The init request (Action=init) gets {@link #init}; a posted request packet is read (command, ids, version,
 * session, JSON body, sign) and kept in {@link #requests}, and answered by the packet set for its command, else 404.
 */
public final class PayServer {
	/**
	 * Shared by every test in the class loader; created lazily under start()'s lock so only one
	 * port is ever bound.
	 */
	private static PayServer running;

	private final HttpServer server;
	/**
	 * Keyed by command number; concurrent because serve() reads it on the HTTP server's thread
	 * while tests write from the test thread.
	 */
	private final Map<Integer, byte[]> answers = new ConcurrentHashMap<Integer, byte[]>();
	/**
	 * Copy-on-write so tests can index or iterate while serve() appends; entries stay in arrival
	 * order, which request(int) relies on.
	 */
	public final List<Request> requests = new CopyOnWriteArrayList<Request>();
	/**
	 * Body returned for the init query; while null, that query gets a 404.
	 */
	public volatile String init;

	/** A request packet as the pay module writes it. */
	public static final class Request {
		public int command;
		public long merchantId;
		public long appId;
		public String version;
		public String session;
		public String body;
		public String sign;
		public String query;
	}

	/** An answer packet in the form the pay module reads, little-endian: head, then the body. */
	public static final class Packet {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		public static Packet head(int command, boolean success, String message) {
			// Writes the command, the success byte, the message, an int that is 0 on success and 1
			// otherwise, and an empty string. For example head(120007, false, "x") writes 4 + 1 +
			// (4 + 1) + 4 + 4 = 18 bytes.
			return new Packet().i(command).b(success).s(message).i(success ? 0 : 1).s("");
		}

		/**
		 * Writes the low n bytes of v, lowest first; write(int) keeps only the low 8 bits of each
		 * shifted value, so le(0x0102, 2) writes 02 then 01.
		 */
		private Packet le(long v, int n) {
			for (int k = 0; k < n; k++) {
				out.write((int) (v >>> (8 * k)));
			}
			return this;
		}

		public Packet i(int v) {
			return le(v, 4);
		}

		public Packet l(long v) {
			return le(v, 8);
		}

		/**
		 * A double travels as its IEEE 754 bit pattern in 8 little-endian bytes.
		 */
		public Packet d(double v) {
			return l(Double.doubleToLongBits(v));
		}

		public Packet b(boolean v) {
			return le(v ? 1 : 0, 1);
		}

		/**
		 * The prefix is the UTF-8 byte count, not the char count, so a multi-byte character adds
		 * more than one to it.
		 */
		public Packet s(String v) {
			byte[] b = v.getBytes(StandardCharsets.UTF_8);
			i(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		/** A nested packet: its length, then its bytes. */
		public Packet packet(Packet p) {
			// bytes() returns a copy, so later writes to p do not show up in this packet.
			byte[] b = p.bytes();
			i(b.length);
			out.write(b, 0, b.length);
			return this;
		}

		public byte[] bytes() {
			return out.toByteArray();
		}
	}

	private PayServer() throws IOException {
		// Port 0 lets the OS pick any free port on the loopback address; a backlog of 0 means the
		// system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	/** Starts the server once per class loader, forgets earlier answers and requests, and points PayConfig here. */
	public static synchronized PayServer start() {
		try {
			if (running == null) {
				running = new PayServer();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		// Reset on every call, so each test starts with no answers, no recorded requests and no
		// init body.
		running.answers.clear();
		running.requests.clear();
		running.init = null;
		// The port is known only after binding, so the URLs are rebuilt here each time from the
		// bound address.
		PayConfig.BASE_URL = "http://localhost:" + running.server.getAddress().getPort();
		PayConfig.PAY_URL = PayConfig.BASE_URL + "/paysdk.ashx";
		PayConfig.PAY_URL_FORMAT = PayConfig.BASE_URL + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
		// Queries use the same URL format, so they reach serve() like pay requests.
		PayConfig.QUERY_URL_FORMAT = PayConfig.PAY_URL_FORMAT;
		return running;
	}

	public void answer(int command, Packet packet) {
		// Keeps the bytes as they are now; a later answer for the same command replaces this one.
		answers.put(command, packet.bytes());
	}

	/** The last request with the command, or null. */
	public Request request(int command) {
		// Walks backwards so the newest matching request wins when a command was sent more than
		// once.
		for (int k = requests.size() - 1; k >= 0; k--) {
			if (requests.get(k).command == command) {
				return requests.get(k);
			}
		}
		return null;
	}

	private static String string(ByteBuffer in) {
		// Reads a 4-byte length, then that many UTF-8 bytes; a length past the buffer's end makes
		// get throw BufferUnderflowException.
		byte[] b = new byte[in.getInt()];
		in.get(b);
		return new String(b, StandardCharsets.UTF_8);
	}

	private void serve(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] answer;
		// The init query is recognised by its query string alone and is never recorded in
		// requests.
		if (query != null && query.contains("Action=init")) {
			answer = init == null ? null : init.getBytes(StandardCharsets.UTF_8);
		} else {
			Request request = new Request();
			request.query = query;
			// An empty body leaves command at 0, so such a request is still recorded and is
			// answered only if a test set an answer for command 0.
			if (body.length > 0) {
				// The field order follows the request the pay module writes: an int command, two
				// longs for the ids, then four length-prefixed strings.
				ByteBuffer in = ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN);
				request.command = in.getInt();
				request.merchantId = in.getLong();
				request.appId = in.getLong();
				request.version = string(in);
				request.session = string(in);
				request.body = string(in);
				request.sign = string(in);
			}
			requests.add(request);
			answer = answers.get(request.command);
		}
		// Length -1 tells HttpServer no body follows; a command with no answer set gets 404.
		exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
		// Closing the response stream completes the exchange, even when nothing is written.
		try (OutputStream out = exchange.getResponseBody()) {
			if (answer != null) {
				out.write(answer);
			}
		}
	}

	/** Runs the main thread's work until the condition holds, for at most ten seconds. */
	public static void await(BooleanSupplier condition) {
		// Wall-clock deadline; when it passes the method just returns, so callers assert
		// afterwards to catch a timeout.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			// Each turn advances the main looper by 50 ms and runs what is due, so callbacks
			// posted after an HTTP reply reach the UI.
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}
}
