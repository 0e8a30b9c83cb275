/*
 * Pauses play the first time a player-owned cell's cooldown passes three quarters, then points at
 * that cell with a "Rest" label and a line and waits for dismissal. update first watches for that
 * trigger and then for the dismissal. conditionToNext resumes pre-render processing and resets the
 * last update time once done. resume creates the label and button that update and render use while
 * paused.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

import java.util.Date;

public class LessonShowCooldown extends BaseScreen.Lesson
{
	private ScreenGameBoard gameBoard;

	private Cell attacker;
	private String lblRest;
	private Button btnUnderstood;

	private boolean stopsGame = false;
	private boolean done = false;

	public LessonShowCooldown(ScreenGameBoard baseScreen, int salt)
	{
		super(baseScreen, salt);

		this.gameBoard = baseScreen;
	}

	@Override public void resume()
	{
		lblRest = Visual.Lang.getString("Rest");
		// The button is 400 by 125 scaled and centred horizontally, with its y 200 scaled units
		// short of the screen height.
		btnUnderstood = new Button(Visual.Lang.getString("Understood"), getBaseScreen().getPixelWidth() / 2f - getBaseScreen().getWidthDelta() * 200, getBaseScreen().getPixelHeight() - getBaseScreen().getHeightDelta() * 200, getBaseScreen().getWidthDelta() * 400, getBaseScreen().getHeightDelta() * 125)
				.setLabelColor(Color.WHITE)
				.setLabelSize(48)
				.setBackgroundColor(Color.DARK_GRAY)
		;
	}

	@Override public boolean update()
	{
		if (stopsGame)
		{
			if (gameBoard.getPlayability().isBack())
			{
				done = true;
			}
			else if (gameBoard.getPlayability().isTap())
			{
				// Dismissal tests containment only, so no click listener is involved; back also
				// dismisses.
				if (btnUnderstood.contains(gameBoard.getPlayability().tapPosition()))
				{
					done = true;
				}
			}

			return false;
		}
		else
		{
			// pause the game once a player cell is mostly on cooldown
			int n = gameBoard.getGameInfo().getObjects().size();
			for (int i = 0; i < n; i++)
			{
				BoardObject boardObject = gameBoard.getGameInfo().getObjects().get(i);
				if (boardObject instanceof Cell)
				{
					// Only cells are checked, and the first player cell over 0.75 wins; ownership
					// is compared by team reference.
					if (boardObject.getCooldownPortion() > 0.75f)
					{
						if (boardObject.getTeam() == gameBoard.getGameInfo().getPlayerTeam())
						{
							attacker = (Cell) boardObject;
							stopsGame = true;
							// Pre-render processing is off during the pause; conditionToNext
							// switches it back on.
							gameBoard.getRenderAndStatusInfo().setProcessPreRender(false);
							break;
						}
					}
				}
			}
		}

		// Returns true while waiting for the trigger, including the call that starts the pause,
		// and false while paused.
		return true;
	}

	@Override public void render(SpriteBatch batch)
	{
		if (stopsGame)
		{
			if (attacker != null)
			{
				// The line starts at the cell's horizontal centre, 0.68 of its width up, and runs
				// one width to the right; the label ends at the line's far end, 20 scaled units
				// off it.
				float sx = attacker.getCalculatedX() + attacker.getCalculatedW() * 0.5f;
				float sy = attacker.getCalculatedY() + attacker.getCalculatedW() * 0.68f;
				Visual.Text.render(batch, lblRest, Color.WHITE, 48, sx + attacker.getCalculatedW() * 1f, sy - getBaseScreen().getDelta() * 20, Visual.Text.HAlign.RIGHT, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
				btnUnderstood.render(batch);

				// Flushing draws the queued sprites before the shape renderer draws, so the line
				// lands on top.
				batch.flush();
				ShapeRenderer sr = Visual.Shaders.getShapeRenderer(batch);
				Gdx.gl.glLineWidth(getBaseScreen().getDelta() * 3);
				sr.begin(ShapeRenderer.ShapeType.Line);
				sr.setColor(Color.WHITE);
				sr.line(sx, sy, sx + attacker.getCalculatedW() * 1f, sy);
				sr.end();
			}
		}
	}

	@Override
	public void dispose()
	{
	}

	@Override public boolean conditionToNext()
	{
		if (done)
		{
			// This runs on every call once done is set, re-enabling pre-render and stamping the
			// last update time as now.
			gameBoard.getRenderAndStatusInfo().setProcessPreRender(true);
			gameBoard.getTimeInfo().setLastUpdate(new Date().getTime());
		}
		return done;
	}

	@Override
	public boolean conditionToPrev()
	{
		return false;
	}
}
