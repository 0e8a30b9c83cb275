package com.syretor.infectors.desktop;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the app store's billing service, which can't be had here. Each configured offer
 * gets a price (a cent per coin of its pack), and a purchase is never paid: it answers as one the
 * player cancelled. Only a test switches it to paid.
 */
public class BillingStandIn implements PurchaseManager {

	/** Set by tests alone. */
	boolean paid;

	private PurchaseObserver observer;
	private PurchaseManagerConfig config;
	private final List<Transaction> transactions = new ArrayList<>();

	@Override
	public String storeName() {
		return "Device stand-in";
	}

	@Override
	public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
		this.observer = observer;
		this.config = config;
		observer.handleInstall();
	}

	@Override
	public boolean installed() {
		return observer != null;
	}

	@Override
	public void dispose() {
		observer = null;
	}

	@Override
	public void purchase(String identifier) {
		if (!paid) {
			observer.handlePurchaseCanceled();
			return;
		}
		Transaction transaction = new Transaction();
		transaction.setIdentifier(identifier);
		transaction.setOrderId(storeName() + " " + (transactions.size() + 1));
		transaction.setStoreName(storeName());
		transaction.setPurchaseTime(new Date());
		transaction.setPurchaseCost(priceInCents(identifier));
		transaction.setPurchaseCostCurrency("USD");
		transactions.add(transaction);
		observer.handlePurchase(transaction);
	}

	@Override
	public void purchaseRestore() {
		observer.handleRestore(transactions.toArray(new Transaction[0]));
	}

	@Override
	public Information getInformation(String identifier) {
		if (config == null || config.getOffer(identifier) == null) return Information.UNAVAILABLE;
		int cents = priceInCents(identifier);
		return Information.newBuilder().localName(identifier).priceInCents(cents).priceCurrencyCode("USD")
				.localPricing(String.format("$%d.%02d", cents / 100, cents % 100)).build();
	}

	private static int priceInCents(String identifier) {
		return Integer.parseInt(identifier.replaceAll("\\D", ""));
	}
}
