/*
 * Runs a JDK HttpServer on the loopback address, on a port the system picks, with one handler for
 * every path. Each request's URI is added to requests and answered with status 200 and the current
 * body, which answer replaces. close stops the server without delay.
 */
package com.tormelin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** A stand-in server on a free local port: answers every request with one body and keeps the paths asked for. */
public final class CoreServer implements AutoCloseable {
	private final HttpServer server;
	public final List<String> requests = new ArrayList<>();
	/**
	 * It is volatile because the handler reads it on a server thread while tests set it on their
	 * own thread. It starts empty, so a server that has not been given an answer sends a
	 * zero-length body.
	 */
	public volatile byte[] body = new byte[0];

	public CoreServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			synchronized (requests) {
				requests.add(exchange.getRequestURI().toString());
			}
			// The body is read once, so the length sent and the bytes written agree even if answer
			// runs in between.
			byte[] bytes = body;
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
	}

	public void answer(String text) {
		body = text.getBytes(StandardCharsets.UTF_8);
	}

	public String url(String path) {
		// The server was bound with port 0, so the real port is known only from the bound address.
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
