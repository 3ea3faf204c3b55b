package com.tormelin.server;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.server.Catalogue.Book;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.server.StandInServer.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The stand-in server's store: its configuration (10011), the store tabs', detail and search pages
 * (8001, 5002), hot words (105, 40053), the books to read after a book's end (40026), chapter
 * lists (1007), bought chapters (20005), comics (117, 119, 20022) and audio books (1009), each
 * answered from the Catalogue and the request, and the
 * files that these name (chapters, books, comic pages, audio, the PDF plug-in).
 */
final class StoreHandlers {
	static final String[][] TABS = { {"featured", "Featured"}, {"boys", "Boys"}, {"girls", "Girls"},
			{"publishing", "Publishing"} };

	/** An error result that the app already handles, as from a server that has no such thing. */
	static final byte[] NOT_FOUND = Reply.head(10004, "Not found").bytes();

	private final StandInServer server;

	private StoreHandlers(StandInServer server) {
		this.server = server;
	}

	static void register(StandInServer server) {
		StoreHandlers store = new StoreHandlers(server);
		server.handle(10011, store::zone);
		server.handle(8001, store::page);
		server.handle(5002, store::suggest);
		server.handle(105, store::hotTags);
		server.handle(40053, store::hintWords);
		server.handle(40026, store::recommend);
		server.handle(1007, store::chapters);
		server.handle(20005, store::bought);
		server.handle("/chapters/", store::chapterFile);
		server.handle("/books/", store::bookFile);
		server.handle("/files/", store::catalogueFile);
		server.handle(119, store::comicInfo);
		server.handle(117, store::comicChapters);
		server.handle(20022, store::comicPages);
		server.handle(1009, store::voiceBook);
		server.handle("/resource/libpdfparser_v1.zip", store::pdfPlugIn);
	}

	private String api(String query) {
		return server.url("/api?" + query);
	}

	private static String encode(String text) {
		return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
	}

	/** The store's configuration (Response_10011), every address on this server. */
	static Reply zoneConfig(String base) {
		Reply config = new Reply().s("10011").s("tormelin").i(86400);
		for (String path : new String[] {"/index", "/novel", "/ebook", "/ezine", "/cartoon"}) {
			config.s(base + path);
		}
		config.s(base + "/api?ActionID=8001&page=detail").s(base + "/api?ActionID=8001&page=search").s(base + "/comment");
		config.i(500).i(200).i(500).i(200).i(500).i(100);
		Reply frame = new Reply().s("bookstore").i(TABS.length);
		for (int k = 0; k < TABS.length; k++) {
			frame.record(new Reply().s(TABS[k][1]).i(k + 1).s(base + "/api?ActionID=8001&page=" + TABS[k][0]));
		}
		config.i(1).record(frame).i(0);
		for (String path : new String[] {"/hero", "/zerolist", "/recommend", "/wml", "/wml/auto", "/wml/auto/action", "/wml/list"}) {
			config.s(base + path);
		}
		config.i(0).s(base + "/adv");
		for (String path : new String[] {"/pyh", "/push", "/pyh/section", "/iphone/push/list", "/iphone/push/action", "/pyh/update",
				"/fetch"}) {
			config.s(base + path);
		}
		return Reply.ok(config.i(10).s("").s("").s("").i(0).i(0));
	}

	byte[] zone(Request request) {
		return zoneConfig(server.url("")).bytes();
	}

	/** Where a book leads from a list: its detail page. */
	private String detailAction(Book book) {
		return "ndaction:readbyte(" + api("ActionID=8001&page=detail&BookId=" + book.id) + ")";
	}

	/** A form of a style: 60 (a title, a line and an action an item), as StyleActivity shows it, or 4 (a book an item). */
	private static Reply form(int style, String caption, String name, List<Reply> items) {
		Reply form = new Reply().i(style).s(caption).s("").i(0).s("").s("").s("").l(items.size()).i(1).i(0).i(items.size());
		for (Reply item : items) {
			form.record(item);
		}
		return form.i(0).i(0).s("").s(name).s("").s("").s("").l(0).i(0).s("").i(0).s("").s("").i(0).i(0).l(0).i(0);
	}

	private static Reply item(String image, String title, String line, String action) {
		return new Reply().s(image).s(title).s(line).s(action);
	}

	/** A page (Response_8001) of one form. */
	private static byte[] page(String title, Reply form, String name) {
		return Reply.ok(new Reply().s("8001").s("").i(0).s(title).i(0).s("").i(1).record(form).s(name).i(0).s("").b(false)).bytes();
	}

	private byte[] bookList(String title, List<Book> books) {
		List<Reply> items = new ArrayList<Reply>();
		for (Book book : books) {
			items.add(item("", book.title, book.author + " - " + book.synopsis, detailAction(book)));
		}
		return page(title, form(60, title, "books", items), "books");
	}

	/** 8001: a store tab's page (page=tab name), a book's detail (page=detail, BookId) or search results (keyword). */
	byte[] page(Request request) {
		String page = String.valueOf(request.param("page"));
		if ("detail".equals(page)) {
			Book book = Catalogue.book(request.param("BookId"));
			return book == null ? NOT_FOUND : detail(book);
		}
		if ("search".equals(page) || request.param("keyword") != null) {
			return bookList("Search", Catalogue.search(request.param("keyword")));
		}
		for (String[] tab : TABS) {
			if (tab[0].equals(page)) {
				List<Book> books = new ArrayList<Book>();
				for (Book book : Catalogue.BOOKS) {
					if (book.inTab(tab[0])) {
						books.add(book);
					}
				}
				return bookList(tab[1], books);
			}
		}
		return NOT_FOUND;
	}

	/** A book's detail page: the book, what opens it, its contents and, for a novel, its download. */
	private byte[] detail(Book book) {
		String query = "bookid=" + book.id + "&name=" + encode(book.title) + "&bookname=" + encode(book.title) + "&siteid=s1";
		List<Reply> items = new ArrayList<Reply>();
		String open;
		String contents;
		if (Catalogue.COMIC.equals(book.kind)) {
			open = "ndaction:cartoonreadonline(" + api("ActionID=117&" + query) + ",1)";
			contents = "ndaction:readuserdo(" + api("ActionID=117&" + query) + ",42)";
		} else if (Catalogue.AUDIO.equals(book.kind)) {
			open = "ndaction:tovoiceplayer(" + api("ActionID=1009&id=" + book.id + "&type=1") + ")";
			contents = open;
		} else {
			open = "ndaction:readonline(" + api("ActionID=1007&" + query) + ",0)";
			contents = "ndaction:readuserdo(" + api("ActionID=1007&" + query) + ",9)";
		}
		items.add(item("", book.title, book.author + " - " + book.synopsis, open));
		items.add(item("", "Contents", book.chapters() + " chapters", contents));
		if (Catalogue.NOVEL.equals(book.kind)) {
			items.add(item("", "Download", book.title + ".txt",
					"ndaction:download(" + server.url("/books/" + book.id + ".txt") + ",0," + encode(book.title + ".txt") + "," + book.id + ")"));
		}
		for (String[] row : SocialHandlers.detailRows(server, book.id)) {
			items.add(item("", row[0], row[1], row[2]));
		}
		return page(book.title, form(60, "", "detail", items), "detail");
	}

	/** 5002: the books that the words typed so far find, in a form of style 4, which the search box lists. */
	byte[] suggest(Request request) {
		List<Reply> items = new ArrayList<Reply>();
		for (Book book : Catalogue.search(request.param("keyword"))) {
			items.add(new Reply().s("").s(book.title).s("").s("").s(book.synopsis).s("").s("").s("").s("").s("").s("").s(detailAction(book))
					.s(String.valueOf(book.id)).s("").s("").s("").i(0).i(0).i(0).i(0).s("").s("").s("").s("").s("").s("").s(book.author).i(0).i(0).s("").i(1));
		}
		return page("Search", form(4, "Search", "books", items), "books");
	}

	/** 105: the hot tags, a book's title each, which search for it. */
	byte[] hotTags(Request request) {
		Reply tags = new Reply().i(Catalogue.BOOKS.size());
		for (Book book : Catalogue.BOOKS) {
			tags.record(new Reply().s(book.title).s("").s("ndaction:searchbook(" + encode(book.title) + ")"));
		}
		return Reply.ok(tags).bytes();
	}

	/** 40053: the words the search box offers. */
	byte[] hintWords(Request request) {
		Reply words = new Reply().i(Catalogue.BOOKS.size());
		for (Book book : Catalogue.BOOKS) {
			words.record(new Reply().s(book.title));
		}
		return Reply.ok(words).bytes();
	}

	/**
	 * 40026: the books to read after a book's last page (Response_40026): the catalogue's other books (all of them when
	 * BookId names none), those of its author marked, each leading to its detail page; then the reward, present and
	 * comment actions, the book's id left for the app to fill in (%s); no unread messages, no ads.
	 */
	byte[] recommend(Request request) {
		Book read = Catalogue.book(request.param("BookId"));
		Reply body = new Reply().i(Catalogue.BOOKS.size() - (read == null ? 0 : 1));
		for (Book book : Catalogue.BOOKS) {
			if (book != read) {
				body.record(new Reply().l(book.id).s(book.title).s(book.author).s("").s(book.synopsis).s(detailAction(book)).s(book.kind)
						.i(read != null && read.author.equals(book.author) ? 1 : 0).s(""));
			}
		}
		String action = "ndaction:readuserdo(" + api("actionid=%d&BookId=%%s") + ",%d)";
		return Reply.ok(body.s(String.format(action, 40006, 5)).s(String.format(action, 40019, 34)).s(String.format(action, 30001, 4))
				.i(0).i(0).b(false)).bytes();
	}

	private static Reply pagination(int count) {
		return new Reply().i(1).i(1).i(Math.max(count, 1)).i(count);
	}

	/** 1007: a novel's chapter list; chapter n's file is /chapters/<book>/<n>.zip. */
	byte[] chapters(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		if (book == null || !Catalogue.NOVEL.equals(book.kind)) {
			return NOT_FOUND;
		}
		// the free chapters' address (their files below it; asked with BookId and ChapterId it hands out a
		// chapter's file address as 20002 does), then the priced chapters' purchase address (20002); the buy
		// message and its values ("name_coin") keep their words apart with no-break spaces, as the reader drops
		// the message's whitespace
		Reply body = new Reply().s("Buy\u00a0{0}\u00a0for\u00a0{1}\u00a0coins?").s(book.title).s(server.url("/chapters/" + book.id))
				.s(api("ActionID=20002")).s("0").i(book.chapters());
		for (int n = 1; n <= book.chapters(); n++) {
			String coin = String.valueOf(book.price(n));
			body.record(new Reply().s(String.valueOf(book.chapterId(n))).s(book.chapterName(n)).s(book.price(n) > 0 ? "1" : "0")
					.s("/" + n + ".zip").s(coin).s(String.valueOf(book.chapterId(n))).s(coin).s((book.chapterName(n) + "_" + coin).replace(' ', '\u00a0'))
					.s("").i((int) book.chapterId(n)).i(0).i(0));
		}
		return Reply.ok(body.i(1).record(pagination(book.chapters())).s("0").s("0")).bytes();
	}

	/** 20005: the chapters of a book already bought. */
	byte[] bought(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		List<Long> ids = new ArrayList<Long>();
		for (int n = 1; book != null && n <= book.chapters(); n++) {
			if (book.price(n) > 0 && book.readable(n)) {
				ids.add(book.chapterId(n));
			}
		}
		Reply body = new Reply().i(ids.size());
		for (long id : ids) {
			body.l(id);
		}
		return Reply.ok(body).bytes();
	}

	/**
	 * /chapters/<book>/<n>.zip: a readable chapter's text, zipped as the reader fetches it;
	 * /chapters/<book>?ChapterId=: where that file is, in the form of a purchase's answer (BuyResponse).
	 */
	byte[] chapterFile(Request request) throws IOException {
		String[] parts = request.path.split("/");
		if (parts.length == 3 && Catalogue.book(parts[2]) != null) {
			Book book = Catalogue.book(parts[2]);
			int n = book.chapterOf(request.param("ChapterId"));
			if (n == 0 || !book.readable(n)) {
				return Reply.head(10004, "No such free chapter").bytes();
			}
			return Reply.ok(new Reply().s(server.url("/chapters/" + book.id + "/" + n + ".zip")).s("").i(6).s("").i(0).s("").s("")
					.i(0).i(0).i(0)).bytes();
		}
		Book book = parts.length == 4 ? Catalogue.book(parts[2]) : null;
		int n = book == null ? 0 : number(parts[3]);
		if (n < 1 || n > book.chapters() || !Catalogue.NOVEL.equals(book.kind) || !book.readable(n)) {
			return null;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(n + ".txt"));
			zip.write(book.chapterText(n).getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private static int number(String name) {
		try {
			return Integer.parseInt(name.substring(0, name.indexOf('.')));
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/** /books/<book>.txt: a novel's readable chapters, one file, as its download. */
	byte[] bookFile(Request request) {
		Book book = Catalogue.book(request.path.substring("/books/".length()).replace(".txt", ""));
		if (book == null || !Catalogue.NOVEL.equals(book.kind)) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (int n = 1; n <= book.chapters() && book.readable(n); n++) {
			text.append(book.chapterName(n)).append('\n').append(book.chapterText(n)).append('\n');
		}
		return text.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** /files/<name>: a catalogue file as it is (comic pages, audio). */
	byte[] catalogueFile(Request request) {
		return Catalogue.file(request.path.substring("/files/".length()));
	}

	/** The PDF plug-in's archive: the library file that the app's install step unpacks and PlugInManager.isInstalled checks. */
	byte[] pdfPlugIn(Request request) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(System.mapLibraryName("pdfparser_1")));
			zip.write(Catalogue.file("pdfparser.txt"));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** 119: a comic's info. */
	byte[] comicInfo(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		if (book == null || !Catalogue.COMIC.equals(book.kind)) {
			return NOT_FOUND;
		}
		return Reply.ok(new Reply().s(book.title).s(book.author).s("").i(0).s(detailAction(book)).s("").i(0).i(book.chapters())).bytes();
	}

	/** 117: a comic's chapters and the packs of them on offer. */
	byte[] comicChapters(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		if (book == null || !Catalogue.COMIC.equals(book.kind)) {
			return NOT_FOUND;
		}
		Reply body = new Reply().s("Buy this chapter for {0} coins?").s(book.title).i(book.chapters());
		for (int n = 1; n <= book.chapters(); n++) {
			String coin = String.valueOf(book.price(n));
			// a chapter to buy first is licensed "1"; a free or bought one is read at once
			body.record(new Reply().s(String.valueOf(book.chapterId(n))).s(book.chapterName(n)).s(book.readable(n) ? "0" : "1")
					.s(coin).s(coin).s(String.valueOf(n - 1)).l(book.pages(n).size()).s("").s(""));
		}
		// the packs on offer, checked by 20023
		body = PurchaseHandlers.packs(body.i(1).record(pagination(book.chapters())).s(""), server, 20023);
		return Reply.ok(body.s("").s("").i(0).s("0").s("")).bytes();
	}

	/** 20022: a comic chapter's pages, when it is free or bought. */
	byte[] comicPages(Request request) {
		String bookId = request.param("BookId");
		Book book = Catalogue.book(bookId);
		String chapter = request.param("ChapterId");
		if (book == null && chapter != null && chapter.length() > 2) {
			book = Catalogue.book(chapter.substring(0, chapter.length() - 2));
		}
		int n = book == null ? 0 : book.chapterOf(chapter);
		if (n == 0) {
			return NOT_FOUND;
		}
		if (!book.readable(n)) {
			return Reply.response(10011, "Buy the chapter first", new Reply().i(0).s("").s("").i(0).i(0).i(book.price(n))).bytes();
		}
		List<String> pages = book.pages(n);
		Reply body = new Reply().i(pages.size());
		for (String page : pages) {
			body.record(new Reply().s(server.url("/files/" + page)).i(40).i(60));
		}
		return Reply.ok(body.s("").s("").i(0).i(0).i(0)).bytes();
	}

	/** 1009: an audio book's info and chapters, each chapter's audio at /files/<book>/<n>.wav. */
	byte[] voiceBook(Request request) {
		Book book = Catalogue.book(request.param("BookId"));
		if (book == null || !Catalogue.AUDIO.equals(book.kind)) {
			return NOT_FOUND;
		}
		Reply body = new Reply().l(book.id).s(book.title).s("").s(book.synopsis).s(book.author).s(book.author).s("finished").s("0")
				.i(book.chapters());
		for (int n = 1; n <= book.chapters(); n++) {
			byte[] audio = Catalogue.file(book.id + "/" + n + ".wav");
			String coin = String.valueOf(book.price(n));
			Reply chapter = new Reply().s(String.valueOf(book.chapterId(n))).s(book.chapterName(n)).s(book.price(n) > 0 ? "1" : "0").s(coin)
					.s(coin).i(3);
			// one file for each quality that the player picks by index (low, high, super)
			for (int quality = 0; quality < 3; quality++) {
				chapter.record(new Reply().s(server.url("/files/" + book.id + "/" + n + ".wav")).i(1)
						.s(StringUtils.formatFileSize(audio == null ? 0 : audio.length)));
			}
			body.record(chapter.s(String.valueOf(n)));
		}
		return Reply.ok(body.i(1).record(pagination(book.chapters())).l(0).s("")).bytes();
	}
}
