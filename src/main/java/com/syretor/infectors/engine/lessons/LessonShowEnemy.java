/*
 * Labels the first enemy cell with a warning text while the board is playing, and finishes on the
 * next tap. resume picks the enemy, update recomputes the label position on each call so it tracks
 * the cell, and render draws it. If no enemy is found, nothing is drawn, but a tap still ends the
 * lesson.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

public class LessonShowEnemy extends BaseScreen.Lesson
{
	private ScreenGameBoard gameBoard;

	private String lblEnemy;
	private float lblEnemyX;
	private float lblEnemyY;
	private Cell enemy;
	private boolean done;

	public LessonShowEnemy(ScreenGameBoard baseScreen, int salt)
	{
		super(baseScreen, salt);

		this.gameBoard = baseScreen;
	}

	@Override
	public void resume()
	{
		// first cell owned by another, non-neutral team
		int n = gameBoard.getGameInfo().getObjects().size();
		for (int i = 0; i < n; i++)
		{
			BoardObject boardObject = gameBoard.getGameInfo().getObjects().get(i);
			if (boardObject instanceof Cell)
			{
				// Neutral cells are skipped by id and the player's own by team reference; the
				// first remaining cell becomes the enemy.
				if (boardObject.getTeam().getId() != Team.Teams.NONE)
				{
					if (boardObject.getTeam() != gameBoard.getGameInfo().getPlayerTeam())
					{
						enemy = (Cell) boardObject;
						break;
					}
				}
			}
		}
	}

	@Override
	public boolean update()
	{
		// Outside PLAYING the lesson neither reacts to taps nor moves the label, and it returns
		// true.
		if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING)
		{
			return true;
		}

		if (gameBoard.getPlayability().isTap())
		{
			done = true;
		}
		else if (enemy != null)
		{
			if (lblEnemy == null)
			{
				lblEnemy = Visual.Lang.getString("Others colors are yours enemies");
			}
			lblEnemyX = enemy.getCalculatedX() + enemy.getCalculatedW() / 2f;
			// Cells in the lower half of the pixel height get the label 50 scaled units past their
			// far edge, and others get it 25 units before their y. For example, with height 1920,
			// delta 1 and a cell at y 300 with h 100, the label y is 450.
			if (enemy.getCalculatedY() < getBaseScreen().getPixelHeight() / 2)
			{
				lblEnemyY = (enemy.getCalculatedY() + enemy.getCalculatedH()) + getBaseScreen().getHeightDelta() * 50;
			}
			else
			{
				lblEnemyY = enemy.getCalculatedY() - getBaseScreen().getHeightDelta() * 25;
			}
		}

		return false;
	}

	@Override
	public void render(SpriteBatch batch)
	{
		if (gameBoard.getStatus() != ScreenGameBoard.Status.PLAYING)
		{
			return;
		}

		if (lblEnemy != null)
		{
			Visual.Text.render(batch, lblEnemy, Color.WHITE, 48f, lblEnemyX, lblEnemyY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.BOTTOM, Visual.Text.Type.FONT_OPEN_SANS);
		}
	}

	@Override
	public void dispose()
	{
	}

	@Override
	public boolean conditionToNext()
	{
		return done;
	}

	@Override
	public boolean conditionToPrev()
	{
		return false;
	}
}
