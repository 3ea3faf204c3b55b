package com.tormelin.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's sign-in service, which is not rebuilt: the accounts that this run of the stand-in server
 * knows, kept in memory, and the sessions that signing in hands out (the app sends its session as the Sid parameter).
 */
public final class Accounts {
	/** One account the stand-in knows. */
	public static final class Account {
		public final String name;
		public final long id;
		public String password = "";
		public String nickName;
		public int sex;
		public String phone = "";
		public String mail = "";

		Account(String name, long id) {
			this.name = name;
			this.id = id;
			this.nickName = name;
		}
	}

	private static final Map<String, Account> accounts = new ConcurrentHashMap<String, Account>();
	private static final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	private Accounts() {
	}

	/** The account a request comes from, by its session; null when it is not signed in. */
	public static String accountOf(StandInServer.Request request) {
		String sid = request.param("Sid");
		return sid == null || sid.isEmpty() ? null : sessions.get(sid);
	}

	/** The kept account of that name, or null. */
	public static Account get(String name) {
		return name == null ? null : accounts.get(name.toLowerCase());
	}
}
