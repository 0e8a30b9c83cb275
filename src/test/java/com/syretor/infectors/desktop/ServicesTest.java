/*
 * Runs the game's analytics and server clients against local listeners. AnalyticsStandIn receives
 * the posted hits, and its address is passed to the game through the ga.collect property before
 * start. GameServerStandIn receives the server greeting on loopback, and its address is passed
 * through server.host.
 */
package com.syretor.infectors.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Net;
import com.syretor.infectors.GameHarness;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.engine.network.ServerConnection;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ServicesTest {

	@Test
	public void analyticsHitsReachTheCollectEndpoint() throws Exception {
		// Port 0 lets the system choose a free port, which port() then reports.
		AnalyticsStandIn collect = new AnalyticsStandIn(0);
		System.setProperty("ga.collect", "http://127.0.0.1:" + collect.port() + "/collect");
		GameHarness.start();

		// The splash's screen view opens the session.
		Map<String, String> first = collect.hits.poll(30, TimeUnit.SECONDS);
		// In Measurement Protocol terms, the first hit is a screenview (t) with session control
		// start (sc) and screen name Splash (cd).
		assertEquals("screenview", first.get("t"));
		assertEquals("start", first.get("sc"));
		assertEquals("Splash", first.get("cd"));

		GA.getInstance().event("Store", "Store", "Transaction", "Buy", 5);
		GA.getInstance().exception("Store:update", new IllegalStateException("broken"), false);
		// The event and exception hits may arrive in either order, so they are stored by their t
		// value.
		Map<String, Map<String, String>> byType = new HashMap<>();
		for (int i = 0; i < 2; i++) {
			Map<String, String> hit = collect.hits.poll(30, TimeUnit.SECONDS);
			byType.put(hit.get("t"), hit);
		}
		assertEquals("Buy", byType.get("event").get("el"));
		// The value 5 is sent as 5.0, and the false fatal flag below is sent as 0.
		assertEquals("5.0", byType.get("event").get("ev"));
		assertTrue(byType.get("exception").get("exd").contains("IllegalStateException: broken"));
		assertEquals("0", byType.get("exception").get("exf"));

		// end must post a hit whose session control is end.
		GA.getInstance().end();
		assertEquals("end", collect.hits.poll(30, TimeUnit.SECONDS).get("sc"));
	}

	@Test
	public void serverConnectionGreetsTheGameServer() throws Exception {
		GameServerStandIn server = new GameServerStandIn();
		try {
			System.setProperty("server.host", "127.0.0.1");
			// A Gdx.net is built from the LWJGL3 backend only when none is set yet.
			if (Gdx.net == null) Gdx.net = new Lwjgl3Net(new Lwjgl3ApplicationConfiguration());
			new ServerConnection();
			// Constructing ServerConnection must make the listener receive a greeting within 10
			// seconds, and its start is checked.
			assertTrue(server.greetings.poll(10, TimeUnit.SECONDS).startsWith("Olha l"));
		} finally {
			// The socket is closed in finally, so port 9021 is freed even when the assert fails.
			server.close();
		}
	}
}
