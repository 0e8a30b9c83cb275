/*
 * Drives the live game started by GameHarness to check the board's rules. Every board call goes
 * through on, which runs it on the render thread and waits. open loads a stage, clears its
 * objects, bonus areas and actions, and pauses it; cell places cells, act queues actions, and
 * turns steps the private updateTurn by reflection, after which count, one and loss read the
 * outcome. The tests cover attacks, moves, abilities, transformations, items, the enemy AI,
 * regeneration, objectives and rewards, pre-stage items, the pause menu, buying mid-match, pinch
 * zoom and the key-value store. The profile lives in the one game of the JVM, so each test sets
 * the stock and money it relies on.
 */
package com.syretor.infectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.syretor.infectors.data.DB;
import com.syretor.infectors.engine.Action;
import com.syretor.infectors.engine.Attack;
import com.syretor.infectors.engine.BoardObject;
import com.syretor.infectors.engine.Cell;
import com.syretor.infectors.engine.Configurations;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.ScreenGameBoard;
import com.syretor.infectors.engine.Stage;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.engine.specials.BonusArea;
import com.syretor.infectors.engine.specials.NeutralAttack;
import com.syretor.infectors.engine.specials.SupportAttack;
import com.syretor.infectors.engine.subscreens.LoseSubScreen;
import com.syretor.infectors.engine.subscreens.PauseSubScreen;
import com.syretor.infectors.engine.subscreens.WinSubScreen;
import com.syretor.infectors.engine.transformations.Defensive;
import com.syretor.infectors.engine.transformations.Offensive;
import com.syretor.infectors.engine.transformations.Support;
import com.syretor.infectors.screens.ScreenStages;
import com.syretor.infectors.utils.Util;

import org.junit.Test;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

/**
 * The board's jobs and rules on a generated stage, as the game builds it. The board is paused so
 * that the test runs its turns, through ScreenGameBoard.updateTurn, one by one.
 */
public class BoardTest {

	/**
	 * Replaced by each open call, together with player and enemy.
	 */
	private ScreenGameBoard board;
	private Team player, enemy;
	/**
	 * Incremented after every cell made, so each cell of a test gets its own id, counting up from
	 * 1000.
	 */
	private int ids = 1000;

	/** Opens a stage and empties its board, with objectives checked only when asked. */
	private void open(int stage, boolean objectives) throws Exception {
		// play waits until the board is set up and playing; the clearing below then starts each
		// test from an empty board.
		board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, stage);
		on(() -> {
			board.setStatus(ScreenGameBoard.Status.PAUSED);
			board.getGameInfo().getObjects().clear();
			board.getGameInfo().getBonusAreas().clear();
			board.getGameInfo().getActions().clear();
			// Passing false keeps objective checks from ending a match while the test swaps cell
			// teams or leaves one side with no cells.
			board.getGameInfo().setValidadeObjectives(objectives);
			player = board.getGameInfo().getPlayerTeam();
			// The enemy is a new RED team rather than one of the stage's own, so it has only the
			// cells the test gives it.
			enemy = new Team(Team.Teams.RED);
			return null;
		});
	}

	/**
	 * Blocks for at most 30 seconds, and rethrows here anything the task throws on the render
	 * thread.
	 */
	private static <T> T on(Callable<T> task) throws Exception {
		return GameHarness.onRender(task);
	}

	private Cell cell(Team team, float x, float y, float ray, float energyPerArea) throws Exception {
		return on(() -> {
			// ray is the radius, and energyPerArea sets energy relative to area: 1 gives energy
			// equal to the area, 0.5 gives half of it, and 1.6 gives more than the area.
			float area = Util.circleRayToArea(ray);
			return new Cell(ids++, x, y, board, team, area, area * energyPerArea);
		});
	}

	private void act(Cell origin, Action.Type type, Object target) throws Exception {
		// The action waits in the game info's list until the next updateTurn takes it.
		on(() -> board.getGameInfo().getActions().add(new Action(origin, type, target)));
	}

	private void turns(int count, boolean ai) throws Exception {
		on(() -> {
			// updateTurn is private, so it is called by reflection with the board's action list;
			// the ai flag is passed straight through, and only the enemy test sets it to true.
			Method turn = ScreenGameBoard.class.getDeclaredMethod("updateTurn", java.util.ArrayList.class, boolean.class);
			turn.setAccessible(true);
			for (int i = 0; i < count; i++) turn.invoke(board, board.getGameInfo().getActions(), ai);
			return null;
		});
	}

	private int count(Class<?> type, Team team) throws Exception {
		return on(() -> {
			int n = 0;
			// A null team counts objects of that type on every team.
			for (BoardObject object : board.getGameInfo().getObjects()) if (type.isInstance(object) && (team == null || object.getTeam() == team)) n++;
			return n;
		});
	}

	private BoardObject one(Class<?> type) throws Exception {
		// Exactly one object of the type must be on the player's team; the loop below then returns
		// the first of that type on any team.
		assertEquals(1, count(type, player));
		return on(() -> {
			for (BoardObject object : board.getGameInfo().getObjects()) if (type.isInstance(object)) return object;
			return null;
		});
	}

	/** Energy a cell loses to one hit of the other side. */
	private float loss(Cell cell, float damage) throws Exception {
		return on(() -> {
			float before = cell.getEnergy();
			// The hit is credited to the side opposite the cell: to enemy for a player cell, to
			// player for any other cell.
			cell.takeDamage(damage, cell.getTeam() == player ? enemy : player);
			float lost = before - cell.getEnergy();
			cell.setEnergy(before);
			return lost;
		});
	}

	@Test
	public void anAttackInfectsAWeakerCellAndMovesStop() throws Exception {
		open(21, false);
		// A full cell of radius 0.1 against one of radius 0.05 holding a hundredth of its area in
		// energy, so the attack can take it over.
		Cell mine = cell(player, 0.3f, 0.5f, 0.1f, 1), theirs = cell(enemy, 0.7f, 0.5f, 0.05f, 0.01f);
		act(mine, Action.Type.ATTACK, theirs);
		// Up to 40 rounds of 10 turns, ending early as soon as the target changes team.
		for (int i = 0; i < 40 && theirs.getTeam() != player; i++) turns(10, false);
		assertSame(player, theirs.getTeam());

		Cell runner = cell(player, 0.3f, 1.0f, 0.05f, 1);
		act(runner, Action.Type.MOVE, new Vector2(0.9f, 1.3f));
		turns(10, false);
		float moved = runner.getX();
		// Ten turns on the way to x 0.9 must already have moved the cell to the right.
		assertTrue(moved > 0.3f);
		act(runner, Action.Type.STOP, null);
		// After the stop and 60 more turns the cell has no move left and is still short of 0.85,
		// so it halted before the 0.9 target.
		turns(60, false);
		assertNull(runner.getMove());
		assertTrue(runner.getX() < 0.85f);

		// Straight across, with no vertical part.
		Cell across = cell(player, 0.3f, 1.5f, 0.05f, 1);
		act(across, Action.Type.MOVE, new Vector2(0.9f, 1.5f));
		turns(10, false);
		assertTrue(across.getX() > 0.3f);

		// A team at critical level 1 lands a critical hit one time in twenty.
		assertEquals(0.05f, enemy.getCriticalChance(), 1e-6f);
	}

	@Test
	public void abilitiesHibernateSacrificeGrow() throws Exception {
		open(21, false);
		on(() -> { player.setHibernateLevel(1); player.setSacrificeLevel(1); player.setGrowLevel(1); return null; });
		cell(enemy, 0.9f, 1.2f, 0.05f, 1);
		Cell sleeper = cell(player, 0.2f, 0.3f, 0.08f, 0.5f), giver = cell(player, 0.5f, 0.3f, 0.08f, 0.5f), grower = cell(player, 0.8f, 0.3f, 0.08f, 0.5f);
		// One turn before the baseline, so the cells are in play when the awake loss is measured.
		turns(1, false);
		float awake = loss(sleeper, 0.001f);
		float area = giver.getArea(), size = grower.getArea();

		act(sleeper, Action.Type.HIBERNATE, null);
		act(giver, Action.Type.SACRIFICE, null);
		act(grower, Action.Type.GROW, null);
		turns(20, false);
		// Hibernating cuts the damage taken, sacrificing shrinks the giver, and growing enlarges
		// the grower.
		assertTrue(loss(sleeper, 0.001f) < awake);
		assertTrue(giver.getArea() < area);
		assertTrue(grower.getArea() > size);
	}

	@Test
	public void transformationsChangeDamageAndSupportLinksItsAttacks() throws Exception {
		open(21, false);
		on(() -> { player.setOffensiveLevel(1); player.setDefensiveLevel(1); player.setSupportLevel(1); return null; });
		Cell target = cell(enemy, 0.5f, 1.4f, 0.1f, 1.4f);
		Cell plain = cell(player, 0.1f, 0.3f, 0.08f, 1), attacker = cell(player, 0.35f, 0.3f, 0.08f, 1),
				guard = cell(player, 0.6f, 0.3f, 0.08f, 1), helper = cell(player, 0.85f, 0.3f, 0.08f, 1);
		act(attacker, Action.Type.OFFENSIVE, null);
		act(guard, Action.Type.DEFENSIVE, null);
		act(helper, Action.Type.SUPPORT, null);
		// Waits the offensive cooldown plus two turns, so that all three transformations have been
		// carried out before they are looked up.
		turns(Configurations.OFFENSIVE_COOLDOWN + 2, false);
		// Each cell is replaced by its transformed kind.
		Cell offensive = (Cell) one(Offensive.class), defensive = (Cell) one(Defensive.class), support = (Cell) one(Support.class);

		// The same energy sent at the enemy: the Offensive cell's attacks carry more.
		float[] sent = on(() -> {
			float[] sums = new float[2];
			Cell[] from = {plain, offensive};
			for (int i = 0; i < 2; i++) {
				// Both cells start from energy equal to their area, so they send from the same
				// relative charge.
				from[i].setEnergy(from[i].getArea());
				// The object count taken before the attack marks where its new attack objects
				// begin, so only those are summed.
				int before = board.getGameInfo().getObjects().size();
				// The same target and the same arguments for both cells, so the offensive cell's
				// bonus is the only difference in the two sums.
				from[i].attack(target, 1, 1);
				for (int o = before; o < board.getGameInfo().getObjects().size(); o++) sums[i] += board.getGameInfo().getObjects().get(o).getEnergy();
			}
			return sums;
		});
		assertTrue(sent[1] > sent[0]);
		// The Defensive cell loses less to the same hit.
		assertTrue(loss(defensive, 0.001f) < loss(plain, 0.001f));

		act(support, Action.Type.ATTACK, target);
		turns(60, false);
		// An attack by the support cell must bring at least one SupportAttack of the player's into
		// play within 60 turns.
		assertTrue(count(SupportAttack.class, player) > 0);
	}

	@Test
	public void inGameItemsTakeEffectAndUseTheirStock() throws Exception {
		open(21, false);
		Cell mine = cell(player, 0.2f, 0.3f, 0.08f, 1);
		Cell theirs = cell(enemy, 0.6f, 1.0f, 0.08f, 1);
		Vector2 at = new Vector2(0.6f, 1.0f);
		on(() -> {
			Team profile = PlayerStatus.getProfile();
			// One unit of each of the six in-game items, so each use below can be checked to use
			// up its stock.
			profile.setInGameDamage(1); profile.setInGameSpeed(1); profile.setInGameCall(1);
			profile.setInGameBlock(1); profile.setInGameNerf(1); profile.setInGameNeutral(1);
			return null;
		});

		int attacks = count(Attack.class, player);
		act(mine, Action.Type.ITEM_DAMAGE_AREA, at);
		turns(1, false);
		// A damage area fires at least 30 player attacks in one turn.
		assertTrue(count(Attack.class, player) >= attacks + 30);

		int cells = count(Cell.class, player);
		act(mine, Action.Type.ITEM_CREATE, at);
		turns(1, false);
		assertEquals(cells + 1, count(Cell.class, player));

		act(mine, Action.Type.ITEM_NEUTRAL, at);
		turns(1, false);
		// Counted on every team, since the item's attack need not belong to the player.
		assertEquals(1, count(NeutralAttack.class, null));

		// Speed, block and nerf areas are each placed at the enemy cell's position, one turn
		// apiece.
		for (Action.Type area : new Action.Type[] {Action.Type.ITEM_SPEED_AREA, Action.Type.ITEM_BLOCK, Action.Type.ITEM_NERF}) {
			act(mine, area, at);
			turns(1, false);
		}
		// Baseline taken before the two further turns in which the areas act on the enemy cell.
		float nerfedBefore = loss(theirs, 0.001f);
		turns(2, false);
		on(() -> {
			// Speed, block and nerf each left one area, and the player owns every one of them.
			assertEquals(3, board.getGameInfo().getBonusAreas().size());
			for (BonusArea area : board.getGameInfo().getBonusAreas()) assertSame(player, area.getOwner());
			return null;
		});
		// Blocked: the enemy cell waits; nerfed: it takes more damage.
		assertTrue(theirs.getCooldown() > 0);
		assertTrue(loss(theirs, 0.001f) > nerfedBefore);

		on(() -> {
			Team profile = PlayerStatus.getProfile();
			// All six stocks added up to zero, so every item used exactly one unit.
			assertEquals(0, profile.getInGameDamage() + profile.getInGameSpeed() + profile.getInGameCall()
					+ profile.getInGameBlock() + profile.getInGameNerf() + profile.getInGameNeutral());
			return null;
		});
	}

	@Test
	public void theEnemyActsRegeneratesAndOvercharges() throws Exception {
		open(21, false);
		Cell weak = cell(player, 0.3f, 0.5f, 0.05f, 0.05f);
		Cell strong = cell(enemy, 0.7f, 0.5f, 0.1f, 1.2f);
		// The AI turns run in rounds of 10 until the strong enemy cell shows a cooldown, that is
		// until it has acted, for at most 100 rounds.
		for (int i = 0; i < 100 && strong.getCooldown() == 0; i++) turns(10, true);
		assertTrue(strong.getCooldown() > 0);

		open(21, false);
		cell(enemy, 0.9f, 1.4f, 0.05f, 1);
		// A cell at one fifth of its area regenerates, while a cell at 1.6 times its area
		// overcharges and bursts.
		Cell low = cell(player, 0.3f, 0.5f, 0.08f, 0.2f), full = cell(player, 0.7f, 0.5f, 0.08f, 1.6f);
		float energy = low.getEnergy();
		turns(10, false);
		assertTrue(low.getEnergy() > energy);
		assertTrue(full.getEnergy() < full.getArea());
		// The burst spends the surplus as at least 20 player attacks, leaving the full cell's
		// energy below its area.
		assertTrue(count(Attack.class, player) >= 20);
		// Each shot of the overcharge goes to another cell, never back into the one that burst.
		assertEquals(0, (int) on(() -> {
			// Counts attacks aimed at the bursting cell itself, which must be none.
			int n = 0;
			for (BoardObject object : board.getGameInfo().getObjects()) if (object instanceof Attack && ((Attack) object).getTarget() == full) n++;
			return n;
		}));
	}

	@Test
	public void objectivesLeadToWinOrLoseAndAWinRewardsAndUnlocks() throws Exception {
		// Lose: the player's last cell is taken; the optional objective is lost on the way.
		open(21, true);
		// Two player cells and one enemy cell; the teams are then flipped by hand rather than by
		// fighting.
		Cell mine = cell(player, 0.3f, 0.5f, 0.08f, 1), other = cell(player, 0.5f, 0.5f, 0.08f, 1);
		cell(enemy, 0.7f, 0.5f, 0.08f, 1);
		turns(1, false);
		on(() -> { other.setTeam(enemy); return null; });
		turns(1, false);
		assertEquals(Stage.ObjectiveStatus.LOST, board.getStageInfo().getOptionalObjectiveStatus());
		on(() -> { mine.setTeam(enemy); return null; });
		// Two turns let the board see that the player has no cell left and end the match as lost.
		turns(2, false);
		assertEquals(Stage.ObjectiveStatus.LOST, board.getStageInfo().getMainObjectiveStatus());
		assertEquals(ScreenGameBoard.Status.LOST, board.getStatus());
		// The slow frame comes while the lose panel enters, and its animation must still finish
		// within 5 seconds.
		stall();
		GameHarness.waitFor(() -> GameHarness.field(board, "subScreen") instanceof LoseSubScreen
				&& !(Boolean) GameHarness.field(GameHarness.field(board, "subScreen"), "loseAnimation"), 5000);

		// Win in the middle of a world: a star, a point, molecs and the next stage.
		int points = on(() -> PlayerStatus.getProfile().getPoints()), money = on(() -> PlayerStatus.getProfile().getMoney());
		win(21);
		stall();
		assertEquals(Stage.ObjectiveStatus.DONE, board.getStageInfo().getOptionalObjectiveStatus());
		GameHarness.waitFor(() -> GameHarness.field(board, "subScreen") instanceof WinSubScreen
				&& !(Boolean) GameHarness.field(GameHarness.field(board, "subScreen"), "winAnimation"), 5000);
		// isStageAble gives the stage's stars as bits, so bitCount is the number of stars earned.
		int stars = on(() -> PlayerStatus.isStageAble(PlayerStatus.Worlds.SIMPLE, 21));
		assertEquals(Integer.bitCount(stars), on(() -> PlayerStatus.getProfile().getPoints()) - points);
		// Each star adds one point and 50 money: a stage won with two stars adds 2 points and 100
		// money.
		assertEquals(50 * Integer.bitCount(stars), on(() -> PlayerStatus.getProfile().getMoney()) - money);
		// Both low bits are set, that is the two stars that win() earns here.
		assertTrue((stars & 3) == 3);
		// The next stage now reads 0, the value win() writes for a stage that is open but has no
		// stars.
		assertEquals(0, (int) on(() -> PlayerStatus.isStageAble(PlayerStatus.Worlds.SIMPLE, 22)));

		// Win at the world's last stage: the next world opens.
		win(PlayerStatus.Worlds.SIMPLE.getStages() - 1);
		assertTrue(on(() -> PlayerStatus.isWorldAble(PlayerStatus.Worlds.ABILITIES)));
		assertEquals(0, (int) on(() -> PlayerStatus.isStageAble(PlayerStatus.Worlds.ABILITIES, 0)));

		// Every star of the three main worlds is the whole of the progress; Survivor's stars add none.
		on(() -> {
			for (int world = 0; world <= 3; world++) {
				// Writes 7, all three star bits, on every stage of worlds 0 to 3.
				for (int i = 0; i < PlayerStatus.Worlds.getById(world).getStages(); i++) PlayerStatus.setStageAble(PlayerStatus.Worlds.getById(world), i, 7);
			}
			return null;
		});
		assertEquals("100 %", on(PlayerStatus::getStagesClearedPercentage));
	}

	/** One frame that takes 700 ms, as a slow phone gives, while the win or lose panel comes in. */
	private void stall() throws Exception {
		// Sleeping on the render thread holds up the frame, so the next frame sees a delta of
		// about 700 ms.
		on(() -> { Thread.sleep(700); return null; });
	}

	private void win(int stage) throws Exception {
		open(stage, true);
		// Open, as the stage list lets the player reach it.
		on(() -> { PlayerStatus.setStageAble(PlayerStatus.Worlds.SIMPLE, stage, 0); return null; });
		// Two player cells and no enemy at all; after two turns the main objective is done and the
		// board is won.
		cell(player, 0.3f, 0.5f, 0.08f, 1);
		cell(player, 0.6f, 0.5f, 0.08f, 1);
		turns(2, false);
		assertEquals(Stage.ObjectiveStatus.DONE, board.getStageInfo().getMainObjectiveStatus());
		assertEquals(ScreenGameBoard.Status.WON, board.getStatus());
	}

	@Test
	public void preStageItemsToggledBeforeStartChangeTheBoardAndUseTheirStock() throws Exception {
		GameHarness.profile();
		on(() -> {
			Team profile = PlayerStatus.getProfile();
			// Each pre-stage item is enabled and given a stock of one, and the stage is chosen
			// before the board opens.
			profile.setPreGameEnergyAble(true); profile.setPreGameNeutralAble(true); profile.setPreGameIncreaseAble(true);
			profile.setPreGameEnergy(1); profile.setPreGameNeutral(1); profile.setPreGameIncrease(1);
			PlayerStatus.setStage(PlayerStatus.Worlds.SIMPLE, 21);
			return null;
		});
		// go is used instead of play, which would skip the pre-stage screen that this test taps.
		board = GameHarness.go(InfectMain.Screens.Game, ScreenGameBoard.class);
		GameHarness.waitFor(() -> board.getStatus() == ScreenGameBoard.Status.PRE_STAGE
				&& !(Boolean) GameHarness.field(GameHarness.field(board, "preSubScreen"), "preAnimation"), 30000);
		player = on(() -> board.getGameInfo().getPlayerTeam());
		Object pre = GameHarness.field(board, "preSubScreen");
		// Exit, Evolve, Start, then +Energy, +Neutral and +Size.
		for (int i = 3; i <= 5; i++) GameHarness.tap(GameHarness.button(pre, "preButtons", i));
		// Waits until the game info reports all three items toggled on.
		GameHarness.waitFor(() -> board.getGameInfo().useItemEnergy() && board.getGameInfo().useItemNeutral() && board.getGameInfo().useItemSize(), 10000);

		// Notes the first player cell, the first grey cell (team NONE), and the player cell's area
		// before Start applies the items.
		Object[] before = on(() -> {
			Cell mine = null, grey = null;
			for (BoardObject object : board.getGameInfo().getObjects()) {
				if (mine == null && object instanceof Cell && object.getTeam() == player) mine = (Cell) object;
				if (grey == null && object instanceof Cell && object.getTeam().getId() == Team.Teams.NONE) grey = (Cell) object;
			}
			return new Object[] {mine, grey, mine.getArea()};
		});
		int attacks = count(Attack.class, player);
		Cell mine = (Cell) before[0], grey = (Cell) before[1];
		// Button 2 is Start, which uses the toggled items as the match begins.
		GameHarness.tap(GameHarness.button(pre, "preButtons", 2));
		GameHarness.waitFor(() -> board.getStatus() == ScreenGameBoard.Status.PLAYING, 10000);
		// +Neutral takes a grey cell, +Energy fires 20 attacks a cell, +Size grows the cells.
		assertSame(player, grey.getTeam());
		assertTrue(count(Attack.class, player) >= attacks + 20);
		// Growth takes time, so the area is compared one second later.
		Thread.sleep(1000);
		assertTrue(mine.getArea() > (Float) before[2]);
		on(() -> {
			Team profile = PlayerStatus.getProfile();
			// Starting used up all three stocks.
			assertEquals(0, profile.getPreGameEnergy() + profile.getPreGameNeutral() + profile.getPreGameIncrease());
			return null;
		});
	}

	/** Taps the pause area at the top right, waits until the pause screen takes taps, and taps a button. */
	private void pause(ScreenGameBoard board, int button) throws Exception {
		// Design coordinates 1040 by 40, scaled by the board's width and height deltas to the real
		// screen.
		GameHarness.tap(board.getWidthDelta() * 1040, board.getHeightDelta() * 40);
		GameHarness.waitFor(() -> board.getStatus() == ScreenGameBoard.Status.PAUSED, 10000);
		PauseSubScreen pause = (PauseSubScreen) GameHarness.field(board, "pauseSubScreen");
		// Taps are made only after the pause panel has finished animating in.
		GameHarness.waitFor(() -> !(Boolean) GameHarness.field(pause, "pauseAnimation"), 10000);
		// Exit, Repeat, Continue.
		GameHarness.tap(GameHarness.button(pause, "pauseButtons", button));
	}

	@Test
	public void pauseContinuesRepeatsTheStageOrExitsToTheStageList() throws Exception {
		ScreenGameBoard first = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 21);
		// Button 2 is Continue, which resumes play.
		pause(first, 2);
		GameHarness.waitFor(() -> first.getStatus() == ScreenGameBoard.Status.PLAYING, 10000);

		pause(first, 1);
		// Repeat asks for a confirmation; answering with the first choice leaves this board for a
		// new one of the same stage.
		GameHarness.answer(first, 0);
		GameHarness.waitFor(() -> GameHarness.screen() != first, 30000);
		// The repeated board is started past its pre-stage screen, and the stage number is still
		// 21.
		ScreenGameBoard again = GameHarness.playing(GameHarness.arrive(ScreenGameBoard.class));
		assertEquals(21, PlayerStatus.getStage());

		pause(again, 0);
		GameHarness.answer(again, 0);
		// Exit, once confirmed, leads to the stage list.
		ScreenStages stages = GameHarness.arrive(ScreenStages.class);

		// Back in the app, the list is built again and releases its last card and bar.
		Texture card = (Texture) GameHarness.field(stages, "texPlayerCard"), bar = (Texture) GameHarness.field(stages, "texBar");
		// Pausing and resuming the game on the render thread rebuilds the list and disposes its
		// previous textures.
		on(() -> { GameHarness.game().pause(); GameHarness.game().resume(); return null; });
		// Both handles are zero: a disposed libGDX texture resets its handle to 0.
		assertEquals(0, card.getTextureObjectHandle() + bar.getTextureObjectHandle());
	}

	@Test
	public void anItemWithNoStockIsBoughtMidMatchAndSelected() throws Exception {
		GameHarness.profile();
		on(() -> {
			Team profile = PlayerStatus.getProfile();
			// The damage item is enabled but has no stock, and the player holds 500 money.
			profile.setInGameDamageAble(true); profile.setInGameDamage(0); profile.setMoney(500);
			return null;
		});
		board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 21);
		// The first unselected-state button opens the buy panel because the item has no stock.
		GameHarness.tap(GameHarness.button(board, "noneSelectedButtons", 0));
		GameHarness.waitFor(() -> board.getStatus() == ScreenGameBoard.Status.BUYING
				&& !(Boolean) GameHarness.field(GameHarness.field(board, "buySubScreen"), "animationIn"), 10000);
		GameHarness.tap(GameHarness.button(GameHarness.field(board, "buySubScreen"), "buyButtons", 1));
		GameHarness.waitFor(() -> board.getGameInfo().getUsingItem() == Action.Type.ITEM_DAMAGE_AREA, 10000);
		// The purchase costs 200 of the 500 and adds one unit, which is selected and not yet used.
		assertEquals(300, PlayerStatus.getProfile().getMoney());
		assertEquals(1, PlayerStatus.getProfile().getInGameDamage());
	}

	@Test
	public void aTwoFingerSpreadOnTheBoardZoomsIn() throws Exception {
		// A map twice the screen's width, which opens zoomed out.
		board = GameHarness.play(PlayerStatus.Worlds.SIMPLE, 51);
		float before = on(() -> board.getMapAndScreenInfo().getZoom());
		int x = board.getPixelWidth() / 2, y = board.getPixelHeight() / 2;
		InputProcessor input = Gdx.input.getInputProcessor();
		// The non-short-circuit & makes both touches happen even if the first one returns false.
		on(() -> input.touchDown(x - 20, y, 0, 0) & input.touchDown(x + 20, y, 1, 0));
		for (int step = 1; step <= 5; step++) {
			// The fingers move out from 20 to 120 pixels each side of the centre, in steps of 20
			// (40, 60, ..., 120).
			int d = 20 + step * 20;
			on(() -> input.touchDragged(x - d, y, 0) & input.touchDragged(x + d, y, 1));
		}
		float spread = on(() -> board.getMapAndScreenInfo().getZoom());
		// Lifting the fingers ends the gesture without a tap.
		boolean tapped = on(() -> input.touchUp(x - 120, y, 0, 0) & input.touchUp(x + 120, y, 1, 0) & board.getPlayability().isTap());
		assertTrue(spread > before);
		assertFalse(tapped);
	}

	@Test
	public void theKeyValueStoreKeepsWhatIsSet() throws Exception {
		GameHarness.start();
		on(() -> {
			DB.getInstance().set("board.test", "value");
			assertEquals("value", DB.getInstance().get("board.test"));
			// A key that was never set reads back as null.
			assertNull(DB.getInstance().get("board.absent"));
			return null;
		});
	}
}
