package com.tormelin.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app's sign-in service, which is not rebuilt: the accounts that this run of the stand-in server
 * knows, kept in memory, and the sessions that signing in hands out (the app sends its session as the Sid parameter).
 */
public final class Accounts {
	/** One account the stand-in knows. */
	public static final class Account {
		public final String name;
		public final long id;
		/** The password as the app sends it when it registers (the stand-in never reads it back). */
		public String password = "";
		public String nickName;
		public int sex;
		public String phone = "";
		public String mail = "";
		public String province = "";
		public String city = "";
		public String birthday = "";
		public String country = "";
		/** Gift coins won by signing in (the coins themselves are the wallet's). */
		public int giftMoney;
		/** Monthly tickets, won by rewarding books, spent on tickets and urging authors. */
		public int tickets;
		/** The days signed in, yyyyMMdd. */
		public final List<String> signedDays = new ArrayList<String>();

		Account(String name, long id) {
			this.name = name;
			this.id = id;
			this.nickName = name;
		}
	}

	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private static final AtomicLong nextId = new AtomicLong(100001);

	private Accounts() {
	}

	/** The account a request comes from, by its session; null when it is not signed in. */
	public static String accountOf(StandInServer.Request request) {
		String sid = request.param("Sid");
		return sid == null || sid.isEmpty() ? null : sessions.get(sid);
	}

	/** The kept account that a request comes from, or null. */
	public static Account signedIn(StandInServer.Request request) {
		return get(accountOf(request));
	}

	/** The kept account of that name, or null. */
	public static Account get(String name) {
		return name == null ? null : accounts.get(name.toLowerCase());
	}

	/** A fresh account name and id, not kept until it is registered. */
	public static Account fresh() {
		long id = nextId.getAndIncrement();
		return new Account("reader" + id, id);
	}

	/** Keeps an account under its name. */
	public static void keep(Account account) {
		accounts.put(account.name.toLowerCase(), account);
	}

	/** A new session for a kept account. */
	public static String open(Account account) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, account.name.toLowerCase());
		return sid;
	}

	public static List<Account> all() {
		return new ArrayList<Account>(accounts.values());
	}
}
