/*
 * Fetches an XML book list with an HTTP GET and turns each item element into a RecommendBook. It
 * also downloads a cover image to a temp file, decodes it and scales it to a requested size. Both
 * methods build a LoadResult whose code starts as "fail" and is replaced only further along the
 * success path. Callers should check getCode before using the list or bitmap set on it.
 */
package com.tormelin.bookread.text;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ScreenSize;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookListHelper {
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private BookListHelper() {

	}

	/**
	 * Returns "fail" early when the network isn't ready, the url is empty or no document comes
	 * back. Otherwise the code is the trimmed text of the first code element. The list is set only
	 * when that code is "0" and the document has at least one item element, so a code of "1" comes
	 * back with no list.
	 */
	public static LoadResult parseBookList(String url) {
		LoadResult result = new LoadResult();
		result.setCode("fail");

		if (!DownloadManager.isNetworkReady() || TextUtils.isEmpty(url)) {
			return result;
		}

		DownloadHelper adapter = DownloadManager
				.getHelper(DownloadHelper.HttpMethod.get);
		Document doc = adapter.getDocument(url, -1);
		if (doc == null) {
			return result;
		}

		Element element = (Element) doc.getElementsByTagName("code").item(0);
		NodeList nodes = element.getChildNodes();
		if (nodes != null && nodes.getLength() > 0) {
			// Trimmed so that whitespace around the value, as in " 0 ", still passes the "0" check
			// below.
			result.setCode(nodes.item(0).getNodeValue().trim());
		} else {
			return result;
		}

		if (!"0".equals(result.getCode())) {
			return result;
		}

		// These holders are declared outside the loop and reset for each item, so a field that
		// fails to parse becomes null.
		String bookId = null;
		String bookName = null;
		String bookType = null;
		String caption = null;
		String coverUrl = null;
		String detail = null;
		String readUrl = null;
		// Never read from the response, so every book gets a chapter count of 0.
		int chapterCount = 0;

		// getElementsByTagName searches the whole document in order, so item elements at any depth
		// are collected.
		NodeList bookNodes = doc.getElementsByTagName("item");
		if (bookNodes == null || bookNodes.getLength() == 0) {
			return result;
		}

		ArrayList<RecommendBook> books = new ArrayList<RecommendBook>();

		for (int i = 0; i < bookNodes.getLength(); i++) {
			Node node = bookNodes.item(i);

			// only element nodes carry book data
			if (node.getNodeType() != 1) {
				continue;
			}

			element = (Element) node;
			bookId = null;
			bookName = null;
			bookType = null;
			caption = null;
			coverUrl = null;
			detail = null;
			readUrl = null;
			// Each field has its own try, so a missing tag costs only that one field and the book
			// is still added; a missing tag makes item(0) null and the chained call throw. These
			// four fields take just the first child node's text.
			try {
				bookId = ((Element) element.getElementsByTagName("bookid")
						.item(0)).getChildNodes().item(0).getNodeValue().trim();
			} catch (Exception e1) {
				Logger.logError(e1);
			}
			try {
				bookName = ((Element) element.getElementsByTagName("bookname")
						.item(0)).getChildNodes().item(0).getNodeValue().trim();
			} catch (Exception e1) {
				Logger.logError(e1);
			}
			try {
				bookType = ((Element) element
						.getElementsByTagName("restypecaption").item(0))
						.getChildNodes().item(0).getNodeValue().trim();
			} catch (Exception e1) {
				Logger.logError(e1);
			}
			try {
				coverUrl = ((Element) element.getElementsByTagName("imgurl")
						.item(0)).getChildNodes().item(0).getNodeValue().trim();
			} catch (Exception e1) {
				Logger.logError(e1);
			}

			// For example, children "abc " and " def" join to "abcdef". An element with no
			// children gives "" rather than null. A child with no node value makes trim throw,
			// which leaves the field null.
			try {
				NodeList detailNodes = ((Element) element
						.getElementsByTagName("ReadOnlineHref").item(0))
						.getChildNodes();

				// the value may be split over several child nodes
				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < detailNodes.getLength(); ++j) {
					sb.append(detailNodes.item(j).getNodeValue().trim());
				}
				readUrl = sb.toString();
			} catch (Exception e1) {
				Logger.logError(e1);
			}
			try {
				NodeList detailNodes = ((Element) element
						.getElementsByTagName("author").item(0))
						.getChildNodes();

				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < detailNodes.getLength(); ++j) {
					sb.append(detailNodes.item(j).getNodeValue().trim());
				}
				// The author text goes into caption, which is the first constructor argument
				// below.
				caption = sb.toString();
			} catch (Exception e1) {
				Logger.logError(e1);
			}
			try {
				NodeList detailNodes = ((Element) element
						.getElementsByTagName("introduction").item(0))
						.getChildNodes();

				StringBuffer sb = new StringBuffer();
				for (int j = 0; j < detailNodes.getLength(); ++j) {
					sb.append(detailNodes.item(j).getNodeValue().trim());
				}
				detail = sb.toString();
			} catch (Exception e1) {
				Logger.logError(e1);
			}

			books.add(new RecommendBook(caption, bookName, bookId, bookType,
					coverUrl, readUrl, detail, chapterCount, null));
		}

		result.setList(books);

		return result;
	}

	/**
	 * The file is stored under /temp/ with a name derived from BookShelfOps.toFileKey(url). The
	 * code turns "0" as soon as the download reports 0, even if decoding then fails and no bitmap
	 * is set. Any exception is logged, and the result is returned in whatever state it had
	 * reached.
	 */
	public static LoadResult loadCover(String url, ScreenSize cover) {
		LoadResult result = new LoadResult();
		result.setCode("fail");
		try {
			// Goes ahead only when the network is ready, the url is non-empty and cover is
			// non-null.
			if (!(!DownloadManager.isNetworkReady()
					|| TextUtils.isEmpty(url) || cover == null)) {
				String localFullName = StoragePaths.getFilePath(
						"/temp/" + BookShelfOps.toFileKey(url) + ".jpg",
						20 * 1024 * 1024);
				if (!TextUtils.isEmpty(localFullName)) {
					DownloadHelper adapter = DownloadManager
							.getHelper(DownloadHelper.HttpMethod.get);
					ResultMessage rm = adapter.downloadFile(url, localFullName,
							-1);
					// A null ResultMessage leaves the code at "fail".
					if (rm != null) {
						if (rm.getResultCode() != 0) {
							return result;
						}

						result.setCode("0");

						Bitmap bmp = BitmapFactory.decodeFile(localFullName);
						if (bmp != null) {
							// Scaled only when a side differs. A 200x300 file for a 100x150 cover
							// is rescaled with filtering, while a 100x150 file is used as is.
							if (bmp.getWidth() != cover.width
									|| bmp.getHeight() != cover.height) {
								bmp = Bitmap.createScaledBitmap(bmp,
										cover.width, cover.height, true);
							}
							result.setData(bmp);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.logError(e);
		}
		return result;
	}
}
