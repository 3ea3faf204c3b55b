/*
 * Most handlers first look up the signed-in Account and answer 10003 without one. They then
 * resolve the book from BookId, resid or id, each read from the query or else a form body, and
 * only after that touch coins or tickets. Coin spending goes through spend(), which checks and
 * takes coins under one lock on Wallet.class. Ticket changes and the daily sign-in lock the
 * Account object, so each check and its change happen together. Numbers that are missing or not
 * integers read as 0, and these handlers refuse that as a failed request (10001).
 */
package com.tormelin.server;

import com.tormelin.server.Accounts.Account;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.server.StandInServer.Request;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for the app's own server: what a signed-in reader does, answered from the request, Accounts,
 * the wallet and the catalogue. Daily sign-in (40046 the week, 40047 today, once a day, for a few gift coins), friends
 * (40022: the other accounts known), comments on a book (30001, kept in Comments; 30019 lists the reader's own, 30020
 * the replies to them, of which the stand-in keeps none), rewards (40010, 40006), monthly tickets (40013, 40012),
 * urging the author (7002, 7001), presents (40018 from catalogue/gifts.txt, 40019) and push messages (50011 from
 * catalogue/push.txt). What costs coins or tickets that the account lacks answers 10011, the result that the app turns
 * into a recharge prompt.
 */
final class SocialHandlers {
	private static final int FAILED = 10001;
	private static final int NOT_SIGNED_IN = 10003;
	private static final int NEED_CHARGE = 10011;
	/** Gift coins for signing in a day. */
	private static final int SIGN_GIFT = 5;
	/** Coins of reward that win a monthly ticket. */
	private static final int COINS_A_TICKET = 500;
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

	private SocialHandlers() {
	}

	static void register(StandInServer server) {
		server.handle(40046, SocialHandlers::signWeek);
		server.handle(40047, SocialHandlers::sign);
		server.handle(40022, SocialHandlers::friends);
		server.handle(30001, SocialHandlers::comment);
		server.handle(30019, request -> myComments(server, request));
		server.handle(30020, SocialHandlers::repliesToMe);
		server.handle(40010, SocialHandlers::rewardInfo);
		server.handle(40006, SocialHandlers::reward);
		server.handle(40013, SocialHandlers::ticketInfo);
		server.handle(40012, SocialHandlers::ticket);
		server.handle(7002, SocialHandlers::urgeInfo);
		server.handle(7001, SocialHandlers::hasten);
		server.handle(40018, SocialHandlers::gifts);
		server.handle(40019, SocialHandlers::sendGift);
		server.handle(50011, SocialHandlers::push);
	}

	/**
	 * What a book's detail page offers a reader, a row each (title, line, action): writing a comment, a reward, a
	 * monthly ticket, a present, urging the author, then the book's comments, newest first.
	 */
	static List<String[]> detailRows(StandInServer server, long bookId) {
		List<String[]> rows = new ArrayList<String[]>();
		String[][] actions = { {"Write a comment", "actionid=30001&BookId=", "4"}, {"Reward", "actionid=40006&bookid=", "5"},
				{"Monthly ticket", "actionid=40012&id=", "6"}, {"Present", "actionid=40019&bookid=", "34"},
				{"Urge the author", "actionid=7001&id=", "8"} };
		for (String[] action : actions) {
			rows.add(new String[] {action[0], "",
					"ndaction:readuserdo(" + server.url("/api?" + action[1] + bookId) + "," + action[2] + ")"});
		}
		for (Comments.Comment comment : Comments.of(String.valueOf(bookId))) {
			rows.add(new String[] {comment.nickName, comment.content, ""});
		}
		return rows;
	}

	private static byte[] result(int result, String message) {
		return Reply.response(result, message, null).bytes();
	}

	private static byte[] notSignedIn() {
		return result(NOT_SIGNED_IN, "Please sign in");
	}

	private static byte[] notEnough() {
		return result(NEED_CHARGE, "Not enough coins: please recharge");
	}

	/** A parameter of the query, or else of a form body; null when neither has it. */
	private static String param(Request request, String name) {
		String value = request.param(name);
		if (value == null && request.body != null) {
			for (String item : new String(request.body, StandardCharsets.UTF_8).split("&")) {
				int eq = item.indexOf('=');
				if (eq > 0 && item.substring(0, eq).equalsIgnoreCase(name)) {
					return URLDecoder.decode(item.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
		}
		return value;
	}

	private static int number(Request request, String name) {
		try {
			return Integer.parseInt(param(request, name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String bookId(Request request) {
		for (String name : new String[] {"BookId", "resid", "id"}) {
			if (param(request, name) != null) {
				return param(request, name);
			}
		}
		return null;
	}

	/** The record of Response_7001, which most posted actions answer. */
	private static byte[] done(String message, long count) {
		return Reply.ok(new Reply().s("").s("").i(0).s(message).i(1).l(count).s("").i(0).i(0)).bytes();
	}

	/** The record of Response_40006, which rewards and presents answer. */
	private static byte[] given(int tickets, String message) {
		return Reply.ok(new Reply().i(tickets).s(message).i(0).i(0)).bytes();
	}

	/** Takes coins from the account's wallet; false when it holds too few. */
	private static boolean spend(Account a, int coins) {
		synchronized (Wallet.class) {
			int held = Wallet.coins(a.name);
			if (coins <= 0 || held < coins) {
				return false;
			}
			Wallet.spend(a.name, coins);
			return true;
		}
	}

	// ---------------------------------------------------------------- daily sign-in

	private static byte[] signWeek(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		LocalDate today = LocalDate.now();
		// getValue() runs from 1 (Monday) to 7 (Sunday), so % 7 steps back 0 days on a Sunday and
		// 6 on a Saturday, and the week shown always starts on the Sunday on or before today. The
		// loop below numbers its days 1 (Sunday) to 7 (Saturday). Each day's stat is 1 if signed,
		// 0 if missed in the past, and 2 for today or later unsigned.
		LocalDate sunday = today.minusDays(today.getDayOfWeek().getValue() % 7);
		Reply week = new Reply().i(7);
		int signedThisWeek = 0;
		int missed = 0;
		for (int k = 0; k < 7; k++) {
			LocalDate day = sunday.plusDays(k);
			boolean signed = a.signedDays.contains(day.format(DAY));
			signedThisWeek += signed ? 1 : 0;
			missed += !signed && day.isBefore(today) ? 1 : 0;
			int stat = signed ? 1 : day.isBefore(today) ? 0 : 2;
			week.record(new Reply().s(day.format(DAY)).i(stat).i(day.getDayOfWeek() == DayOfWeek.SUNDAY ? 1
					: day.getDayOfWeek().getValue() + 1).b(day.equals(today)).i(1).b(false));
		}
		boolean signedToday = a.signedDays.contains(today.format(DAY));
		Reply page = week.i(0).i(0).s("").i(a.signedDays.size() * SIGN_GIFT).i(SIGN_GIFT).i(0).i(a.signedDays.size())
				.i(signedThisWeek * SIGN_GIFT).f(0).s("").s("").b(signedToday).s("").s("").i(0).i(0).s("").s("")
				.i(missed).i(0).s("").s("").s("").s("").i(0).i(0).i(0);
		return Reply.ok(page).bytes();
	}

	private static byte[] sign(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		String today = LocalDate.now().format(DAY);
		String day = request.param("Date");
		if (day != null && !day.equals(today)) {
			return result(FAILED, "You have no card to sign a missed day");
		}
		synchronized (a) {
			if (a.signedDays.contains(today)) {
				return result(FAILED, "You have already signed in today");
			}
			a.signedDays.add(today);
			a.giftMoney += SIGN_GIFT;
		}
		return result(10000, "Signed in: +" + SIGN_GIFT + " gift coins");
	}

	// ---------------------------------------------------------------- friends

	private static byte[] friends(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		List<Account> others = new ArrayList<Account>();
		for (Account other : Accounts.all()) {
			if (other != a) {
				others.add(other);
			}
		}
		Reply list = new Reply().i(1).record(new Reply().i(1).i(1).i(others.size()).i(others.size())).i(others.size());
		for (Account other : others) {
			list.record(new Reply().s(other.nickName).s("").s("ndaction:readuser(" + other.id + ")").s("").b(false)
					.i(other.sex).i(0));
		}
		return Reply.ok(list).bytes();
	}

	// ---------------------------------------------------------------- comments

	private static byte[] comment(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		String bookId = bookId(request);
		String content = param(request, "Content");
		if (bookId == null || Catalogue.book(bookId) == null) {
			return result(FAILED, "No such book");
		}
		if (content == null || content.trim().isEmpty()) {
			return result(FAILED, "The comment is empty");
		}
		String title = param(request, "title");
		Comments.add(bookId, a, title == null ? "" : title.trim(), content.trim(), number(request, "Score"));
		return done("Comment posted", Comments.of(bookId).size());
	}

	/** 30019: the account's own comments, newest first, each with its book (childType 1) and a link to its page. */
	private static byte[] myComments(StandInServer server, Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		List<Reply> items = new ArrayList<Reply>();
		for (Comments.Comment comment : Comments.by(a.name)) {
			Catalogue.Book book = Catalogue.book(comment.bookId);
			Reply about = new Reply().l(book.id).s(book.author).s("").s(book.title).s(book.synopsis).i(0).s("").s("").s("")
					.s(book.title);
			items.add(new Reply().l(comment.id).l(a.id).s(comment.nickName).s("").s(comment.title).s(comment.content)
					.i(comment.score).s(comment.date).i(0).i(0).s("").s("").i(1).s("ndaction:readuser(" + a.id + ")").i(1)
					.record(about).s("ndaction:readbyte(" + server.url("/api?ActionID=8001&page=detail&BookId=" + book.id) + ")")
					.i(0));
		}
		return commentPage(request, items);
	}

	/** 30020: replies to the account's comments; nothing here writes a reply, so the list is empty. */
	private static byte[] repliesToMe(Request request) {
		return Accounts.signedIn(request) == null ? notSignedIn() : commentPage(request, new ArrayList<Reply>());
	}

	/** The page of comment records (Response_30019/30020) that pi (from 1) and ps ask for, 20 a page unless asked. */
	private static byte[] commentPage(Request request, List<Reply> items) {
		// Example: with no ps, 45 items and pi=3, size is 20 and the sublist is items 40 to 45, so
		// 5 records. pages = (45 + 19) / 20 = 3. A pi past the end gives an empty sublist but
		// still the page counts.
		int size = number(request, "ps") > 0 ? number(request, "ps") : 20;
		int index = Math.max(1, number(request, "pi"));
		List<Reply> shown = items.subList(Math.min(items.size(), (index - 1) * size), Math.min(items.size(), index * size));
		Reply page = new Reply().i(shown.size());
		for (Reply item : shown) {
			page.record(item);
		}
		int pages = Math.max(1, (items.size() + size - 1) / size);
		return Reply.ok(page.i(1).record(new Reply().i(index).i(pages).i(size).i(items.size()))).bytes();
	}

	// ---------------------------------------------------------------- rewards and monthly tickets

	private static byte[] rewardInfo(Request request) {
		Account a = Accounts.signedIn(request);
		Catalogue.Book book = Catalogue.book(bookId(request));
		if (a == null) {
			return notSignedIn();
		}
		if (book == null) {
			return result(FAILED, "No such book");
		}
		// six amounts, as the reward screens lay out two rows of three
		Reply info = new Reply().s(a.nickName).s("").i(Wallet.coins(a.name)).s("").s(book.title).i(6);
		for (int coins : new int[] {100, 500, 1000, 2000, 5000, 10000}) {
			info.record(new Reply().i(coins).i(coins / COINS_A_TICKET));
		}
		return Reply.ok(info.s("")).bytes();
	}

	private static byte[] reward(Request request) {
		Account a = Accounts.signedIn(request);
		Catalogue.Book book = Catalogue.book(bookId(request));
		int coins = number(request, "RewardNum");
		if (a == null) {
			return notSignedIn();
		}
		if (book == null || coins <= 0) {
			return result(FAILED, "No such reward");
		}
		if (!spend(a, coins)) {
			return notEnough();
		}
		int won = coins / COINS_A_TICKET;
		a.tickets += won;
		return given(won, "You rewarded " + book.title + " with " + coins + " coins");
	}

	private static byte[] ticketInfo(Request request) {
		Account a = Accounts.signedIn(request);
		Catalogue.Book book = Catalogue.book(bookId(request));
		if (a == null) {
			return notSignedIn();
		}
		if (book == null) {
			return result(FAILED, "No such book");
		}
		return Reply.ok(new Reply().s(a.nickName).s("").i(a.tickets).s("").s("").s(book.title).s(book.author).i(0).i(0)
				.i(0).i(COINS_A_TICKET).i(3).i(1).i(2).i(5).s("")).bytes();
	}

	private static byte[] ticket(Request request) {
		Account a = Accounts.signedIn(request);
		Catalogue.Book book = Catalogue.book(bookId(request));
		int count = number(request, "TicketNum");
		if (a == null) {
			return notSignedIn();
		}
		if (book == null || count <= 0) {
			return result(FAILED, "No such ticket");
		}
		synchronized (a) {
			if (a.tickets < count) {
				return notEnough();
			}
			a.tickets -= count;
		}
		return done("You gave " + book.title + " " + count + " monthly tickets", a.tickets);
	}

	// ---------------------------------------------------------------- urging the author

	private static byte[] urgeInfo(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		if (Catalogue.book(bookId(request)) == null) {
			return result(FAILED, "No such book");
		}
		return Reply.ok(new Reply().s("").s("").i(0).s("").s(a.nickName).i(a.tickets)
				.s("Urge,1,1|Urge hard,2,3|Urge very hard,3,5").s("Urging the author spends monthly tickets")).bytes();
	}

	private static byte[] hasten(Request request) {
		Account a = Accounts.signedIn(request);
		int count = number(request, "ticketCount");
		if (a == null) {
			return notSignedIn();
		}
		if (Catalogue.book(bookId(request)) == null || count <= 0) {
			return result(FAILED, "No such book");
		}
		synchronized (a) {
			if (a.tickets < count) {
				return notEnough();
			}
			a.tickets -= count;
		}
		return done("The author has been urged", a.tickets);
	}

	// ---------------------------------------------------------------- presents

	/** The presents of catalogue/gifts.txt: id, name, coins, a line each. */
	private static List<String[]> giftList() {
		List<String[]> gifts = new ArrayList<String[]>();
		byte[] file = Catalogue.file("gifts.txt");
		for (String line : new String(file == null ? new byte[0] : file, StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				gifts.add(line.trim().split("\t"));
			}
		}
		return gifts;
	}

	private static byte[] gifts(Request request) {
		Account a = Accounts.signedIn(request);
		if (a == null) {
			return notSignedIn();
		}
		List<String[]> gifts = giftList();
		Reply list = new Reply().i(gifts.size());
		for (String[] gift : gifts) {
			list.record(new Reply().i(Integer.parseInt(gift[0])).s(gift[1]).s("").i(Integer.parseInt(gift[2])).s(gift[3])
					.i(0).i(0).b(false).b(false).s("").s(""));
		}
		return Reply.ok(list.i(0).i(1).s("").i(Wallet.coins(a.name)).i(0).i(0).i(0)).bytes();
	}

	private static byte[] sendGift(Request request) {
		Account a = Accounts.signedIn(request);
		Catalogue.Book book = Catalogue.book(bookId(request));
		String giftId = request.param("GiftId");
		int count = number(request, "Num");
		if (a == null) {
			return notSignedIn();
		}
		for (String[] gift : giftList()) {
			if (book != null && count > 0 && gift[0].equals(giftId)) {
				if (!spend(a, Integer.parseInt(gift[2]) * count)) {
					return notEnough();
				}
				return given(0, "You gave " + book.title + " " + count + " x " + gift[1]);
			}
		}
		return result(FAILED, "No such present");
	}

	// ---------------------------------------------------------------- push messages

	/** The next message of catalogue/push.txt (id, hours to the next check, title, text, link) after the last seen. */
	private static byte[] push(Request request) {
		int last = number(request, "Id");
		byte[] file = Catalogue.file("push.txt");
		for (String line : new String(file == null ? new byte[0] : file, StandardCharsets.UTF_8).split("\n")) {
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] message = line.split("\t", -1);
			// Messages are taken in file order, and the first id above the last one seen wins.
			// Without Id, last is 0, so the first message in the file is sent.
			if (Long.parseLong(message[0]) > last) {
				return Reply.ok(new Reply().l(Long.parseLong(message[0])).s(message[2]).s(message[4]).s(message[3])
						.i(Integer.parseInt(message[1]))).bytes();
			}
		}
		return result(FAILED, "No new message");
	}
}
