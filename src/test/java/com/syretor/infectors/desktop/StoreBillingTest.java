package com.syretor.infectors.desktop;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.pay.PurchaseSystem;
import com.syretor.infectors.GameHarness;
import com.syretor.infectors.InfectMain;
import com.syretor.infectors.engine.PlayerStatus;
import com.syretor.infectors.screens.ScreenStore;

import org.junit.Test;

public class StoreBillingTest {

	@Test
	public void coinPacksCreditOnlyWhenPaidAndOncePerOrder() throws Exception {
		GameHarness.profile();
		ScreenStore store = GameHarness.go(InfectMain.Screens.Store, ScreenStore.class);
		GameHarness.waitFor(() -> (Boolean) GameHarness.field(store, "purchaseFieldsAdded"), 30000);
		int coins = GameHarness.onRender(PlayerStatus::getCoins);

		// The store here never takes money: nothing is credited.
		GameHarness.onRender(() -> { PurchaseSystem.purchase("coins_500"); return null; });
		assertEquals(coins, (int) GameHarness.onRender(PlayerStatus::getCoins));

		// Paid, as only a test can make it: 500 coins, and a restore of the same order adds none.
		DesktopLauncher.BILLING.paid = true;
		GameHarness.onRender(() -> {
			PurchaseSystem.purchase("coins_500");
			PurchaseSystem.purchaseRestore();
			return null;
		});
		assertEquals(coins + 500, (int) GameHarness.onRender(PlayerStatus::getCoins));
	}
}
