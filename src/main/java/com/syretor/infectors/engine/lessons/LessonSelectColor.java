/*
 * Runs the team-colour selection step. A title image, a flickering decorative cell and a prompt
 * are drawn over the board, and each board object becomes a tappable button. Tapping one makes its
 * team the player's, trims the board to its first six objects, neutralises the rest and saves the
 * choice as the profile. When a profile exists, update applies that team to the board, then fades
 * every overlay element out over 40 seconds. conditionToNext reports completion once that fade
 * reaches zero, and the back button, added last to colors, returns to the main screen.
 */
package com.syretor.infectors.engine.lessons;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class LessonSelectColor extends BaseScreen.Lesson
{
	/**
	 * Title image size in screen pixels and its alpha; texInfectorsA also drives the divider lines
	 * and the completion test.
	 */
	private float texInfectorsW = 0;
	private float texInfectorsH = 0;
	private float texInfectorsA = 1;

	private float texSimpleCellA = 1;
	private Color texSimpleCellC = new Color(Color.WHITE);
	private float texSimpleCellX = 0;
	private float texSimpleCellY = 0;
	private float texSimpleCellS = 0;

	private Color lblSelectYourTeamColorC = new Color(Color.WHITE);
	private String lblSelectYourTeamColor;
	private float lblSelectYourTeamColorX;
	private float lblSelectYourTeamColorY;
	private float lblSelectYourTeamColorS;

	/**
	 * Time the fade began, in milliseconds; 0 means it has not started, so the first profile pass
	 * sets it and later passes fade.
	 */
	private long fadeOutStart = 0;
	private ScreenGameBoard gameBoard;
	private Texture texInfectors;
	private Texture texSimpleCell;
	private Texture texGlowCell;
	private Texture texBack;
	private float texGlowCellX;
	private float texGlowCellY;
	private float texGlowCellS;
	private Color texGlowCellC = new Color(Color.GRAY);
	private ArrayList<Button> colors = new ArrayList<>();

	/**
	 * oneStep makes the first update only load the prompt text; colorSelected is what
	 * conditionToNext returns.
	 */
	private boolean oneStep = false;
	private boolean colorSelected = false;

	public LessonSelectColor(ScreenGameBoard baseScreen, int salt)
	{
		super(baseScreen, salt);

		this.gameBoard = baseScreen;
		texInfectors = InfectMain.getAssetManager().get(AssetDescriptors.SPLASH_INFECTORS);
		texInfectors.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texInfectorsW = texInfectors.getWidth() * baseScreen.getWidthDelta();
		texInfectorsH = texInfectors.getHeight() * baseScreen.getHeightDelta();

		// The decorative cell's side is a quarter of the title texture's height, before scaling.
		float s = texInfectors.getHeight() / 4f;

		texSimpleCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_SIMPLE);
		texSimpleCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		texSimpleCellX = 650 * baseScreen.getWidthDelta();
		texSimpleCellY = 100 * baseScreen.getHeightDelta();
		texSimpleCellS = s * baseScreen.getWidthDelta();

		texGlowCell = InfectMain.getAssetManager().get(AssetDescriptors.CELL_GLOW);
		texGlowCell.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// The glow is four cell sides wide and starts one side left of and below the cell, so it
		// spreads around it; both sizes scale by the width delta only, which keeps them square.
		texGlowCellX = (650 - s) * baseScreen.getWidthDelta();
		texGlowCellY = (100 - s) * baseScreen.getHeightDelta();
		texGlowCellS = s * 4f * baseScreen.getWidthDelta();

		texBack = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
		texBack.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
	}

	@Override
	public void resume()
	{
	}

	@Override
	public boolean update()
	{
		// random flicker of the decorative cell; its colours are private copies, since the fade
		// writes their alpha
		if (texSimpleCellC.equals(Color.WHITE))
		{
			if (Util.randInt(100) == 0)
			{
				texSimpleCellC.set(Color.GRAY);
				texGlowCellC.set(Color.DARK_GRAY);
			}
		}
		else if (Util.randInt(10) == 0)
		{
			// Color.equals also compares alpha, so once fading starts the colour never matches
			// WHITE; this set then restores full alpha until the fade writes alpha again further
			// down the same call.
			texSimpleCellC.set(Color.WHITE);
			texGlowCellC.set(Color.GRAY);
		}

		// The first call only prepares the label and returns true; every later call returns false.
		if (!oneStep)
		{
			oneStep = true;
			if (lblSelectYourTeamColor == null)
			{
				lblSelectYourTeamColor = Visual.Lang.getString("Select your team color");
				lblSelectYourTeamColorX = 540 * gameBoard.getWidthDelta();
				lblSelectYourTeamColorY = 450 * gameBoard.getHeightDelta();
				lblSelectYourTeamColorS = 56;
			}

			return true;
		}

		if (PlayerStatus.getProfile() != null)
		{
			if (fadeOutStart == 0)
			{
				// First profile pass: the profile team is applied to the board once, and fading
				// starts on the next call.
				fadeOutStart = System.currentTimeMillis();

				Team profileTeam = PlayerStatus.getProfile();
				Team noneTeam = new Team(Team.Teams.NONE);
				gameBoard.getGameInfo().setPlayerTeam(profileTeam);

				// Repeatedly removing index 6 keeps only the first six objects; a shorter list is
				// left as is.
				while (gameBoard.getGameInfo().getObjects().size() > 6)
				{
					gameBoard.getGameInfo().getObjects().remove(6);
				}

				int n = gameBoard.getGameInfo().getObjects().size();

				for (int i = 0; i < n; i++)
				{
					BoardObject bo = gameBoard.getGameInfo().getObjects().get(i);
					// Teams are compared by reference, and every non-matching object gets a fresh
					// neutral team and zero energy.
					if (bo.getTeam() != profileTeam)
					{
						bo.setTeam(noneTeam);
						bo.setEnergy(0);
					}
				}
			}
			else
			{
				// The fade lasts 40 seconds: after 10000 ms tick is 0.25 and every faded alpha is
				// 0.75; the clamp stops alpha from going below 0.
				float tick = (System.currentTimeMillis() - fadeOutStart) / 40000f;
				if (tick > 1)
				{
					tick = 1;
				}

				texSimpleCellC.a = 1 - tick;
				texGlowCellC.a = 1 - tick;
				texSimpleCellA = 1 - tick;
				texInfectorsA = 1 - tick;
				lblSelectYourTeamColorC.a = 1 - tick;
				// The back button is last in colors, and its label colour tints the back arrow in
				// render.
				colors.get(colors.size() - 1).getLabelColor().a = 1 - tick;
			}

			// Alpha reaches 0 only when tick is clamped to 1, that is 40000 ms after fadeOutStart.
			if (texInfectorsA <= 0)
			{
				colorSelected = true;
			}
		}
		else
		{
			if (colors.size() == 0)
			{
				// one button per board object, plus the back button last
				int n = gameBoard.getGameInfo().getObjects().size();
				for (int i = 0; i < n ; i++)
				{
					BoardObject bo = gameBoard.getGameInfo().getObjects().get(i);
					// Each button is square, sized by the object's calculated width, and tagged
					// with its object so a tap can find it.
					colors.add(new Button("", bo.getCalculatedX(), bo.getCalculatedY(), bo.getCalculatedW(), bo.getCalculatedW()).setTag(bo));
				}
				// The back button sits at (20, 1775) scaled and is 125 by 125; it is added last,
				// which render and the fade rely on.
				colors.add(new Button("", gameBoard.getWidthDelta() * 20, gameBoard.getHeightDelta() * 1775, gameBoard.getWidthDelta() * 125, gameBoard.getHeightDelta() * 125).setLabelColor(new Color(Color.WHITE)).setOnClickListener(new Button.OnClick()
				{
					@Override public void onClick(Button forButton)
					{
						gameBoard.loadScreen(InfectMain.Screens.Main);
					}
				}));
			}
			else
			{
				if (gameBoard.getPlayability().isBack())
				{
					gameBoard.loadScreen(InfectMain.Screens.Main);
				}
				else if (gameBoard.getPlayability().isTap())
				{
					Vector2 tap = gameBoard.getPlayability().tapPosition();
					int n = colors.size();
					for (int i = 0; i < n; i++)
					{
						Button b = colors.get(i);
						// A true click ends the scan and the update at once; otherwise the first
						// button containing the tap is handled below and also ends the update.
						if (b.click(tap))
						{
							return false;
						}

						if (b.contains(tap))
						{
							if (b.getTag() != null)
							{
								// Tagged objects are cast to Cell; the back button has no tag and
								// does nothing here.
								Cell cell = (Cell)b.getTag();
								// A new Team built from the cell's id becomes the player's team.
								// The board is then trimmed to six objects as in the profile
								// branch, and every object except this cell is neutralised.
								Team selectedTeam = new Team(cell.getTeam().getId());
								Team noneTeam = new Team(Team.Teams.NONE);
								gameBoard.getGameInfo().setPlayerTeam(selectedTeam);

								while (gameBoard.getGameInfo().getObjects().size() > 6)
								{
									gameBoard.getGameInfo().getObjects().remove(6);
								}

								cell.setTeam(selectedTeam);
								int nn = gameBoard.getGameInfo().getObjects().size();

								for (int ii = 0; ii < nn; ii++)
								{
									BoardObject bo = gameBoard.getGameInfo().getObjects().get(ii);
									if (bo != cell)
									{
										bo.setTeam(noneTeam);
										bo.setEnergy(0);
									}
								}

								// Once getProfile returns a profile, the fade branch above handles
								// later updates.
								PlayerStatus.saveProfile(selectedTeam);
								GA.getInstance().event(gameBoard.getName(), "Game action", "Select color", selectedTeam.getId().getName(), 0);
							}

							return false;
						}
					}
				}
			}
		}

		return false;
	}

	@Override
	public void render(SpriteBatch batch)
	{
		if (texInfectors == null)
		{
			return;
		}

		// The title is drawn tinted by its alpha, scaled to texInfectorsW by texInfectorsH and
		// flipped vertically, and is skipped once fully faded.
		float ta = texInfectorsA;
		if (ta > 0)
		{
			batch.setColor(1f, 1f, 1f, ta);
			batch.draw(texInfectors, 0, 0, texInfectorsW, texInfectorsH, 0, 0, texInfectors.getWidth(), texInfectors.getHeight(), false, true);
		}

		ta = texSimpleCellA;
		if (ta > 0)
		{
			// The glow is drawn plainly first, then the cell is drawn inside the cell shader's
			// begin/end pair.
			batch.setColor(texGlowCellC);
			batch.draw(texGlowCell, texGlowCellX, texGlowCellY, texGlowCellS, texGlowCellS);
			Visual.Shaders.drawCellBegin(batch, gameBoard.getPixelHeight());
			Visual.Shaders.drawCell(batch, texSimpleCell, texSimpleCellC, 1f, 0f, 1f, texSimpleCellX, texSimpleCellY, texSimpleCellS);
			Visual.Shaders.drawCellEnd(batch);
		}

		Visual.Text.render(batch, lblSelectYourTeamColor, lblSelectYourTeamColorC, lblSelectYourTeamColorS, lblSelectYourTeamColorX, lblSelectYourTeamColorY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER, Visual.Text.Type.FONT_OPEN_SANS);

		// Two full-width divider lines, 5 scaled units thick, fade with the title alpha: one 50
		// scaled units past the prompt's y and one at 1712.5.
		batch.setColor(1f, 1f, 1f, texInfectorsA);
		batch.draw(Visual.Other.getPoint(), 0, lblSelectYourTeamColorY + gameBoard.getHeightDelta() * 50, gameBoard.getPixelWidth(), gameBoard.getHeightDelta() * 5, 0, 0, 1, 1, false, true);
		batch.draw(Visual.Other.getPoint(), 0, gameBoard.getHeightDelta() * 1712.5f, gameBoard.getPixelWidth(), gameBoard.getHeightDelta() * 5, 0, 0, 1, 1, false, true);

		if (colors.size() > 0)
		{
			Button back = colors.get(colors.size() - 1);
			// The arrow uses the back button's label colour, so it fades with the rest.
			batch.setColor(back.getLabelColor());
			batch.draw(texBack, back.getX(), back.getY(), back.getWidth(), back.getHeight(), 0, 0, texBack.getWidth(), texBack.getHeight(), false, true);
		}
	}

	@Override
	public void dispose()
	{

	}

	@Override
	public boolean conditionToNext()
	{
		// True once the profile branch has faded the intro out.
		return colorSelected;
	}

	@Override
	public boolean conditionToPrev()
	{
		return false;
	}
}
