package com.syretor.infectors.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.syretor.infectors.InfectMain;

/**
 * Stand-in for the phone: no device can be had here, so the game runs in libGDX's LWJGL3 desktop
 * backend, in a portrait window half the 1080x1920 that the game scales to.
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Device stand-in");
		config.setWindowedMode(540, 960);
		config.setResizable(false);
		new Lwjgl3Application(new InfectMain(), config);
	}
}
