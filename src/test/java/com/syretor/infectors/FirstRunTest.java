package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.badlogic.gdx.graphics.Color;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.engine.Team;

import org.junit.Test;

public class FirstRunTest {

	@Test
	public void simpleStageZeroIsWonOnlyAfterTheOthersAreInfected() throws Exception {
		ScreenGameBoard board = GameHarness.firstStage();
		GameHarness.waitFor(() -> board.getStatus() == ScreenGameBoard.Status.PLAYING, 30000);
		Thread.sleep(1000);

		// Pick the colour of the first cell, as a player taps it.
		Cell picked = GameHarness.onRender(() -> (Cell) board.getGameInfo().getObjects().get(0));
		float[] at = GameHarness.onRender(() -> new float[] {picked.getCalculatedX() + picked.getCalculatedW() / 2, picked.getCalculatedY() + picked.getCalculatedW() / 2});
		for (int i = 0; i < 50 && PlayerStatus.getProfile() == null; i++) {
			GameHarness.tap(at[0], at[1]);
			Thread.sleep(300);
		}
		assertNotEquals(Team.Teams.NONE, PlayerStatus.getProfile().getId());

		// The intro fades out before the next lesson, and leaves the shared colours as they were.
		Thread.sleep(2000);
		assertEquals(0, board.getLessonIndex());
		assertEquals(1f, Color.WHITE.a, 0f);
		assertEquals(1f, Color.GRAY.a, 0f);
		assertEquals(ScreenGameBoard.Status.PLAYING, board.getStatus());
		assertEquals(Stage.ObjectiveStatus.NONE, board.getStageInfo().getMainObjectiveStatus());

		// The player infects the grey cells one by one, through the tutorial: the stage is won.
		for (int i = 0; i < 100 && board.getStageInfo().getMainObjectiveStatus() == Stage.ObjectiveStatus.NONE; i++) {
			float[] move = GameHarness.onRender(() -> {
				Cell from = null, to = null;
				for (BoardObject object : board.getGameInfo().getObjects()) {
					if (!(object instanceof Cell)) continue;
					// The strongest ready cell of the player attacks the weakest grey one.
					if (object.getTeam() == board.getGameInfo().getPlayerTeam() && object.getCooldown() <= 0
							&& (from == null || object.getEnergy() > from.getEnergy())) from = (Cell) object;
					if (object.getTeam().getId() == Team.Teams.NONE && (to == null || object.getEnergy() < to.getEnergy())) to = (Cell) object;
				}
				return from == null || to == null ? null : new float[] {from.getCalculatedX() + from.getCalculatedW() / 2, from.getCalculatedY() + from.getCalculatedW() / 2,
						to.getCalculatedX() + to.getCalculatedW() / 2, to.getCalculatedY() + to.getCalculatedW() / 2};
			});
			if (move != null) {
				GameHarness.tap(move[0], move[1]);
				Thread.sleep(300);
				GameHarness.tap(move[2], move[3]);
			}
			Thread.sleep(500);
		}
		assertEquals(Stage.ObjectiveStatus.DONE, board.getStageInfo().getMainObjectiveStatus());
	}
}
