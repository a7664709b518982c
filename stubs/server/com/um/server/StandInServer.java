/*
 * Stand-in for the app's own server, which can't be had here: a small HTTP server on loopback
 * that decodes each request the app sends and answers from its own store (Store): the app server
 * (AppApi, TimelineApi, ShareApi, MaterialApi) and the account server (AccountApi). Paths are taken
 * with or without the "/youpai", "/youpai2" and "/UserApi3" prefixes; the query (device info) is
 * ignored. Files the store holds are served under /files/.
 */
package com.um.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

public class StandInServer {
	interface Api {
		byte[] answer(byte[] body) throws Exception;
	}

	public final Store store = new Store();
	private final HttpServer http;
	private final Map<String, Api> routes = new HashMap<>();

	private StandInServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		new AppApi(this).register(routes);
		new AccountApi(store).register(routes);
		new TimelineApi(store).register(routes);
		new ShareApi(store).register(routes);
		new MaterialApi(this).register(routes);
		http.start();
	}

	/** For the start command: the port comes from youpai.server.port (8765 by default). */
	public static void start() throws IOException {
		start(Integer.getInteger("youpai.server.port", 8765));
	}

	/** Port 0 takes a free port. */
	public static StandInServer start(int port) throws IOException {
		return new StandInServer(port);
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address at which a stored file is served. */
	public String fileUrl(String name) {
		return "http://localhost:" + port() + "/files/" + name;
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().replaceFirst("^/(youpai2|youpai|UserApi3)(?=/)", "");
		byte[] body = exchange.getRequestBody().readAllBytes();
		byte[] reply = null;
		int status = 200;
		try {
			if (path.startsWith("/files/")) {
				reply = store.files.get(path.substring("/files/".length()));
			} else if (routes.containsKey(path)) {
				reply = routes.get(path).answer(body);
			}
			if (reply == null) {
				status = 404;
				reply = new byte[0];
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			reply = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}
}
