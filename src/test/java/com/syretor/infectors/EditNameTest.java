/*
 * Checks the profile screen's name listener on the render thread. A name under three characters
 * once trimmed, here " ab ", opens the text dialog again with "ab" as its prefilled text, while
 * "Alice" renames the profile, both in memory and as read back by its internal id. Gdx.input is
 * swapped for a proxy that records each dialog request and passes every other call to the real
 * input.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.screens.ScreenProfile;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

public class EditNameTest {

	@Test
	public void aNameOfThreeOrMoreRenamesTheProfileAndAShorterOneAsksAgain() throws Exception {
		GameHarness.profile();
		ScreenProfile profile = GameHarness.go(InfectMain.Screens.Profile, ScreenProfile.class);
		Input.TextInputListener listener = (Input.TextInputListener) GameHarness.field(profile, "editNameListener");
		List<String> asked = new ArrayList<>();

		GameHarness.onRender(() -> {
			// Records the dialogs the screen asks for, on the device's own input.
			Input input = Gdx.input;
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class}, (proxy, method, args) -> {
				if (method.getName().equals("getTextInput")) {
					// getTextInput takes the listener, title, text and hint, so args[2] is the
					// prefilled text; returning null means no dialog ever appears.
					asked.add((String) args[2]);
					return null;
				}
				return method.invoke(input, args);
			});
			try {
				listener.input(" ab ");
				listener.input("Alice");
			} finally {
				// The real input is put back even if the listener throws, so later tests run
				// against the device's own input.
				Gdx.input = input;
			}
			return null;
		});
		assertEquals(List.of("ab"), asked);
		assertEquals("Alice", PlayerStatus.getProfile().getName());
		assertEquals("Alice", PlayerStatus.pickProfile(PlayerStatus.getInternalId()).getName());
	}
}
