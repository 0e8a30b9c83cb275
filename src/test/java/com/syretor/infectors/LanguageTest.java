/*
 * Drives the main menu through GameHarness. Picking a language from the btnLangs popup must
 * relabel its first button. The btnAudio buttons must flip the music and effects settings and
 * write them to the info.general preferences file, and About must return to Main. A tap on a
 * profile slot must load that slot. A third test checks that two fonts measure the same word to
 * different widths.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.screens.ScreenAbout;
import com.syretor.infectors.screens.ScreenMain;
import com.syretor.infectors.screens.ScreenProfile;
import com.syretor.infectors.utils.Visual;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;

public class LanguageTest {

	@Test
	public void languagePopupSwitchesMainToSpanish() throws Exception {
		GameHarness.start();
		ScreenMain main = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		assertEquals("Language", GameHarness.button(main, "btnLangs", 0).getLabel());

		// The first btnLangs button opens the list. The sleep lets it show before the entry at
		// index 3 is clicked, and the wait then expects the first button to read Idioma.
		GameHarness.onRender(() -> GameHarness.button(main, "btnLangs", 0).click());
		Thread.sleep(800);
		GameHarness.onRender(() -> GameHarness.button(main, "btnLangs", 3).click());
		GameHarness.waitFor(() -> "Idioma".equals(GameHarness.button(main, "btnLangs", 0).getLabel()), 10000);
	}

	@Test
	public void audioTogglesAreKeptAboutGoesBackAndASlotOpensItsProfile() throws Exception {
		GameHarness.start();
		ScreenMain main = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		// Both settings are read before the taps, so the wait can check that each one flipped,
		// whatever it started as.
		boolean music = GameHarness.onRender(Configurations::isMusicOn), fxs = GameHarness.onRender(Configurations::isFXsOn);
		GameHarness.tap(GameHarness.button(main, "btnAudio", 0));
		GameHarness.tap(GameHarness.button(main, "btnAudio", 1));
		GameHarness.waitFor(() -> Configurations.isMusicOn() != music && Configurations.isFXsOn() != fxs, 10000);
		// The file is read from disk to prove the flipped values were written: if music was on at
		// first, it must hold "music">false<.
		String kept = Files.readString(Path.of(GameHarness.prefsDir, "info.general"));
		assertTrue(kept.contains("\"music\">" + !music + "<") && kept.contains("\"fxs\">" + !fxs + "<"));

		// The third btnAudio button leads to About, and About's first btnAbout button goes back to
		// Main.
		GameHarness.tap(GameHarness.button(main, "btnAudio", 2));
		ScreenAbout about = GameHarness.arrive(ScreenAbout.class);
		GameHarness.tap(GameHarness.button(about, "btnAbout", 0));
		GameHarness.arrive(ScreenMain.class);

		// A second profile, in slot 2: a tap on its slot opens it.
		GameHarness.onRender(() -> {
			// Slot 2 is loaded and saved with a GREEN team, then slot 0 is loaded again, so only
			// the slot tap below can make slot 2 current.
			PlayerStatus.loadProfile(2);
			PlayerStatus.saveProfile(new Team(Team.Teams.GREEN));
			PlayerStatus.loadProfile(0);
			return null;
		});
		// Main is opened again after slot 2 was saved, and its third btnProfiles button is tapped.
		ScreenMain slots = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		GameHarness.tap(GameHarness.button(slots, "btnProfiles", 2));
		GameHarness.arrive(ScreenProfile.class);
		assertEquals(2, PlayerStatus.getInternalId());
		assertEquals(Team.Teams.GREEN, PlayerStatus.getProfile().getId());
	}

	@Test
	public void eachFontMeasuresATextInItsOwnLetters() throws Exception {
		GameHarness.start();
		// Both widths come from one SpriteBatch opened by Buffer.begin and closed by Buffer.end,
		// for the same text at size 76.
		float[] widths = GameHarness.onRender(() -> {
			SpriteBatch batch = Visual.Buffer.begin(16, 16);
			float sans = Visual.Text.getGlyph(batch, Visual.Text.Type.FONT_OPEN_SANS, "Exit", 76).width;
			float nunito = Visual.Text.getGlyph(batch, Visual.Text.Type.FONT_NUNITO_LIGHT, "Exit", 76).width;
			Visual.Buffer.end();
			return new float[] {sans, nunito};
		});
		// With a delta of 0.5, the assert passes only if the two widths differ by more than 0.5.
		assertNotEquals(widths[0], widths[1], 0.5f);
	}
}
