/*
 * Checks the saved-match path through the game.saved preferences. Pausing mid-match writes a data
 * entry, and a later create continues that board paused. A save whose game.objects key is renamed
 * still lets the stage start with its normal team count. A save made while buying is removed on
 * resume, and a second create builds a new asset manager and still finishes loading. describe
 * turns a board into text, so two boards can be compared as strings.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.specials.BonusArea;
import com.syretor.infectors.screens.ScreenSplash;

import org.junit.Test;

public class SaveGameTest {

	/**
	 * Writes one line per object (id, team id, energy times 1e5, rounded) and one per bonus area
	 * (type, center, owner id). Rounding ignores float noise below 1e-5: energy 0.123456 gives
	 * 12345.6, which rounds to 12346.
	 */
	private static String describe(ScreenGameBoard board) {
		StringBuilder sb = new StringBuilder();
		for (BoardObject object : board.getGameInfo().getObjects()) {
			sb.append(object.getId()).append(' ').append(object.getTeam().getId()).append(' ').append(Math.round(object.getEnergy() * 1e5)).append('\n');
		}
		for (BonusArea area : board.getGameInfo().getBonusAreas()) {
			sb.append(area.getType()).append(' ').append(area.getCenter()).append(' ').append(area.getOwner().getId()).append('\n');
		}
		return sb.toString();
	}

	@Test
	public void leavingMidMatchThenStartingAgainContinuesTheSameBoardPaused() throws Exception {
		// Stage 20 of SIMPLE. The sleep lets the match run before the board is changed and saved.
		ScreenGameBoard board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 20);
		Thread.sleep(1500);
		String before = GameHarness.onRender(() -> {
			// A bonus area owned by the player team is added by hand, so the save must carry bonus
			// areas as well as objects.
			board.getGameInfo().getBonusAreas().add(new BonusArea(board, Action.Type.ITEM_SPEED_AREA, new Vector2(0.4f, 0.6f), 1.25f, board.getGameInfo().getPlayerTeam(), 500));
			// A cell that has not moved yet, as a Create item leaves it when the game is left at once.
			new Cell(9999, 0.5f, 0.5f, board, board.getGameInfo().getPlayerTeam(), 0.01f, 0.005f);
			// pause writes the save, and describe runs in the same block right after it, so the
			// text matches what was written.
			GameHarness.game().pause();
			return describe(board);
		});
		assertTrue(Gdx.app.getPreferences("game.saved").contains("data"));

		// A new start in the same process, as Android may give: the splash and its demo board,
		// then a tap takes the continue path.
		GameHarness.onRender(() -> { GameHarness.game().create(); return null; });
		// The continued board must come back PAUSED and describe exactly as before, including the
		// added area and cell 9999.
		GameHarness.waitFor(() -> GameHarness.screen() instanceof ScreenSplash, 30000);
		ScreenGameBoard continued = GameHarness.firstStage();
		GameHarness.waitFor(() -> continued.getStatus() == ScreenGameBoard.Status.PAUSED, 30000);
		assertEquals(before, GameHarness.onRender(() -> describe(continued)));
		assertFalse(GameHarness.exceptionSeen());
	}

	@Test
	public void aSaveWithAKeyMissingGivesTheStageFresh() throws Exception {
		ScreenGameBoard board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 20);
		// The team count of a normal start of stage 20 is what the fresh start below is compared
		// with.
		int teams = GameHarness.onRender(() -> board.getGameInfo().getPlayingTeams().size());
		GameHarness.onRender(() -> {
			// The saved JSON is rewritten with game.objects renamed to game.lost and flushed, so
			// the next play of the stage meets a save that lacks that key.
			Gdx.app.getPreferences("game.saved").putString("data", board.toJson().replace("\"game.objects\"", "\"game.lost\"")).flush();
			return null;
		});
		ScreenGameBoard fresh = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 20);
		assertEquals(teams, (int) GameHarness.onRender(() -> fresh.getGameInfo().getPlayingTeams().size()));
	}

	@Test
	public void aSaveMadeWhileBuyingIsClearedOnResume() throws Exception {
		ScreenGameBoard board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 20);
		Thread.sleep(1500);
		GameHarness.onRender(() -> {
			// Money is set before the status change, and setStatus with ITEM_SPEED_AREA must leave
			// the board BUYING, as checked below.
			PlayerStatus.getProfile().setMoney(500);
			board.setStatus(Action.Type.ITEM_SPEED_AREA);
			return null;
		});
		assertEquals(ScreenGameBoard.Status.BUYING, board.getStatus());
		// pause writes a save even while buying, and resume must then delete its data entry.
		GameHarness.onRender(() -> { GameHarness.game().pause(); return null; });
		assertTrue(Gdx.app.getPreferences("game.saved").contains("data"));
		GameHarness.onRender(() -> { GameHarness.game().resume(); return null; });
		assertFalse(Gdx.app.getPreferences("game.saved").contains("data"));
	}

	@Test
	public void aSecondCreateInTheSameProcessFinishesLoading() throws Exception {
		GameHarness.start();
		// The first manager is kept so the test can show that the second create replaces it. The
		// wait then needs the splash back and the new manager's progress at 1.
		AssetManager first = InfectMain.getAssetManager();
		GameHarness.onRender(() -> { GameHarness.game().create(); return null; });
		assertNotSame(first, InfectMain.getAssetManager());
		GameHarness.waitFor(() -> GameHarness.screen() instanceof ScreenSplash && InfectMain.getAssetManager().getProgress() >= 1, 30000);
	}
}
