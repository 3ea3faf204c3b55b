/*
 * Every purchase action resolves the book and a chapter range with range(), then prices it with
 * cost(), where readable chapters count 0. It then either only checks (checkBatch) or pays through
 * pay(), which spends the coins and adds the paid chapters to Catalogue.BOUGHT, the set that
 * start() clears before each test. A range of {0, 0} means no such book or chapter, and it answers
 * 10005 before any coins are looked at. Example: a ChapterId naming chapter 8 of 20 with
 * typevalue=30 gives last 37, clamped to {8, 20}. typevalue=-1 also gives {8, 20}, and no
 * typevalue gives {8, 8}.
 */
package com.tormelin.server;

import com.tormelin.server.Catalogue.Book;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.server.StandInServer.Request;

/**
 * Part of the billing stand-in: the store's chapter purchases, paid in the coins of the signed-in account (Wallet),
 * which stay 0 unless a test gives some. A chapter (20002, at the catalogue's address for chapters) and a batch of
 * chapters (20004 checks it, 20003 buys it) cost the prices of catalogue/books.txt; with too few coins the answer is
 * the not-enough-coins result (10011) with the account's coins and what is missing. A free or bought chapter needs no
 * purchase: the answer names its file. 10111 offers the batch sizes and the account's coins. A comic's packs, offered
 * with its chapters (117), are checked by 20023 and bought by 20024 the same way.
 */
final class PurchaseHandlers {
	private static final int[] BATCHES = {10, 30, 100};

	private final StandInServer server;

	private PurchaseHandlers(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer server) {
		PurchaseHandlers purchases = new PurchaseHandlers(server);
		server.handle(10111, purchases::batches);
		server.handle(20002, purchases::buyChapter);
		server.handle(20004, request -> purchases.checkBatch(request, 20003));
		server.handle(20003, purchases::buyBatch);
		server.handle(20023, request -> purchases.checkBatch(request, 20024));
		server.handle(20024, purchases::buyPack);
	}

	/** 10111: the batch sizes on offer (no discount: empty), the auto-buy flag (off), the account's coins, no VIP centre. */
	private byte[] batches(Request request) {
		Reply body = packs(new Reply().s("10111").s("").i(0), server, 20004);
		return Reply.ok(body.i(0).i(Wallet.coins(Accounts.accountOf(request))).b(false)).bytes();
	}

	/** The batch sizes on offer, each checked at the given action (no discount: empty), after the body so far. */
	static Reply packs(Reply body, StandInServer server, int check) {
		body.i(BATCHES.length);
		for (int count : BATCHES) {
			body.record(new Reply().s(String.valueOf(count)).s("Next " + count + " chapters").s(String.valueOf(count)).s("")
					.s(server.url("/api?actionid=" + check + "&typevalue=" + count)));
		}
		return body;
	}

	/** The chapters from ChapterId on: typevalue of them, all the rest for -1, the one alone without it; none: 0. */
	private static int[] range(Book book, Request request) {
		int first = book == null ? 0 : book.chapterOf(request.param("ChapterId"));
		String count = request.param("typevalue");
		if (first == 0) {
			return new int[] {0, 0};
		}
		int last = count == null ? first : "-1".equals(count) ? book.chapters() : first + Integer.parseInt(count) - 1;
		return new int[] {first, Math.min(last, book.chapters())};
	}

	private static int cost(Book book, int[] range) {
		int cost = 0;
		for (int n = range[0]; n <= range[1]; n++) {
			cost += book.readable(n) ? 0 : book.price(n);
		}
		return cost;
	}

	/** Why the account can't pay the cost (signed out, too few coins: unpaid, then the coins), or null. */
	private static Reply refusal(int cost, String account, Reply unpaid) {
		if (cost > 0 && account == null) {
			return Reply.head(10003, "Please sign in again");
		}
		int coins = Wallet.coins(account);
		return coins < cost ? Reply.response(10011, "Not enough coins", unpaid.i(coins).i(0).i(cost - coins)) : null;
	}

	/** Spends the coins and makes the chapters readable; the refusal instead when the account can't pay. */
	private static Reply pay(Book book, int[] range, Request request, Reply unpaid) {
		int cost = cost(book, range);
		String account = Accounts.accountOf(request);
		Reply refused = refusal(cost, account, unpaid);
		if (refused == null && cost > 0) {
			Wallet.spend(account, cost);
			for (int n = range[0]; n <= range[1]; n++) {
				if (book.price(n) > 0) {
					Catalogue.BOUGHT.add(book.chapterId(n));
				}
			}
		}
		return refused;
	}

	private String file(Book book, int n) {
		return server.url("/chapters/" + book.id + "/" + n + ".zip");
	}

	/** 20002: one chapter, its file once it is free or paid. */
	private byte[] buyChapter(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		int[] range = range(book, request);
		if (range[0] == 0) {
			return Reply.head(10005, "No such chapter").bytes();
		}
		Reply refused = pay(book, range, request, new Reply().s("").s("").i(6).s("").i(0).s("").s(""));
		String account = Accounts.accountOf(request);
		return (refused != null ? refused : Reply.ok(new Reply().s(file(book, range[0])).s("").i(6).s("").i(0).s("").s("")
				.i(Wallet.coins(account)).i(0).i(0))).bytes();
	}

	/** 20004 (20023 for a comic): what a batch costs; the purchase's address when the account can pay it. */
	private byte[] checkBatch(Request request, int purchase) {
		Book book = Catalogue.book(request.param("BookId"));
		int[] range = range(book, request);
		if (range[0] == 0) {
			return Reply.head(10005, "No such chapter").bytes();
		}
		int cost = cost(book, range);
		String account = Accounts.accountOf(request);
		Reply refused = refusal(cost, account, new Reply().i(0).s("").s(""));
		if (refused != null) {
			return refused.bytes();
		}
		String buy = server.url("/api?ActionID=" + purchase + "&BookId=" + book.id + "&ChapterId=" + request.param("ChapterId")
				+ "&typevalue=" + (range[1] - range[0] + 1));
		String message = cost == 0 ? "" : "Buy " + (range[1] - range[0] + 1) + " chapters for " + cost + " coins?";
		return Reply.ok(new Reply().i(1).record(new Reply().s(message).s(buy).i(cost == 0 ? 0 : 1)).s("").s("")
				.i(Wallet.coins(account)).i(0).i(0)).bytes();
	}

	/** 20003: a batch, the files of its chapters once paid. */
	private byte[] buyBatch(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		int[] range = range(book, request);
		if (range[0] == 0) {
			return Reply.head(10005, "No such chapter").bytes();
		}
		Reply refused = pay(book, range, request, new Reply().i(0).i(0).s("").s(""));
		if (refused != null) {
			return refused.bytes();
		}
		Reply body = new Reply().i(range[1] - range[0] + 1);
		for (int n = range[0]; n <= range[1]; n++) {
			body.record(new Reply().s(String.valueOf(book.chapterId(n))).s(file(book, n)).i(6).s("").i(0));
		}
		return Reply.ok(body.i(range[1] - range[0] + 1).s("").s("").i(Wallet.coins(Accounts.accountOf(request))).i(0).i(0)).bytes();
	}

	/** 20024: a comic's pack, the ids of its chapters once paid. */
	private byte[] buyPack(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		int[] range = range(book, request);
		if (range[0] == 0) {
			return Reply.head(10005, "No such chapter").bytes();
		}
		String account = Accounts.accountOf(request);
		int coins = Wallet.coins(account);
		int cost = cost(book, range);
		if (account != null && coins < cost) {
			// this answer counts the chapters (none) between the coins and what is missing
			return Reply.response(10011, "Not enough coins", new Reply().s("").s("").i(0).i(coins).i(0).i(0).i(cost - coins)).bytes();
		}
		Reply refused = pay(book, range, request, new Reply());
		if (refused != null) {
			return refused.bytes();
		}
		Reply body = new Reply().s("").s("").i(range[1] - range[0] + 1);
		for (int n = range[0]; n <= range[1]; n++) {
			body.record(new Reply().l(n - 1).l(book.chapterId(n)).l(book.pages(n).size()));
		}
		return Reply.ok(body.i(Wallet.coins(account)).i(0).i(range[1] - range[0] + 1).i(0)).bytes();
	}
}
