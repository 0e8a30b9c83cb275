/*
 * Drives the whole game through the libGDX lifecycle, holding one active screen and switching it
 * through shared static state. Any code calls loadScreen to record the target and raise
 * screenChanged; the next render builds the new screen in load, disposing the old one first, then
 * updates and draws it with one sprite batch and a y-down camera. Pause and resume schedule or
 * cancel reminder notifications through the platform handler and keep a live match in preferences
 * while the app is away. Exceptions from the lifecycle methods go through treatException, which
 * falls back to the main screen once and ends the process on any later failure.
 */
package com.syretor.infectors;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.pay.PurchaseSystem;
import com.syretor.infectors.analytics.GA;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.ScreenAbout;
import com.syretor.infectors.screens.ScreenMain;
import com.syretor.infectors.screens.ScreenProfile;
import com.syretor.infectors.screens.ScreenSplash;
import com.syretor.infectors.screens.ScreenStages;
import com.syretor.infectors.screens.ScreenStore;
import com.syretor.infectors.screens.ScreenWorlds;
import com.syretor.infectors.utils.SpecificHandler;
import com.syretor.infectors.utils.Util;
import com.syretor.infectors.utils.Visual;

import java.util.Calendar;

public class InfectMain extends ApplicationAdapter {

	/**
	 * Targets accepted by loadScreen; load builds ScreenMain for Main, Multiplayer and any other
	 * value without its own case.
	 */
	public enum Screens {
		Splash, Main, Profile, Worlds, Stages, Store, Multiplayer, About, Game;
	}
	
	private SpriteBatch batch;
	private OrthographicCamera camera;
	/**
	 * Shared by the static helpers; null until the first render runs load, and null again briefly
	 * while load swaps screens.
	 */
	private static BaseScreen activeScreen;
	private static AssetManager assetManager;
	/**
	 * The requested screen; lastScreen keeps the one before it, except on the first request, when
	 * screen was still null.
	 */
	private static Screens screen;
	private static Screens lastScreen;
	private static Music musicLoop;
	/**
	 * Raised by loadScreen and cleared at the end of a successful load, so several requests within
	 * one frame collapse into the last one.
	 */
	private static boolean screenChanged;
	/**
	 * Set on the first treated exception and never cleared, so a second one at any later point
	 * exits the process.
	 */
	private static boolean exception;
	/**
	 * Stays true until render sees the asset manager finished and Cell.loadAssets succeeds.
	 */
	private static boolean loadingAssetManager = true;
	
	public static Screens getLastScreen() {
		return lastScreen;
	}
	
	/**
	 * Only records the request; the switch happens at the start of the next render, so the calling
	 * screen keeps running for the rest of the current frame.
	 */
	static void loadScreen(Screens screen) {
		if (InfectMain.screen != null) {
			lastScreen = InfectMain.screen;
		}
		
		InfectMain.screen = screen;
		screenChanged = true;
	}
	
	/**
	 * Set through setSpecificHandler; while it is null the notification and store calls below do
	 * nothing.
	 */
	private static SpecificHandler specificHandler;
	public static void showNotification(String title, String msg, long when) {
		if (specificHandler != null) specificHandler.showNotification(title, msg, when);
	}
	public static void cancelNotifications() {
		if (specificHandler != null) specificHandler.cancelNotifications();
	}
	public static void openStoreApp() {
		if (specificHandler != null) specificHandler.openStoreApp();
	}
	public static void openStorePublisher() {
		if (specificHandler != null) specificHandler.openStorePublisher();
	}
	
	public static void setSpecificHandler(SpecificHandler specificHandler) {
		InfectMain.specificHandler = specificHandler;
	}
	
	public static AssetManager getAssetManager() {
		return assetManager;		
	}
    
	@Override
	public void create() {
		batch = new SpriteBatch();
        camera = new OrthographicCamera(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // Passing true flips the y axis so that y grows downward from the top edge.
        camera.setToOrtho(true, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        
        // Asset manager, loaded anew: the process may outlive an earlier exit
        assetManager = new AssetManager();
        loadingAssetManager = true;
        // Only queues the splash; it is built in the first render.
        loadScreen(Screens.Splash);
	}
	
	@Override
	public void pause() {
		try {	
			if (activeScreen != null) activeScreen.pause();
			
			// Shows notification bonus is free
			{
				// Bonus time
				long when = PlayerStatus.getBonusAbleTime() - Calendar.getInstance().getTimeInMillis();
				if (when > 0) {
					showNotification(Visual.Lang.getString("Bonus time"), Visual.Lang.getString("Enter in the game store and get it"), when);
				}
				
				// Bonus day
				else if (PlayerStatus.isBonusDayAble()) {
					// Ten minutes is 600,000 ms. With the Android handler, every reminder shares
					// one alarm, so the match reminder below replaces this one when both run.
					showNotification(Visual.Lang.getString("Bonus time"), Visual.Lang.getString("Enter in the game store and get it"), 10 * 60 * 1000);
				}
			}
			
			// Save game
			if (activeScreen instanceof ScreenGameBoard && PlayerStatus.getWorld().getId() > 0) {
				ScreenGameBoard current = (ScreenGameBoard) activeScreen;
				if (current.getStatus() == ScreenGameBoard.Status.PLAYING
						|| current.getStatus() == ScreenGameBoard.Status.PAUSED
						|| current.getStatus() == ScreenGameBoard.Status.BUYING) {
					// Save current game
					Preferences prefs = Gdx.app.getPreferences("game.saved");
					// The whole board goes in as JSON under the key data; flush writes it at once,
					// since the process may be killed while in the background.
					prefs.putString("data", current.toJson());
					prefs.flush();
				
					// Shows notification save was done
					showNotification(Visual.Lang.getString("Match on going"), Visual.Lang.getString("Do not forget to finish the match you left open! ;)"), 5 * 60 * 1000);
				}
			}
			
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":pause");
		}
	}
	
	@Override
	public void resume() {
		try {
			// Clean game save
			if (activeScreen instanceof ScreenGameBoard && PlayerStatus.getWorld().getId() > 0) {
				ScreenGameBoard current = (ScreenGameBoard) activeScreen;
				if (current.getStatus() == ScreenGameBoard.Status.PLAYING
						|| current.getStatus() == ScreenGameBoard.Status.PAUSED
						|| current.getStatus() == ScreenGameBoard.Status.BUYING) {
					Preferences prefs = Gdx.app.getPreferences("game.saved");
					prefs.remove("data");
					prefs.flush();
				}
			}
			
			if (activeScreen != null) activeScreen.resumeProcess();
			PurchaseSystem.onAppRestarted();
			
			/*
			 * Changes language
			 */
			Visual.Lang.setLang();
		
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":resume");
		}
		
		// Cancel alarm
		cancelNotifications();
	}
	
	@Override
	public void dispose() {
		try {
			if (activeScreen != null) activeScreen.dispose();
			Visual.dispose();
			batch.dispose();
			if (musicLoop != null) musicLoop.dispose();
			musicLoop = null;
			// GA ends after the rendering resources are released; an exception in any earlier step
			// skips the rest of this chain.
			assetManager.dispose();
            GA.getInstance().end();
            
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":dispose");
		}
	}
	
	@Override
	public void resize(int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		// Centres the camera on the viewport; a 1280x720 resize puts it at (640, 360), so the view
		// spans 0 to width and 0 to height.
		camera.position.set(camera.viewportWidth / 2, camera.viewportHeight / 2, 0);
	}
	
	@Override
	public void render() {
		// Trigger screen load
		if (activeScreen == null || screenChanged) {
			// Runs the pending switch before anything uses activeScreen, including the very first
			// frame, when it is still null.
			load();
		}
		
		// Finishes asset loading
		if (loadingAssetManager == true && 
				assetManager.update() && 
				assetManager.getProgress() >= 1 && 
				assetManager.getAssetNames().size > 100) {
			// Reached only once update reports every queued asset loaded and more than 100 asset
			// names are known; until then the check repeats each frame. A failure in
			// Cell.loadAssets leaves the flag set, so it is tried again.
			try {
				Cell.loadAssets();
				loadingAssetManager = false;
            } catch (Exception e) {
            	// Retried on the next render
            }
		}
		
		// Update
		try {
			camera.update();
			activeScreen.updateProcess();
			
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":update");
			// After a failed update the frame is not drawn; treatException has queued Main, which
			// the next render builds.
			return;
		}
	
		// Render
		try {
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
			batch.setProjectionMatrix(camera.combined);
            batch.begin();
                activeScreen.renderProcess(batch);
            batch.end();
            
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":render");
		}
		
		/*
		 * Keeps music in sync with the settings
		 */
		if (musicLoop != null) {
			// Checked every frame, so changing the music setting takes effect on the next render.
			if (musicLoop.isPlaying() && !Configurations.isMusicOn()) {
				musicLoop.pause();
				
			} else if (!musicLoop.isPlaying() && Configurations.isMusicOn()) {
				musicLoop.play();
			}
		}
	}
	
	private void load() {
		// Dispose of the old screen when necessary
		try {
			if (activeScreen != null) activeScreen.dispose();
			activeScreen = null;
			System.gc();
			
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":dispose");
			return;
		}
		
		// Creates the new screen
		System.gc();
		try {
			// Every screen gets the window size at the moment it is built.
			switch (screen) {
				case Splash:
					activeScreen = new ScreenSplash(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case Profile:
					activeScreen = new ScreenProfile(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case Worlds:
					activeScreen = new ScreenWorlds(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case Stages:
					activeScreen = new ScreenStages(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case Store:
					activeScreen = new ScreenStore(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case Game:
					activeScreen = new ScreenGameBoard(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				case About:
					activeScreen = new ScreenAbout(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
					break;
				default:
					activeScreen = new ScreenMain(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			}
			
		} catch (Exception e) {
			treatException(e, (activeScreen != null ? activeScreen.getName() : "Unknown") + ":load");
			// treatException asked for Main, which is built at once so no frame runs without a
			// screen.
			load();
			return;
		}
		
		/*
		 * Starts loop
		 */
		if (musicLoop == null) {
			// Created once, on the first successful load, always starting with track 0; later
			// tracks come from the completion listener.
			musicLoop = Gdx.audio.newMusic(Gdx.files.internal("sounds/musics/" + 0 + ".mp3"));
			musicLoop.setOnCompletionListener(onCompletionListener);
			
			if (Configurations.isMusicOn()) musicLoop.play();
		}
		
		/*
		 * Resume
		 */
		this.resume();
		
		// Clear trigger
		screenChanged = false;
	}
	
	/**
	 * The tag joins the screen name and phase, such as "Unknown:load" when no screen is active.
	 */
	private void treatException(Exception e, String tag) {
		e.printStackTrace();
		GA.getInstance().exception(tag, e, false);
		
		// Attempt to recover
		if (!exception) {
			exception = true;
			loadScreen(Screens.Main);
			
		// Failure
		} else {
			System.exit(1);
		}
	}
	
	// Plays a random track when the current one ends
	private Music.OnCompletionListener onCompletionListener = new Music.OnCompletionListener() {

		@Override
		public void onCompletion(Music music) {
			// Releases the finished track before replacing musicLoop, so the music sync in render
			// then controls the new one.
			music.dispose();
			
			// The file name comes from Util.randInt(2); each new track gets this same listener, so
			// the chain continues.
			musicLoop = Gdx.audio.newMusic(Gdx.files.internal("sounds/musics/" + Util.randInt(2) + ".mp3"));
			musicLoop.setOnCompletionListener(onCompletionListener);
			musicLoop.play();
		}
	};
}
