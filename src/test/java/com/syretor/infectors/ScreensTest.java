/*
 * Plays through several screens with GameHarness: choosing Survivor from the worlds list,
 * switching profile tabs on a window taller than 16:9, going on with the item lesson after a tap
 * on the item button, showing a profile lesson that becomes due later, and buying and evolving on
 * the profile screen. Taps are given in the game's design units, multiplied by each screen's
 * getWidthDelta and getHeightDelta to reach pixels. Many steps wait on private fields read through
 * GameHarness.field, because the screens move their pages and popups over time.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.lessons.LessonActivateInItem;
import com.syretor.infectors.engine.lessons.LessonShowTextInfo;
import com.syretor.infectors.screens.InformationStatus;
import com.syretor.infectors.screens.ScreenProfile;
import com.syretor.infectors.screens.ScreenStore;
import com.syretor.infectors.screens.ScreenWorlds;
import com.syretor.infectors.utils.Visual;

import org.junit.Test;

public class ScreensTest {

	@Test
	public void survivorIsChosenFromWorldsAndPlayed() throws Exception {
		GameHarness.profile();
		ScreenWorlds worlds = GameHarness.go(InfectMain.Screens.Worlds, ScreenWorlds.class);
		// The first card after the back arrow is Survivor.
		GameHarness.onRender(() -> GameHarness.button(worlds, "buttons", 1).click());
		// Choosing the card must open a board on world SURVIVOR at stage 0.
		GameHarness.waitFor(() -> GameHarness.screen() instanceof ScreenGameBoard, 30000);
		assertEquals(PlayerStatus.Worlds.SURVIVOR, PlayerStatus.getWorld());
		assertEquals(0, PlayerStatus.getStage());
		// The top bar names the objectives that LessonSurvivor sets.
		ScreenGameBoard board = (ScreenGameBoard) GameHarness.screen();
		// getStageInfo can be null until the stage is set up, so the wait checks that first and
		// then the main objective.
		GameHarness.waitFor(() -> board.getStageInfo() != null && board.getStageInfo().getMainObjective() == Stage.MainObjectives.SURVIVOR, 30000);
		// lblMain must show the translated Survivor text, and lblOptional must stay empty.
		assertEquals(Visual.Lang.getString("Survivor"), GameHarness.field(board, "lblMain"));
		assertEquals("", GameHarness.field(board, "lblOptional"));
	}

	@Test
	public void profileTabsSwitchPagesOnATallScreen() throws Exception {
		GameHarness.profile();
		// Taller than 16:9, where the width and height scales differ.
		GameHarness.onRender(() -> Gdx.graphics.setWindowedMode(450, 960));
		// The test waits until the new width is in place before Profile opens, so the screen
		// scales to 450x960.
		GameHarness.waitFor(() -> Gdx.graphics.getWidth() == 450, 10000);
		ScreenProfile profile = GameHarness.go(InfectMain.Screens.Profile, ScreenProfile.class);
		Thread.sleep(1000);
		// The Mutations tab, where its highlight is drawn: the fourth 270-unit slot at y 500.
		float x = profile.getWidthDelta() * (270 * 3 + 135), y = profile.getHeightDelta() * (500 + 37);
		GameHarness.tap(x, y);
		// The fourth page is reached when moveXTarget equals minus three times distance.
		GameHarness.waitFor(() -> (Float) GameHarness.field(profile, "moveXTarget") == -(Float) GameHarness.field(profile, "distance") * 3, 10000);
		assertTrue(GameHarness.screen() instanceof ScreenProfile);
	}

	@Test
	public void itemTutorialGoesOnAfterATapOnTheItemButton() throws Exception {
		// The wait needs a current lesson that is a LessonActivateInItem. The sleep lets its
		// button settle before the tap.
		ScreenGameBoard board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 10);
		GameHarness.waitFor(() -> board.getLessonIndex() >= 0 && board.getLessons().get(board.getLessonIndex()) instanceof LessonActivateInItem, 30000);
		Thread.sleep(1000);
		// Low on the explosion button, well below its top edge.
		GameHarness.tap(board.getWidthDelta() * 90, board.getPixelHeight() - board.getMapAndScreenInfo().getPaddingB() + board.getHeightDelta() * 150);
		// The tap counts only if the board then uses ITEM_DAMAGE_AREA.
		GameHarness.waitFor(() -> board.getGameInfo().getUsingItem() == Action.Type.ITEM_DAMAGE_AREA, 10000);
	}

	@Test
	public void aProfileLessonAddedOnALaterBuildIsShown() throws Exception {
		GameHarness.profile();
		GameHarness.onRender(() -> {
			// Five saved points make the profile screen start its lessons, and the wait expects
			// index 0.
			PlayerStatus.getProfile().setPoints(5);
			PlayerStatus.saveProfile();
			return null;
		});
		ScreenProfile profile = GameHarness.go(InfectMain.Screens.Profile, ScreenProfile.class);
		GameHarness.waitFor(() -> profile.getLessonIndex() == 0, 10000);
		// The points lessons are over; the items become available and the screen is built again,
		// as an evolve does.
		GameHarness.onRender(() -> {
			// Moving the index past the last lesson ends that list. Enabling damage items and
			// calling resume then builds the screen again.
			profile.setLessonIndex(profile.getLessons().size());
			PlayerStatus.getProfile().setInGameDamageAble(true);
			profile.resume();
			return null;
		});
		Thread.sleep(500);
		// currentLesson must now be a LessonShowTextInfo whose lblInfoUnder holds the translated
		// Points to buy items text.
		Object shown = GameHarness.onRender(() -> GameHarness.field(profile, "currentLesson"));
		assertTrue(shown instanceof LessonShowTextInfo);
		assertEquals(Visual.Lang.getString("Points to buy items"), GameHarness.field(shown, "lblInfoUnder"));
	}

	@Test
	public void profileBuysWithMolecsEvolvesWithPointsAndSendsToTheStoreWhenShort() throws Exception {
		GameHarness.profile();
		GameHarness.onRender(() -> {
			// The profile gets 5 points, 500 molecs and damage items enabled with none held. The
			// points and molecs lessons are marked seen, so they don't open over the taps below.
			Team team = PlayerStatus.getProfile();
			team.setPoints(5);
			team.setMoney(500);
			team.setInGameDamageAble(true);
			team.setInGameDamage(0);
			PlayerStatus.saveProfile();
			// The lessons on points and molecs were seen.
			InformationStatus.loadProfile(PlayerStatus.getInternalId());
			InformationStatus.setHasTeachWhatIsEvolutionPoints(true);
			InformationStatus.setHasTeachWhatIsMoney(true);
			InformationStatus.save();
			return null;
		});
		ScreenProfile profile = GameHarness.go(InfectMain.Screens.Profile, ScreenProfile.class);
		Team team = PlayerStatus.getProfile();

		// An explosion costs 200 molecs.
		Texture card = (Texture) GameHarness.field(profile, "texPlayerCard"), picture = GameHarness.button(profile, "itmButtons", 0).getBackgroundTexture();
		Object sound = GameHarness.field(profile, "audioBuyItem");
		// Tapping the first item and answering the popup with button 1 buys one explosion: 500 -
		// 200 leaves 300 molecs.
		GameHarness.tap(GameHarness.button(profile, "itmButtons", 0));
		GameHarness.answer(profile, 1);
		GameHarness.waitFor(() -> team.getInGameDamage() == 1, 10000);
		assertEquals(300, team.getMoney());
		// The rebuild that shows the purchase releases the last card and pictures, and keeps its sounds.
		assertEquals(0, card.getTextureObjectHandle() + picture.getTextureObjectHandle());
		assertSame(sound, GameHarness.field(profile, "audioBuyItem"));

		// On the Attributes tab, Attack from level 1 to 2 costs 5 points.
		int level = team.getDamageLevel();
		// The middle of the second tab, 270+135 = 405 units across, at the same height as before.
		GameHarness.tap(profile.getWidthDelta() * (270 + 135), profile.getHeightDelta() * (500 + 37));
		// The wait needs moveXTarget at -1 and getMoveX at minus distance, so the Attributes page
		// has stopped moving before attButtons is tapped.
		GameHarness.waitFor(() -> (Float) GameHarness.field(profile, "moveXTarget") == -1 && profile.getMoveX() == -(Float) GameHarness.field(profile, "distance"), 10000);
		GameHarness.tap(GameHarness.button(profile, "attButtons", 0));
		GameHarness.answer(profile, 1);
		GameHarness.waitFor(() -> team.getDamageLevel() == level + 1, 10000);
		// From level 1 with 5 points, 5 - 1*5 leaves 0 points.
		assertEquals(5 - level * 5, team.getPoints());

		// Too few points for the next level: Evolve leads to the Store.
		GameHarness.waitFor(() -> profile.getPopupStatus() == BaseScreen.PopupStatus.HIDDEN, 10000);
		// With too few points, the same button and answer 1 open the Store, and the level stays at
		// level + 1.
		GameHarness.tap(GameHarness.button(profile, "attButtons", 0));
		GameHarness.answer(profile, 1);
		GameHarness.arrive(ScreenStore.class);
		assertEquals(level + 1, team.getDamageLevel());
	}
}
