/*
 * Loads one page of a chapter list, first from a cache file in the temp directory and otherwise by
 * downloading it. A download is decoded as UTF-8, parsed into Chapter objects and saved to the
 * cache as UTF-16; a cached file is parsed directly. On either path the page counters are then
 * copied from ChapterXmlParser's static getters, so getTotalPages, getCurrentPage and
 * getTotalItems reflect the last successful load.
 */
package com.tormelin.home.chapter;

import android.app.Activity;

import com.tormelin.bookread.book.Chapter;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ping.UrlStreams;
import com.tormelin.zone.parser.ChapterXmlParser;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public class ChapterListLoader {

	public static final int TYPE_CHAPTER = 1;

	static int pageSize = 20;

	private String xmlContent = null;

	private int totalPages = 0;
	private int currentPage = 1;// 默认从第一页开始
	private int totalItems = 0;
	private ChapterXmlParser parser = null;
	private String title = null;

	private Activity activity;

	public ChapterListLoader(Activity a) {
		this.activity = a;
	}

	public boolean isCached() {
		return xmlContent != null;
	}

	/**
	 * Returns null when the page cannot be fetched, read or parsed; e.g. a virtualUrl ending in
	 * id=5 with pi 2 and ps 20 requests id=5&pi=2&ps=20 before the session and signature are
	 * added.
	 */
	public Chapter[] loadChapters(String virtualUrl, String ndpage, int pi, int ps, int type) {
		String xmlUrl = virtualUrl;
		xmlUrl += "&pi=";
		xmlUrl += pi;
		xmlUrl += "&ps=";
		xmlUrl += ps;
		xmlUrl = AppUtil.appendSessionAndSign(xmlUrl);
		String tempPath = StoragePaths.resolveExistingPath("/temp/");

		// fall back to the writable root when no existing path was found
		if (tempPath == null)
			tempPath = StoragePaths.getWritableRoot() + "/temp/";

		File dir = new File(tempPath);
		if (!dir.exists())
			dir.mkdir();

		// The cache file is named from ndpage, page index and type, e.g. ndpage abc, pi 2 and type
		// 1 give abc-2-1.xml.
		File xmlFile = new File(tempPath + ndpage + "-" + pi + "-" + type + ".xml");
		Chapter[] chapters = null;
		if (!xmlFile.exists()) {
			InputStream urlStream = null;
			String xmlData = "";
			// The loop body makes a single attempt; every outcome leaves it through break, with
			// chapters still null on any failure.
			while (true) {
				urlStream = UrlStreams.openUrl(activity, xmlUrl);
				if (urlStream == null) {
					chapters = null;
					break;
				}
				xmlData = "";
				int nLen = 0;
				byte[] buf = new byte[10240];
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				boolean readFailed = false;
				while (true) {
					try {
						// A failed read ends the download of this page.
						nLen = urlStream.read(buf);
					} catch (IOException e) {
						e.printStackTrace();
						readFailed = true;
						break;
					}
					if (nLen == -1)
						break;
					bytes.write(buf, 0, nLen);
				}
				try {
					// The whole response is decoded at once so multi-byte UTF-8 characters stay
					// intact.
					xmlData = bytes.toString("UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// 关闭InputStream
				try {
					urlStream.close();
					urlStream = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The stream is closed before a failed read is acted on, so it is released on both
				// paths.
				if (readFailed) {
					chapters = null;
					break;
				}
				parser = null;
				try {
					parser = new ChapterXmlParser(xmlData);
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure gives up on the page.
					break;
				}
				// The counters are read only after a successful parse, because they come from the
				// parser class rather than from this instance.
				chapters = parser.getChapters();
				totalPages = ChapterXmlParser.getTotalPages();
				currentPage = ChapterXmlParser.getCurrentPage();
				totalItems = ChapterXmlParser.getTotalItems();
				break;
			}
			// Nothing is cached for a failed page, so the next call retries the download.
			if (chapters == null)
				return null;
			// 写入本地缓存
			OutputStreamWriter out = null;
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(xmlFile);
				out = new OutputStreamWriter(outStream, "UTF16");
				BufferedWriter bw = new BufferedWriter(out);
				bw.write(xmlData);
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			parser = null;
			try {
				parser = new ChapterXmlParser(xmlFile);
				chapters = parser.getChapters();
			} catch (Exception e) {
				// A cache file that no longer parses is deleted, so the next call downloads the
				// page again.
				xmlFile.delete();
				return null;
			}

			totalPages = ChapterXmlParser.getTotalPages();
			currentPage = ChapterXmlParser.getCurrentPage();
			totalItems = ChapterXmlParser.getTotalItems();

		}
		return chapters;
	}

	/**
	 * @return the totalPages
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * @return the currentPage
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	public int getTotalItems() {
		return totalItems;
	}

	public String getTitle() {
		return title;
	}

}
