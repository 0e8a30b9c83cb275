package com.syretor.infectors.desktop;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Stand-in for the game server, which can't be had here: it listens on loopback, port 9021, reads
 * each client's greeting, prints it and answers one byte. Point the game at it with
 * -Dserver.host=127.0.0.1.
 */
public class GameServerStandIn {

	public static final int PORT = 9021;

	/** The greetings received, in order. */
	public final BlockingQueue<String> greetings = new LinkedBlockingQueue<>();
	private final ServerSocket server;

	public GameServerStandIn() throws IOException {
		server = new ServerSocket(PORT, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket client = server.accept()) {
					InputStream in = client.getInputStream();
					byte[] buffer = new byte[1024];
					int read = in.read(buffer);
					String greeting = read > 0 ? new String(buffer, 0, read, StandardCharsets.UTF_8) : "";
					System.out.println("greeting " + greeting);
					greetings.add(greeting);
					client.getOutputStream().write(1);
				} catch (IOException e) {
					if (!server.isClosed()) e.printStackTrace();
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	public void close() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws Exception {
		new GameServerStandIn();
		System.out.println("game server stand-in on 127.0.0.1:" + PORT);
		Thread.currentThread().join();
	}
}
