/*
 * Shows the stage-selection screen for the current world. resume builds the player card, the
 * labels, a progress-bar texture and the button list: a back arrow followed by one button per
 * stage in columns of five that scroll sideways. update scrolls on drag with smoothed inertia, and
 * turns a tap on an unlocked stage into a difficulty and challenge level before loading the game.
 * updateIn and updateOut fade every element by alpha, and render draws the visible buttons with
 * star icons taken from the score bits. resume must run before update, render or setMoveX, because
 * it creates the button list.
 */
package com.syretor.infectors.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.assets.AssetDescriptors;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.utils.Visual;

import java.util.ArrayList;

public class ScreenStages extends BaseScreen {
	/**
	 * Leftmost allowed scroll offset, zero or negative, recomputed in resume from the stage count;
	 * it is static, so every instance shares it.
	 */
	private static int MAX_X;

	private Texture texAble, texUnable, texStarOn, texStarOff, texBar;
	private Texture texPlayerCard;
	/**
	 * Alpha of the player card; only updateOut changes it, and only when leaving for the game
	 * screen.
	 */
	private float texPlayerCardA = 1f;
	private String lblSelect;
	private float lblSelectX;
	private float lblSelectY;
	private Color lblSelectC = new Color(Color.WHITE);
	private String lblProgress;
	private float lblProgressX;
	private float lblProgressY;
	private Color lblProgressC = new Color(Color.WHITE);

	private ArrayList<Button> buttons;
	/**
	 * moveX is the current horizontal scroll offset, kept within [MAX_X, 0]; moveXSpeed is a
	 * smoothed per-frame delta used for inertia after a drag ends.
	 */
	private float moveX = 0, moveXSpeed = 0;
	private Team profile = PlayerStatus.getProfile();

	public ScreenStages(int width, int height) {
		super("Stages", width, height, 400L, 400L);
	}

	public float getMoveX() {
		return moveX;
	}

	public void setMoveX(float moveX) {
		// Clamps the offset, then moves every stage button to its column; index 0, the back arrow,
		// stays put.
		if (moveX > 0) {
			moveX = 0;
		} else if (moveX < MAX_X) {
			moveX = MAX_X;
		}
		this.moveX = moveX;

		int end = buttons.size();
		for (int i = 1; i < end; ++i) {
			// Column step here is 292 units, which overrides the 242 used when the buttons are
			// built; stage index 5 (i=6) lands at (100+292)*widthDelta + moveX.
			buttons.get(i).setX((100 + (i - 1) / 5 * 292) * getWidthDelta() + moveX);
		}
	}

	public void setMoveXSpeed(float moveXSpeed) {
		// Weighted average of the old speed and the new sample: old 30 with sample 0 gives 20.
		this.moveXSpeed = (this.moveXSpeed * 2 + moveXSpeed) / 3;
	}

	@Override
	public void resume() {
		// The card is regenerated on every resume, so the previous texture is disposed first.
		if (texPlayerCard != null) texPlayerCard.dispose();
		texPlayerCard = profile.generateCard(getWidthDelta(), getHeightDelta(), PlayerStatus.getStagesClearedPercentage());
		texPlayerCard.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		texStarOn = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_ON);
		texStarOn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		texStarOff = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_STAR_OFF);
		texStarOff.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		lblSelect = Visual.Lang.getString("Select a stage to play");
		lblSelectX = getPixelWidth() / 2f;
		lblSelectY = texPlayerCard.getHeight() + 75 * getHeightDelta();

		lblProgress = PlayerStatus.getStagesClearedPercentage(PlayerStatus.getWorld());
		lblProgressX = getPixelWidth() / 2f;
		lblProgressY = 1797.5f * getHeightDelta();

		// Rebuilt on each resume; index 0 is the back arrow and index i+1 is stage i, and
		// setMoveX, update and render rely on this layout.
		buttons = new ArrayList<Button>();

		Texture texBack = InfectMain.getAssetManager().get(AssetDescriptors.COMPONENTS_BACK_ARROW);
		texBack.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		buttons.add(new Button(null, 20 * getWidthDelta(), 1735 * getHeightDelta(), 125 * getWidthDelta(), 125 * getHeightDelta()).setOnClickListener(new Button.OnClick() {
			@Override
			public void onClick(Button button) {
				loadScreen(InfectMain.Screens.Profile);
			}
		}).setBackgroundTexture(texBack));

		texAble = InfectMain.getAssetManager().get(AssetDescriptors.STAGES_STAGE);
		texAble.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		texUnable = InfectMain.getAssetManager().get(AssetDescriptors.STAGES_LOCK);
		texUnable.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

		int stageCount = PlayerStatus.getWorld().getStages();
		int able = 0;
		for (int i = 0; i < stageCount; ++i) {
			// -1 means locked, otherwise the bits hold the earned stars
			int score = PlayerStatus.isStageAble(PlayerStatus.getWorld(), i);

			// Stage i goes in column i/5, row i%5, on a 225-unit cell plus a 17-unit gap; locked
			// stages get an empty label.
			Button button = new Button(score != -1 ? ((i + 1) + "") : "", (100 + i / 5 * (225 + 17)) * getWidthDelta(), (500 + i % 5 * (225 + 17)) * getHeightDelta(), 225 * getWidthDelta(), 225 * getHeightDelta());
			button.setLabelColor(new Color(Color.WHITE));
			button.setLabelSize(64);
			button.setLabelVerticalAlign(Visual.Text.VAlign.BOTTOM);
			button.setLabelPadding(65 * getHeightDelta());
			button.setBackgroundTexture(score == -1 ? texUnable : texAble);
			// The tag keeps the score so render can draw stars; only unlocked stages are enabled.
			button.setTag(score);
			button.setEnable(score > -1);
			buttons.add(button);
			// able ends as the highest unlocked stage index, used below to bring its column into
			// view.
			if (score >= 0) {
				able = i;
			}
		}
		// With 12 stages there are 12/5=2 full columns, so MAX_X = -((200+584)*widthDelta -
		// pixelWidth).
		MAX_X = -(int) ((200 + (PlayerStatus.getWorld().getStages() / 5 * 292)) * getWidthDelta() - getPixelWidth());
		// Offset becomes (200 - column*292)*widthDelta: column 0 gives +200, clamped to 0, and
		// column 2 gives -384, placing that column at 300 units.
		setMoveX(-(int) ((-200 + (able / 5 * 292)) * getWidthDelta()));

		int ix = (int) (300 * getWidthDelta());
		int iy = (int) (15 * getHeightDelta());

		if (texBar != null) texBar.dispose();
		// Draws the bar off-screen: a dark strip at full width, then a light strip scaled by the
		// fraction of stages cleared.
		SpriteBatch spriteBatch = Visual.Buffer.begin(ix, iy);

		spriteBatch.setColor(PlayerStatus.getProfile().getTintDark());
		spriteBatch.draw(Visual.Other.getPoint(), 0, 0, ix, iy, 0, 0, 1, 1, false, true);
		spriteBatch.setColor(PlayerStatus.getProfile().getTintLight());
		spriteBatch.draw(Visual.Other.getPoint(), 0, 0, ix * PlayerStatus.getStagesClearedPercentageValue(PlayerStatus.getWorld()), iy, 0, 0, 1, 1, false, true);

		texBar = Visual.Buffer.end();

		// One-time prompt once more than half of the SIMPLE world is cleared; the flag is written
		// and flushed before the popup, so it never appears again.
		if (PlayerStatus.getStagesClearedPercentageValue(PlayerStatus.Worlds.SIMPLE) > 0.5f) {
			Preferences prefs = Gdx.app.getPreferences("info.general");
			if (!prefs.getBoolean("review_5", false)) {
				prefs.putBoolean("review_5", true);
				prefs.flush();
				showPopup(Visual.Lang.getString("Are you enjoying?"), new Color(Color.WHITE), new String[]{"", Visual.Lang.getString("Leave a good comment")}, new Color[]{new Color(Color.WHITE), new Color(Color.WHITE)}, new String[]{Visual.Lang.getString("No"), Visual.Lang.getString("Yes")}, new Color[]{new Color(1, 0.75f, 0.75f, 1), new Color(0.75f, 1, 0.75f, 1)});
			}
		}
	}

	@Override
	public void pause() {
	}

	@Override
	public void updateIn(float a) {
		int end = buttons.size();
		for (int i = 0; i < end; ++i) {
			Button bt = buttons.get(i);
			bt.getBackgroundTextureFilter().a = a;
			if (bt.getBackgroundColor() != null) {
				bt.getBackgroundColor().a = a;
			}
			if (bt.getLabelColor() != null) {
				bt.getLabelColor().a = a;
			}
		}
		lblSelectC.a = a;
		lblProgressC.a = a;
	}

	@Override
	public void update() {
		// While dragging, the offset follows the drag delta, and the speed sample is the change
		// actually applied after clamping.
		if (getPlayability().isMove()) {
			float tmp = getMoveX();
			setMoveX(getMoveX() - (getPlayability().moveStartPositionX() - getPlayability().moveEndPositionX()));
			setMoveXSpeed(getMoveX() - tmp);
		} else {
			if (moveXSpeed != 0) {
				setMoveX(getMoveX() + moveXSpeed);
				// Inertia decays by 0.9 each frame and stops once it falls below one width unit.
				if (Math.abs(moveXSpeed *= 0.9f) < getWidthDelta()) {
					moveXSpeed = 0;
				}
			}
			if (getPlayability().isBack()) {
				loadScreen(InfectMain.Screens.Worlds);
			} else if (getPlayability().isTap()) {
				Vector2 tap = getPlayability().tapPosition();
				int end = buttons.size();
				int level;
				// Only the first button that contains the tap is handled; the loop then breaks.
				for (int i = 0; i < end; ++i) {
					if (buttons.get(i).contains(tap)) {
						if (i == 0) {
							loadScreen(InfectMain.Screens.Worlds);
						} else if (PlayerStatus.isStageAble(PlayerStatus.getWorld(), i - 1) != -1) {
							PlayerStatus.setStage(i - 1);
							// World id 1 gives 100 (HARD, challenge 80); world 3, stage 7 gives
							// 10+7/3=12 (EASY, challenge 12); other ids below 2 give 0.
							level = 0;
							if (PlayerStatus.getWorld().getId() == 1) {
								level += 100;
							} else if (PlayerStatus.getWorld().getId() >= 2) {
								level += (PlayerStatus.getWorld().getId() - 2) * 10 + PlayerStatus.getStage() / 3;
							}
							if (level < 30) {
								Configurations.setDifficultLevel(Configurations.Difficult.EASY);
								Configurations.setChallengeLevel(level);
							} else if (level < 60) {
								Configurations.setDifficultLevel(Configurations.Difficult.MEDIUM);
								Configurations.setChallengeLevel(level - 10);
							} else {
								Configurations.setDifficultLevel(Configurations.Difficult.HARD);
								Configurations.setChallengeLevel(level - 20);
							}
							loadScreen(InfectMain.Screens.Game);
						}
						break;
					}
				}
			}
		}
	}

	@Override
	public void updateOut(float a) {
		// Inverts progress so alpha runs from 1 down to 0 as the screen leaves.
		a = 1 - a;
		int end = buttons.size();
		for (int i = 0; i < end; ++i) {
			Button bt = buttons.get(i);
			bt.getBackgroundTextureFilter().a = a;
			if (bt.getBackgroundColor() != null) {
				bt.getBackgroundColor().a = a;
			}
			if (bt.getLabelColor() != null) {
				bt.getLabelColor().a = a;
			}
		}
		lblSelectC.a = a;
		lblProgressC.a = a;
		// The card stays visible unless the next screen is the game.
		if (nextScreen() == InfectMain.Screens.Game) {
			texPlayerCardA = a;
		}
	}

	@Override
	public void render(SpriteBatch spriteBatch) {
		spriteBatch.setColor(1, 1, 1, texPlayerCardA);
		spriteBatch.draw(texPlayerCard, 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), 0, 0, texPlayerCard.getWidth(), texPlayerCard.getHeight(), false, true);

		Visual.Text.render(spriteBatch, lblSelect, lblSelectC, 72, lblSelectX, lblSelectY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER);
		Visual.Text.render(spriteBatch, lblProgress, lblProgressC, 48, lblProgressX, lblProgressY, Visual.Text.HAlign.CENTER, Visual.Text.VAlign.CENTER);

		spriteBatch.setColor(1, 1, 1, lblProgressC.a);
		// The bar is centred 50 units below the progress label and fades with the label's alpha.
		spriteBatch.draw(texBar, (getPixelWidth() - texBar.getWidth()) / 2f, lblProgressY + 50 * getHeightDelta(), texBar.getWidth(), texBar.getHeight(), 0, 0, texBar.getWidth(), texBar.getHeight(), false, true);

		int end = buttons.size();
		for (int i = 0; i < end; ++i) {
			Button bt = buttons.get(i);
			// only draw buttons that are on screen
			if (!(bt.getX() + bt.getWidth() < 0) && !(bt.getX() > getPixelWidth())) {
				bt.render(spriteBatch);

				if (bt.getTag() != null) {
					int t = (Integer) bt.getTag();
					if (t >= 0) {
						int k = 0;
						// three stars, one bit each
						for (int j = 1; j < 7; j *= 2, ++k) {
							Texture tx;
							if (t > 0 && (t & j) > 0) {
								spriteBatch.setColor(Color.YELLOW.r, Color.YELLOW.g, Color.YELLOW.b, bt.getBackgroundTextureFilter().a);
								tx = texStarOn;
							} else {
								spriteBatch.setColor(Color.GRAY.r, Color.GRAY.g, Color.GRAY.b, bt.getBackgroundTextureFilter().a);
								tx = texStarOff;
							}
							float ix = bt.getX() + (bt.getWidth() / 3f) * k - getHeightDelta() * 5;
							float iy = bt.getY() - (k % 2 == 0 ? 0 : (15 * getHeightDelta()));
							float iw = bt.getWidth() / 3f + getWidthDelta() * 10;
							float ih = bt.getHeight() / 3f + getHeightDelta() * 10;
							// Each star is a third of the button wide plus 10 units, so
							// neighbouring stars overlap slightly; both textures are sampled at
							// the on-star size.
							spriteBatch.draw(tx, ix, iy, iw, ih, 0, 0, texStarOn.getWidth(), texStarOn.getHeight(), false, true);
						}
					}
				}
			}
		}
	}

	@Override
	public void popupResult(int result) {
		// Result 2 opens the store app; any other result does nothing.
		if (result == 2) {
			InfectMain.openStoreApp();
		}
	}
}
