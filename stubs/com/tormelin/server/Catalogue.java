package com.tormelin.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's catalogue, read from the plain files in catalogue/ beside this class:
 * books.txt holds a book a line (id, kind, store tabs, title, author, chapter prices, synopsis,
 * tab-separated); catalogue/<id>/<n>.txt is chapter n (its first line the chapter's name, the rest
 * its text), a comic's pages are <id>/<n>-<page>.png, an audio book's chapters <id>/<n>.wav.
 */
public final class Catalogue {
	public static final String NOVEL = "novel";
	public static final String COMIC = "comic";
	public static final String AUDIO = "audio";

	/** The priced chapters bought so far, as chapter ids; the pay handlers add to it. */
	public static final Set<Long> BOUGHT = ConcurrentHashMap.newKeySet();

	public static final List<Book> BOOKS = load();

	private Catalogue() {
	}

	public static final class Book {
		public final long id;
		public final String kind;
		public final String tabs;
		public final String title;
		public final String author;
		public final int[] prices;
		public final String synopsis;

		Book(String[] fields) {
			id = Long.parseLong(fields[0]);
			kind = fields[1];
			tabs = fields[2];
			title = fields[3];
			author = fields[4];
			String[] coins = fields[5].split(",");
			prices = new int[coins.length];
			for (int k = 0; k < coins.length; k++) {
				prices[k] = Integer.parseInt(coins[k].trim());
			}
			synopsis = fields[6];
		}

		public int chapters() {
			return prices.length;
		}

		/** Chapter n (1-based) has this id; ids are numbers, as the app keeps them. */
		public long chapterId(int n) {
			return id * 100 + n;
		}

		/** The chapter number of a chapter id of this book, or 0. */
		public int chapterOf(String chapterId) {
			for (int n = 1; n <= chapters(); n++) {
				if (String.valueOf(chapterId(n)).equals(chapterId)) {
					return n;
				}
			}
			return 0;
		}

		public int price(int n) {
			return prices[n - 1];
		}

		public boolean readable(int n) {
			return price(n) == 0 || BOUGHT.contains(chapterId(n));
		}

		public String chapterName(int n) {
			String text = chapterFile(n);
			return text.substring(0, Math.max(0, text.indexOf('\n'))).trim();
		}

		public String chapterText(int n) {
			String text = chapterFile(n);
			return text.substring(text.indexOf('\n') + 1);
		}

		private String chapterFile(int n) {
			byte[] bytes = file(id + "/" + n + ".txt");
			return bytes == null ? "\n" : new String(bytes, StandardCharsets.UTF_8);
		}

		/** The page image names of a comic's chapter n. */
		public List<String> pages(int n) {
			List<String> pages = new ArrayList<String>();
			for (int page = 1; file(id + "/" + n + "-" + page + ".png") != null; page++) {
				pages.add(id + "/" + n + "-" + page + ".png");
			}
			return pages;
		}

		public boolean inTab(String tab) {
			return ("," + tabs + ",").contains("," + tab + ",");
		}

		/** Whether the title or the author holds the keyword, case aside. */
		public boolean matches(String keyword) {
			String word = keyword.trim().toLowerCase(Locale.ROOT);
			return !word.isEmpty() && (title.toLowerCase(Locale.ROOT).contains(word)
					|| author.toLowerCase(Locale.ROOT).contains(word));
		}
	}

	public static Book book(String id) {
		for (Book book : BOOKS) {
			if (String.valueOf(book.id).equals(id)) {
				return book;
			}
		}
		return null;
	}

	public static List<Book> search(String keyword) {
		List<Book> found = new ArrayList<Book>();
		for (Book book : BOOKS) {
			if (keyword != null && book.matches(keyword)) {
				found.add(book);
			}
		}
		return found;
	}

	/** A catalogue file's bytes, or null when there is none. */
	public static byte[] file(String name) {
		if (name.contains("..")) {
			return null;
		}
		try (InputStream in = Catalogue.class.getResourceAsStream("catalogue/" + name)) {
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}

	private static List<Book> load() {
		List<Book> books = new ArrayList<Book>();
		for (String line : new String(file("books.txt"), StandardCharsets.UTF_8).split("\n")) {
			if (!line.trim().isEmpty() && !line.startsWith("#")) {
				books.add(new Book(line.split("\t")));
			}
		}
		return Collections.unmodifiableList(books);
	}
}
