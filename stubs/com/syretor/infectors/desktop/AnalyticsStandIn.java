package com.syretor.infectors.desktop;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the analytics collect endpoint, which can't be reached here: an HTTP endpoint on
 * loopback that prints the parameters of each hit it is posted. Start the game with
 * -Dga.collect=http://127.0.0.1:PORT/collect to send it the hits.
 */
public class AnalyticsStandIn {

	/** The hits received, in order. */
	public final BlockingQueue<Map<String, String>> hits = new LinkedBlockingQueue<>();
	private final HttpServer server;

	public AnalyticsStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/collect", exchange -> {
			Map<String, String> hit = new LinkedHashMap<>();
			try (InputStream body = exchange.getRequestBody()) {
				for (String pair : new String(body.readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int at = pair.indexOf('=');
					if (at > 0) hit.put(URLDecoder.decode(pair.substring(0, at), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8));
				}
			}
			System.out.println("hit " + hit);
			hits.add(hit);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		AnalyticsStandIn standIn = new AnalyticsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("analytics stand-in: http://127.0.0.1:" + standIn.port() + "/collect");
	}
}
