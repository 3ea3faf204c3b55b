package com.tormelin.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Part of the stand-in for the app's own server: the readers' comments on the catalogue's books, kept in memory while
 * the stand-in runs (30001 adds one; a book's pages list them, and 30019 a reader's own, newest first).
 */
public final class Comments {
	/** One comment on a book. */
	public static final class Comment {
		public final long id;
		public final String bookId;
		public final String account;
		public final String nickName;
		public final String title;
		public final String content;
		public final int score;
		public final String date;

		Comment(long id, String bookId, Accounts.Account author, String title, String content, int score) {
			this.id = id;
			this.bookId = bookId;
			this.account = author.name;
			this.nickName = author.nickName;
			this.title = title;
			this.content = content;
			this.score = score;
			this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		}
	}

	private static final List<Comment> comments = new CopyOnWriteArrayList<Comment>();
	private static final AtomicLong nextId = new AtomicLong(1);

	private Comments() {
	}

	/** A book's comments, newest first. */
	public static List<Comment> of(String bookId) {
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : comments) {
			if (comment.bookId.equals(bookId)) {
				found.add(0, comment);
			}
		}
		return found;
	}

	/** An account's comments, newest first. */
	public static List<Comment> by(String account) {
		List<Comment> found = new ArrayList<Comment>();
		for (Comment comment : comments) {
			if (comment.account.equals(account)) {
				found.add(0, comment);
			}
		}
		return found;
	}

	static Comment add(String bookId, Accounts.Account author, String title, String content, int score) {
		Comment comment = new Comment(nextId.getAndIncrement(), bookId, author, title, content, score);
		comments.add(comment);
		return comment;
	}
}
