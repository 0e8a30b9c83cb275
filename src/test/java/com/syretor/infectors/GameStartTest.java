/*
 * Checks the first launch: after GameHarness.start the splash is current, its first stage is a
 * ScreenGameBoard on world SIMPLE at stage 0, and the harness has recorded no exception along the
 * way.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.ScreenSplash;

import org.junit.Test;

public class GameStartTest {

	@Test
	public void splashLoadsEverythingAndFirstTapOpensSimpleStageZero() throws Exception {
		GameHarness.start();
		assertTrue(GameHarness.screen() instanceof ScreenSplash);
		assertTrue(GameHarness.firstStage() instanceof ScreenGameBoard);
		assertEquals(PlayerStatus.Worlds.SIMPLE, PlayerStatus.getWorld());
		assertEquals(0, PlayerStatus.getStage());
		assertFalse(GameHarness.exceptionSeen());
	}
}
