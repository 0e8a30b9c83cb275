package com.syretor.infectors;

import static org.junit.Assert.assertEquals;

import com.syretor.infectors.screens.Button;
import com.syretor.infectors.screens.ScreenMain;

import org.junit.Test;

import java.util.ArrayList;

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
}
