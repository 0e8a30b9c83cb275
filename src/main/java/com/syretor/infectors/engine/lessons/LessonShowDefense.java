/*
 * Pauses play when a neutral cell first takes damage, marks it with a "Defense" label and pointer
 * line, and waits for an Understood tap. Unlike the cooldown lesson, the search runs in
 * conditionToNext, not update. update only handles the dismissal while paused and returns true
 * until the pause starts. Once done, conditionToNext re-enables pre-render processing and resets
 * the last update time. resume creates the label and button used while paused.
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
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Visual;

import java.util.Date;

public class LessonShowDefense extends BaseScreen.Lesson
{
	private ScreenGameBoard gameBoard;

	private Cell damagedCell;
	private String lblDefense;
	private Button btnUnderstood;

	private boolean stopsGame = false;
	private boolean done = false;

	public LessonShowDefense(ScreenGameBoard baseScreen, int salt)
	{
		super(baseScreen, salt);

		this.gameBoard = baseScreen;
	}

	@Override public void resume()
	{
		lblDefense = Visual.Lang.getString("Defense");
		// Same layout as the cooldown lesson's button: 400 by 125 scaled, centred, with its y 200
		// scaled units short of the screen height.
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
				// Back or a tap inside the button sets done, and the next conditionToNext call
				// then resumes the game.
				if (btnUnderstood.contains(gameBoard.getPlayability().tapPosition()))
				{
					done = true;
				}
			}

			return false;
		}

		return true;
	}

	@Override public void render(SpriteBatch batch)
	{
		if (stopsGame)
		{
			if (damagedCell != null)
			{
				// The pointer starts 0.75 of the cell width across and 0.3 up, then runs one width
				// right, with the label right-aligned to its end.
				float sx = damagedCell.getCalculatedX() + damagedCell.getCalculatedW() * 0.75f;
				float sy = damagedCell.getCalculatedY() + damagedCell.getCalculatedW() * 0.3f;
				Visual.Text.render(batch, lblDefense, Color.WHITE, 48, sx + damagedCell.getCalculatedW() * 1f, sy - getBaseScreen().getDelta() * 20, Visual.Text.HAlign.RIGHT, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
				btnUnderstood.render(batch);

				// Flushing draws the queued sprites before the shape renderer draws, so the line
				// lands on top.
				batch.flush();
				ShapeRenderer sr = Visual.Shaders.getShapeRenderer(batch);
				Gdx.gl.glLineWidth(getBaseScreen().getDelta() * 3);
				sr.begin(ShapeRenderer.ShapeType.Line);
				sr.setColor(Color.WHITE);
				sr.line(sx, sy, sx + damagedCell.getCalculatedW() * 1f, sy);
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
			gameBoard.getRenderAndStatusInfo().setProcessPreRender(true);
			gameBoard.getTimeInfo().setLastUpdate(new Date().getTime());
		}
		else if (!stopsGame)
		{
			// pause the game once a neutral cell has taken damage
			int n = gameBoard.getGameInfo().getObjects().size();
			// This scan runs only while neither paused nor done; the first neutral cell reporting
			// damage is taken, so the pause starts from this poll rather than from update.
			for (int i = 0; i < n; i++)
			{
				BoardObject boardObject = gameBoard.getGameInfo().getObjects().get(i);
				if (boardObject instanceof Cell)
				{
					// Neutral is tested here by team id, not by reference.
					if (boardObject.getTeam().getId() == Team.Teams.NONE)
					{
						if (boardObject.hadTookDamage())
						{
							damagedCell = (Cell) boardObject;
							stopsGame = true;
							gameBoard.getRenderAndStatusInfo().setProcessPreRender(false);
							break;
						}
					}
				}
			}
		}
		// Returns false on the poll that starts the pause, because done is only set later by
		// update.
		return done;
	}

	@Override
	public boolean conditionToPrev()
	{
		return false;
	}
}
