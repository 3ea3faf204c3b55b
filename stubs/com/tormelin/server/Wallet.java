package com.tormelin.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the billing stand-in: the coins each account holds at the stand-in servers. Every account has 0 coins; only
 * a test's own call to setCoins gives it more. Nothing the app sends (orders, recharges) raises a balance.
 */
public final class Wallet {
	private static final Map<String, Integer> balances = new ConcurrentHashMap<String, Integer>();

	private Wallet() {
	}

	/** The coins an account holds, 0 unless a test set them. */
	public static int coins(String account) {
		Integer held = account == null ? null : balances.get(account);
		return held == null ? 0 : held;
	}

	/** For a test's own call only. */
	public static void setCoins(String account, int coins) {
		balances.put(account, coins);
	}

	/** A purchase takes coins that the account holds. */
	static void spend(String account, int coins) {
		balances.put(account, coins(account) - coins);
	}
}
