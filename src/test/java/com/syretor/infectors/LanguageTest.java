package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.screens.Button;
import com.syretor.infectors.screens.ScreenAbout;
import com.syretor.infectors.screens.ScreenMain;
import com.syretor.infectors.screens.ScreenProfile;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class LanguageTest {

	@Test
	public void languagePopupSwitchesMainToSpanish() throws Exception {
		GameHarness.start();
		ScreenMain main = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		@SuppressWarnings("unchecked")
		ArrayList<Button> langs = (ArrayList<Button>) GameHarness.field(main, "btnLangs");
		assertEquals("Language", langs.get(0).getLabel());

		GameHarness.onRender(() -> langs.get(0).click());
		Thread.sleep(800);
		GameHarness.onRender(() -> langs.get(3).click());
		GameHarness.waitFor(() -> {
			ArrayList<?> now = (ArrayList<?>) GameHarness.field(main, "btnLangs");
			return "Idioma".equals(((Button) now.get(0)).getLabel());
		}, 10000);
	}

	@Test
	public void audioTogglesAreKeptAboutGoesBackAndASlotOpensItsProfile() throws Exception {
		GameHarness.start();
		ScreenMain main = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		List<?> audio = (List<?>) GameHarness.field(main, "btnAudio");
		boolean music = GameHarness.onRender(Configurations::isMusicOn), fxs = GameHarness.onRender(Configurations::isFXsOn);
		GameHarness.tap((Button) audio.get(0));
		GameHarness.tap((Button) audio.get(1));
		GameHarness.waitFor(() -> Configurations.isMusicOn() != music && Configurations.isFXsOn() != fxs, 10000);
		String kept = Files.readString(Path.of(GameHarness.prefsDir, "info.general"));
		assertTrue(kept.contains("\"music\">" + !music + "<") && kept.contains("\"fxs\">" + !fxs + "<"));

		GameHarness.tap((Button) audio.get(2));
		ScreenAbout about = GameHarness.arrive(ScreenAbout.class);
		GameHarness.tap((Button) ((List<?>) GameHarness.field(about, "btnAbout")).get(0));
		GameHarness.arrive(ScreenMain.class);

		// A second profile, in slot 2: a tap on its slot opens it.
		GameHarness.onRender(() -> {
			PlayerStatus.loadProfile(2);
			PlayerStatus.saveProfile(new Team(Team.Teams.GREEN));
			PlayerStatus.loadProfile(0);
			return null;
		});
		ScreenMain slots = GameHarness.go(InfectMain.Screens.Main, ScreenMain.class);
		GameHarness.tap((Button) ((List<?>) GameHarness.field(slots, "btnProfiles")).get(2));
		GameHarness.arrive(ScreenProfile.class);
		assertEquals(2, PlayerStatus.getInternalId());
		assertEquals(Team.Teams.GREEN, PlayerStatus.getProfile().getId());
	}
}
