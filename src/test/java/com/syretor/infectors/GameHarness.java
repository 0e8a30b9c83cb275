package com.syretor.infectors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.syretor.infectors.desktop.DesktopLauncher;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.screens.Button;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real InfectMain on the device stand-in, in the LWJGL3 backend (under Xvfb in CI),
 * with its own empty preferences, and lets a test act on the render thread.
 */
public final class GameHarness {

	public static String prefsDir;

	/** Starts the game once per test JVM and waits until the splash has loaded every asset. */
	public static synchronized void start() throws Exception {
		if (Gdx.app != null) return;
		prefsDir = Files.createTempDirectory("prefs").toString() + "/";
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(540, 960);
		config.setPreferencesConfig(prefsDir, com.badlogic.gdx.Files.FileType.Absolute);
		Thread thread = new Thread(() -> DesktopLauncher.run(config));
		thread.setDaemon(true);
		thread.start();
		long end = System.currentTimeMillis() + 60000;
		while (Gdx.app == null && System.currentTimeMillis() < end) Thread.sleep(50);
		waitFor(() -> Cell.texSimple != null, 60000);
	}

	public static <T> T onRender(Callable<T> task) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Gdx.app.postRunnable(() -> {
			try {
				result.complete(task.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	public static void waitFor(Callable<Boolean> condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!onRender(condition)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(20);
		}
	}

	/** Whether InfectMain.treatException has caught anything. */
	public static boolean exceptionSeen() throws Exception {
		Field field = InfectMain.class.getDeclaredField("exception");
		field.setAccessible(true);
		return field.getBoolean(null);
	}

	public static BaseScreen screen() throws Exception {
		Field field = InfectMain.class.getDeclaredField("activeScreen");
		field.setAccessible(true);
		return (BaseScreen) field.get(null);
	}

	/** Goes to a screen as the game does, and waits until it is the active one. */
	public static <T extends BaseScreen> T go(InfectMain.Screens target, Class<T> type) throws Exception {
		onRender(() -> { InfectMain.loadScreen(target); return null; });
		return arrive(type);
	}

	/** Waits until a screen of the type is the active one and has finished coming in. */
	public static <T extends BaseScreen> T arrive(Class<T> type) throws Exception {
		waitFor(() -> type.isInstance(screen()) && screen().isTransitionInDone(), 30000);
		return type.cast(screen());
	}

	/** Reads a private field of the game's own objects. */
	public static Object field(Object owner, String name) throws Exception {
		Class<?> type = owner.getClass();
		while (true) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			} catch (NoSuchFieldException e) {
				type = type.getSuperclass();
				if (type == null) throw e;
			}
		}
	}

	/** Taps the splash until a board opens, as a player does: on a first run, SIMPLE stage 0. */
	public static ScreenGameBoard firstStage() throws Exception {
		start();
		for (int i = 0; i < 60 && !(screen() instanceof ScreenGameBoard); i++) {
			tap(270, 480);
			Thread.sleep(500);
		}
		return (ScreenGameBoard) screen();
	}

	/** Gives the player a profile, as a finished first run leaves it. */
	public static void profile() throws Exception {
		start();
		onRender(() -> {
			if (PlayerStatus.getProfile() == null) {
				PlayerStatus.loadProfile(1);
				PlayerStatus.saveProfile(new Team(Team.Teams.BLUE));
				PlayerStatus.setLastInternalId(1);
			}
			return null;
		});
	}

	/** Opens a stage with the player's profile. */
	public static ScreenGameBoard play(PlayerStatus.Worlds world, int stage) throws Exception {
		profile();
		onRender(() -> { PlayerStatus.setStage(world, stage); return null; });
		ScreenGameBoard board = go(InfectMain.Screens.Game, ScreenGameBoard.class);
		return playing(board);
	}

	/** Waits until a board has set up, and starts its match, past the pre-stage screen. */
	public static ScreenGameBoard playing(ScreenGameBoard board) throws Exception {
		waitFor(() -> board.getStatus() == ScreenGameBoard.Status.PRE_STAGE || board.getStatus() == ScreenGameBoard.Status.PLAYING, 30000);
		onRender(() -> { board.setStatus(ScreenGameBoard.Status.PLAYING); return null; });
		return board;
	}

	public static InfectMain game() {
		return (InfectMain) Gdx.app.getApplicationListener();
	}

	/** A tap at the middle of one of the game's buttons, where the player sees it. */
	public static void tap(Button button) throws Exception {
		float[] at = onRender(() -> new float[] {button.getX() + button.getWidth() / 2, button.getY() + button.getHeight() / 2});
		tap(at[0], at[1]);
	}

	/** One button of a list that the game's own object keeps in a private field. */
	public static Button button(Object owner, String list, int index) throws Exception {
		return (Button) ((List<?>) field(owner, list)).get(index);
	}

	/** Waits for the screen's popup and taps one of its answers, 0 being the first. */
	public static void answer(BaseScreen screen, int answer) throws Exception {
		waitFor(() -> screen.getPopupStatus() == BaseScreen.PopupStatus.SHOW, 10000);
		tap(button(screen, "popupButtons", answer + 2));
	}

	/** A tap at window coordinates, through the game's input processor. */
	public static void tap(float x, float y) throws Exception {
		onRender(() -> {
			Gdx.input.getInputProcessor().touchDown((int) x, (int) y, 0, 0);
			Gdx.input.getInputProcessor().touchUp((int) x, (int) y, 0, 0);
			return null;
		});
	}
}
