/*
 * Persists a book's download info as a five-line text file named "info" under /download/<bookId>/.
 * load and save read and write the lines in the same order: title, author, revision, book name,
 * book path. Reordering either method breaks files already written.
 */
package com.tormelin.zone.novelzone;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import com.tormelin.changdulib.storage.StoragePaths;

public class CacheInfo {

	private String title = null;
	private String author = null;
	private String bookName = null;
	private String bookPath = null;
	private int revision = 0;
	private static final String INFO_FILE_NAME = "info";
	
	
	public String getBookName() {
		return bookName;
	}
	
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}
	
	public String getBookPath() {
		return bookPath;
	}
	
	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * 获取修订版本号
	 */
	public int getRevision() {
		return revision;
	}

	/**
	 * 设置修订版本号
	 */
	public void setRevision(int revision) {
		this.revision = revision;
	}

	public static CacheInfo load(String bookId) {
		CacheInfo info = new CacheInfo();
		BufferedReader reader = null;
		String path = null;

		// The relative path is resolved to an existing storage location. When none is found the
		// raw path is used, so a missing file yields null.
		path = "/download/" + bookId + "/" + INFO_FILE_NAME;

		String location = StoragePaths.resolveExistingPath(path);
		location = (location == null ? path : location);

		File file = new File(location);
		if (!file.exists()) {
			info = null;
		} else {
			try {
				reader = new BufferedReader(new FileReader(file));

				info.setTitle(reader.readLine());
				info.setAuthor(reader.readLine());
				// A missing or non-numeric revision line throws here. The exception is printed and
				// the partly filled object, with only title and author set, is still returned.
				info.setRevision(Integer.valueOf(reader.readLine()).intValue());
				info.setBookName(reader.readLine());
				info.setBookPath(reader.readLine());
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return info;
	}

	public static boolean save(String bookId, CacheInfo info) {
		BufferedWriter writer = null;
		boolean result = false;
		String path = null;

		try {
			// Null fields are written as the text "null" by string concatenation, and they are
			// read back as that text, not as null.
			path = StoragePaths.getWritablePath("/download/" + bookId) + "/" + INFO_FILE_NAME;
			writer = new BufferedWriter(new FileWriter(path));
			writer.write(info.getTitle() + "\n");
			writer.write(info.getAuthor() + "\n");
			writer.write(info.getRevision() + "\n");
			writer.write(info.getBookName() + "\n");
			writer.write(info.getBookPath() + "\n");
			writer.flush();
			// result turns true only after every line is written and flushed; any failure leaves
			// it false.
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
