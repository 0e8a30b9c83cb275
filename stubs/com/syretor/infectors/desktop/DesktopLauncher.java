package com.syretor.infectors.desktop;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.DefaultLwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.syretor.infectors.InfectMain;

import javax.swing.JOptionPane;

/**
 * Stand-in for the phone: no device can be had here, so the game runs in libGDX's LWJGL3 desktop
 * backend, in a portrait window half the 1080x1920 that the game scales to. Like a phone, it gives
 * the game a billing service (BillingStandIn) and a text input dialog (Swing's).
 */
public class DesktopLauncher {

	/** This device's billing service. */
	public static final BillingStandIn BILLING = new BillingStandIn();

	public static void main(String[] args) {
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Device stand-in");
		config.setWindowedMode(540, 960);
		config.setResizable(false);
		run(config);
	}

	/** Runs the game on this device until its window closes. */
	public static void run(Lwjgl3ApplicationConfiguration config) {
		InfectMain game = new InfectMain() {
			@Override
			public void resume() {
				super.resume();
				// InfectMain.resume makes gdx-pay forget its manager (onAppRestarted): hand it back.
				PurchaseSystem.setManager(BILLING);
			}
		};
		new Lwjgl3Application(game, config) {
			@Override
			public Lwjgl3Input createInput(Lwjgl3Window window) {
				return new DefaultLwjgl3Input(window) {
					@Override
					public void getTextInput(TextInputListener listener, String title, String text, String hint) {
						// The dialog waits for the player off the render thread; the answer goes back on it.
						new Thread(() -> {
							String answer = JOptionPane.showInputDialog(null, title, text);
							Gdx.app.postRunnable(() -> {
								if (answer == null) listener.canceled();
								else listener.input(answer);
							});
						}).start();
					}
				};
			}
		};
	}
}
