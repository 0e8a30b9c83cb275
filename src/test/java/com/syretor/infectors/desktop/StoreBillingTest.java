/*
 * Checks the store screen. Coin packs are bought through gdx-pay's PurchaseSystem backed by
 * DesktopLauncher.BILLING, which answers every purchase as cancelled until its paid flag is set.
 * Once paid, each purchase records a transaction that purchaseRestore hands back, so the test can
 * show that one order is credited only once. The other tests cover the coin exchanges for molecs
 * and points and the once-a-day roulette, and prizes adds up every reward kind so any prize shows
 * as a rise.
 */
package com.syretor.infectors.desktop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.syretor.infectors.GameHarness;
import com.syretor.infectors.BaseScreen;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.engine.Team;
import com.syretor.infectors.screens.ScreenStore;
import com.syretor.infectors.utils.Visual;

import org.junit.Test;

public class StoreBillingTest {

	@Test
	public void coinPacksCreditOnlyWhenPaidAndOncePerOrder() throws Exception {
		GameHarness.profile();
		ScreenStore store = GameHarness.go(InfectMain.Screens.Store, ScreenStore.class);
		// Purchases are tried only once the store's purchaseFieldsAdded flag reads true.
		GameHarness.waitFor(() -> (Boolean) GameHarness.field(store, "purchaseFieldsAdded"), 30000);
		int coins = GameHarness.onRender(PlayerStatus::getCoins);

		// The store here never takes money: nothing is credited.
		GameHarness.onRender(() -> { PurchaseSystem.purchase("coins_500"); return null; });
		assertEquals(coins, (int) GameHarness.onRender(PlayerStatus::getCoins));

		// Paid, as only a test can make it: 500 coins, and a restore of the same order adds none.
		DesktopLauncher.BILLING.paid = true;
		// The purchase credits 500. The restore then hands back that same transaction, which must
		// not add a second 500.
		GameHarness.onRender(() -> {
			PurchaseSystem.purchase("coins_500");
			PurchaseSystem.purchaseRestore();
			return null;
		});
		assertEquals(coins + 500, (int) GameHarness.onRender(PlayerStatus::getCoins));
	}

	@Test
	public void exchangesTakeCoinsForMolecsOrPointsOnlyWhenThereAreEnough() throws Exception {
		GameHarness.profile();
		// Five coins are fewer than the 10 that the molec exchange costs.
		GameHarness.onRender(() -> { PlayerStatus.setCoins(5); return null; });
		ScreenStore store = GameHarness.go(InfectMain.Screens.Store, ScreenStore.class);
		Team team = PlayerStatus.getProfile();
		int money = team.getMoney(), points = team.getPoints();

		// 100 molecs for 10 coins, with 5.
		GameHarness.tap(GameHarness.button(store, "fixButtons", 4));
		GameHarness.waitFor(() -> store.getPopupStatus() == BaseScreen.PopupStatus.SHOW, 10000);
		assertEquals(Visual.Lang.getString("Not enough coins"), GameHarness.field(store, "popupTitle"));
		// Answer 0 closes the popup, and coins and molecs stay as they were.
		GameHarness.answer(store, 0);
		GameHarness.waitFor(() -> store.getPopupStatus() == BaseScreen.PopupStatus.HIDDEN, 10000);
		assertEquals(5, PlayerStatus.getCoins());
		assertEquals(money, team.getMoney());

		// With 40 coins, answer 1 confirms: 40 - 10 leaves 30 coins and adds 100 molecs.
		GameHarness.onRender(() -> { PlayerStatus.setCoins(40); return null; });
		GameHarness.tap(GameHarness.button(store, "fixButtons", 4));
		GameHarness.answer(store, 1);
		GameHarness.waitFor(() -> PlayerStatus.getCoins() == 30, 10000);
		assertEquals(money + 100, team.getMoney());

		// 3 points for 15 coins.
		GameHarness.waitFor(() -> store.getPopupStatus() == BaseScreen.PopupStatus.HIDDEN, 10000);
		// fixButtons index 7 exchanges 15 coins for 3 points: 30 - 15 leaves 15 coins.
		GameHarness.tap(GameHarness.button(store, "fixButtons", 7));
		GameHarness.answer(store, 1);
		GameHarness.waitFor(() -> PlayerStatus.getCoins() == 15, 10000);
		assertEquals(points + 3, team.getPoints());
	}

	/**
	 * Adds molecs, points, coins and each in-game and pre-game item count, so a prize of any one
	 * of these kinds raises the total.
	 */
	private static int prizes() {
		Team team = PlayerStatus.getProfile();
		return team.getMoney() + team.getPoints() + PlayerStatus.getCoins() + team.getInGameDamage() + team.getInGameSpeed()
				+ team.getInGameCall() + team.getInGameBlock() + team.getInGameNerf() + team.getInGameNeutral()
				+ team.getPreGameEnergy() + team.getPreGameNeutral() + team.getPreGameIncrease();
	}

	@Test
	public void theDailyRouletteGivesOnePrizeThenShowsTheTimeLeft() throws Exception {
		GameHarness.profile();
		ScreenStore store = GameHarness.go(InfectMain.Screens.Store, ScreenStore.class);
		int before = GameHarness.onRender(StoreBillingTest::prizes);
		// fixButtons index 2 opens the wheel, which circleStatus SHOW confirms, and the first
		// dayButtons button spins it.
		GameHarness.tap(GameHarness.button(store, "fixButtons", 2));
		GameHarness.waitFor(() -> GameHarness.field(store, "circleStatus") == BaseScreen.PopupStatus.SHOW, 10000);
		GameHarness.tap(GameHarness.button(store, "dayButtons", 0));

		// The wheel stops, the prize is given and the store opens again.
		GameHarness.waitFor(() -> GameHarness.screen() != store, 60000);
		ScreenStore again = GameHarness.arrive(ScreenStore.class);
		int after = GameHarness.onRender(StoreBillingTest::prizes);
		assertTrue(after > before);
		// sbTime must then read 22:59 with any seconds, the time left shown just after the spin.
		GameHarness.waitFor(() -> GameHarness.field(again, "sbTime").toString().matches("22:59:\\d\\d"), 10000);

		// A second tap on the same day must leave the wheel hidden, the prize total unchanged and
		// isBonusDayAble false.
		GameHarness.tap(GameHarness.button(again, "fixButtons", 2));
		Thread.sleep(1000);
		assertEquals(BaseScreen.PopupStatus.HIDDEN, GameHarness.field(again, "circleStatus"));
		assertEquals(after, (int) GameHarness.onRender(StoreBillingTest::prizes));
		assertFalse(PlayerStatus.isBonusDayAble());
	}
}
