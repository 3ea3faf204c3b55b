/*
 * Registration needs two calls in order: 6044 puts the handed-out name and id in a static map, and
 * 604 removes that entry before checking anything else, so a name can be tried at most once and a
 * name never handed out always fails. Binding a phone likewise needs 50013 first, whose phone and
 * code are kept per account until a matching 50014 consumes them; a later 50013 replaces them.
 * Every handler but 6044, 604 and 6010 first looks up the signed-in account by its session and
 * answers 10003 without one.
 */
package com.tormelin.server;

import com.tormelin.server.Accounts.Account;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.server.StandInServer.Request;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the stand-in for the app's own server: accounts, answered from what the app sends and what Accounts keeps.
 * Quick registration (6044) hands out a name, setting its password (604) keeps it, signing in (6010) opens a session
 * for a kept account and its password, the user's info (1001) is the signed-in account's and the profile (30011) and
 * the phone binding (50013, 50014) change it; the real-name check (1023) answers whether the account has a bound
 * phone. No SMS is sent: the code is printed to the log.
 */
final class AccountHandlers {
	private static final int FAILED = 10001;
	private static final int NOT_SIGNED_IN = 10003;

	private static final Map<String, Long> handedOut = new ConcurrentHashMap<String, Long>();
	private static final Map<String, String[]> smsCodes = new ConcurrentHashMap<String, String[]>();
	private static final Random random = new Random();

	private AccountHandlers() {
	}

	static void register(StandInServer server) {
		server.handle(6044, AccountHandlers::handOut);
		server.handle(604, AccountHandlers::setPassword);
		server.handle(6010, AccountHandlers::signIn);
		server.handle(1001, AccountHandlers::userInfo);
		server.handle(30011, AccountHandlers::editProfile);
		server.handle(50013, AccountHandlers::sendCode);
		server.handle(50014, AccountHandlers::bindPhone);
		server.handle(1023, AccountHandlers::realName);
	}

	static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private static byte[] failure(int result, String message) {
		return Reply.response(result, message, null).bytes();
	}

	private static byte[] done() {
		return Reply.response(10000, "", null).bytes();
	}

	private static byte[] handOut(Request request) {
		Account fresh = Accounts.fresh();
		handedOut.put(fresh.name, fresh.id);
		return Reply.ok(new Reply().s(fresh.name).l(fresh.id)).bytes();
	}

	private static byte[] setPassword(Request request) {
		String name = request.param("Account");
		String password = request.param("Pwd");
		Long id = name == null ? null : handedOut.remove(name.toLowerCase());
		if (id == null || password == null || password.isEmpty() || Accounts.get(name) != null) {
			return failure(FAILED, "This account can't be registered");
		}
		Account account = new Account(name.toLowerCase(), id);
		account.password = password;
		Accounts.keep(account);
		return Reply.ok(login(account, "")).bytes();
	}

	private static byte[] signIn(Request request) {
		Account account = Accounts.get(request.param("Account"));
		String password = request.param("pwd");
		if (account == null || password == null || !password.equals(account.password)) {
			return failure(FAILED, "Wrong account or password");
		}
		return Reply.ok(login(account, Accounts.open(account))).bytes();
	}

	/** The record of LoginResponse. */
	private static Reply login(Account a, String sid) {
		return new Reply().s(a.name).l(a.id).s(a.nickName).i(a.sex).i(Wallet.coins(a.name)).i(a.giftMoney)
				.b(a.signedDays.contains(today())).s("").s(sid).s("").i(0).i(0).s(a.phone).b(false).i(0).s("").s(a.mail)
				.i(0).s("").s(a.province).s(a.city).s(a.birthday).b(false).s(a.country).i(0).b(false);
	}

	private static byte[] userInfo(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return failure(NOT_SIGNED_IN, "Please sign in");
		}
		return Reply.ok(new Reply().s(a.name).l(a.id).s(a.nickName).i(a.sex).i(Wallet.coins(a.name)).i(a.giftMoney)
				.b(a.signedDays.contains(today())).s("").s("").i(0).i(0).b(false).i(0).s("").s(a.mail).i(0).s(a.phone)
				.i(0).s("").s(a.province).s(a.city).s(a.birthday).b(false).s(a.country).i(0).s("").s("").b(false).i(0)
				.l(0).i(0).b(false).s("")).bytes();
	}

	private static byte[] editProfile(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return failure(NOT_SIGNED_IN, "Please sign in");
		}
		String name = request.param("nkname");
		if (name != null && name.trim().isEmpty()) {
			return failure(FAILED, "The nickname can't be empty");
		}
		if (name != null) {
			a.nickName = name.trim();
		}
		String sex = request.param("sexy");
		if (sex != null && !sex.isEmpty()) {
			a.sex = Integer.parseInt(sex);
		}
		String value;
		if ((value = request.param("Province")) != null) {
			a.province = value;
		}
		if ((value = request.param("City")) != null) {
			a.city = value;
		}
		if ((value = request.param("Birthday")) != null) {
			a.birthday = value;
		}
		if ((value = request.param("Country")) != null) {
			a.country = value;
		}
		if ((value = request.param("EMail")) != null) {
			a.mail = value;
		}
		return done();
	}

	private static byte[] sendCode(Request request) {
		Account a = Accounts.signedIn(request);
		String phone = request.param("Phone");
		if (a == null) {
			return failure(NOT_SIGNED_IN, "Please sign in");
		}
		if (phone == null || !phone.matches("\\d{5,15}")) {
			return failure(FAILED, "Please enter a valid phone number");
		}
		String code = String.valueOf(1000 + random.nextInt(9000));
		smsCodes.put(a.name, new String[] {phone, code});
		System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
		return done();
	}

	private static byte[] bindPhone(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return failure(NOT_SIGNED_IN, "Please sign in");
		}
		String[] sent = smsCodes.get(a.name);
		if (sent == null || !sent[1].equals(request.param("SMSCode"))) {
			return failure(FAILED, "Wrong verification code");
		}
		smsCodes.remove(a.name);
		a.phone = sent[0];
		return done();
	}

	private static byte[] realName(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return failure(NOT_SIGNED_IN, "Please sign in");
		}
		return Reply.ok(new Reply().b(!a.phone.isEmpty())).bytes();
	}
}
