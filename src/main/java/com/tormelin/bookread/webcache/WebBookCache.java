/*
 * Builds, finds and reads ".ndl" book packages, which are zip archives holding a BookInfo.xml
 * description and, when one was obtained, a cover.jpg. downloadAndPackBook fetches book metadata
 * from the server into a temp folder, writes BookInfo.xml, gets a cover from the in-memory image
 * map or the network, zips both into a ".tmp" file renamed to the final .ndl, and registers it on
 * the bookshelf. saveWebBookInfo packs the same way from a WebBook object and also stores the path
 * and name in the "setting" preferences that hasStoredBook and getWebBookName read. readBookInfo
 * unzips BookInfo.xml through the native unzip library and parses it, and the directory searches
 * call it per file. cacheImageName and copyCachedImage share the static imageFileNames map.
 */
package com.tormelin.bookread.webcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookFileClassifier;
import com.tormelin.bookshelf.BookShelfOps;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.NumberParser;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.webbook.pojo.WebBook;
import com.tormelin.zip.ZipJNIInterface;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.a.a.ZipEntry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlSerializer;

public class WebBookCache {
	/**
	 * Used both as the size of the buffered zip streams and as the chunk size of the copy loop in
	 * addFileToZip.
	 */
	private static int bufferSize = 8192;

	static byte[] lock = new byte[0];

	/**
	 * Maps a book ID to an image file name. It is private and only ever written by cacheImageName,
	 * so entries are added or replaced but never removed here.
	 */
	private static HashMap<String, String> imageFileNames = new HashMap<String, String>();

	/**
	 * The contains check in normalizeReadUrl matches this text case-sensitively, while query
	 * parameter names are compared after lowercasing.
	 */
	private static String dstatName = "dstat";

	static {
		// Loads the native library that the ZipJNIInterface calls rely on. hasCoverImage and
		// extractCover catch UnsatisfiedLinkError and report no cover.
		AppUtil.loadNativeLibrary("unzip");
	}

	/**
	 * A null or empty name gives false. The suffix test ignores case, so "Book.NDL" matches.
	 */
	public static final boolean isNdlFile(String fileName) {
		return !TextUtils.isEmpty(fileName)
				&& fileName.toLowerCase().endsWith(".ndl");
	}

	/**
	 * Appends ".ndl" with no leading slash. For example, id "123" resolves "123.ndl", and an empty
	 * id gives null.
	 */
	public static String getNdlPath(String id) {
		return TextUtils.isEmpty(id) ? null : StoragePaths.resolvePath(id
				+ ".ndl");
	}

	/**
	 * 读取封面到cacheFile
	 * 
	 * @param zipFile
	 * @param cacheFile
	 * @return 是否读取成功
	 */
	public static boolean hasCoverImage(String zipFile, String cacheFile) {
		// A cached file that already exists and is non-empty counts as success without unzipping.
		// A zero-length file is treated as absent and is overwritten.
		boolean result = false;
		File cache = new File(cacheFile);
		result = cache.exists() && cache.length() > 0;
		if (!result) {
			try {
				// Extracts the archive entry "cover.jpg", with entry names read as GBK, straight
				// into cacheFile.
				result = ZipJNIInterface.UnZip(zipFile, "cover.jpg",
						cacheFile, "GBK");
			} catch (UnsatisfiedLinkError e) {
				// the native unzip library is missing: no cover
			}
		}
		return result;
	}

	/**
	 * 提取外部文件fileName中的封面到内部缓存文件
	 * 
	 * @param fileName
	 * @return 缓存文件路径，失败为null
	 */
	public static String extractCover(String fileName) {
		// Every call extracts to the same fixed path, so each extraction overwrites the previous
		// cover. A caller that needs to keep a cover must copy it before the next call.
		String cacheFile = StoragePaths.resolvePath("/temp/ndlCover.jpg");
		File cache = new File(cacheFile);
		if (!cache.exists()) {
			// Creates the parent directory only when the file is absent. An existing file means
			// the folder is already there.
			cache.getParentFile().mkdirs();
		}

		try {
			if (!ZipJNIInterface.UnZip(fileName, "cover.jpg", cacheFile,
					"GBK")) {
				// A failed or impossible extraction returns null rather than the path.
				cacheFile = null;
			}
		} catch (UnsatisfiedLinkError e) {
			cacheFile = null;
		}
		return cacheFile;
	}

	public static void startBookDownload(boolean needDown, String siteId, String bookId, int level, String readUrl) {
		// Always asks for the book to be added to the shelf.
		startBookDownloadTask(needDown, siteId, bookId, level, readUrl, true);
	}

	public static void startBookDownloadTask(boolean needDown, String siteId, String bookId, int level, String readUrl, boolean addShelf) {
		// Returns at once. The download runs on a new DelayedOpenThread, and no result comes back
		// to the caller.
		new DelayedOpenThread(needDown, siteId, bookId, level, readUrl, addShelf).start();
	}

	// 取得书籍名称
	public static String getWebBookName(String siteId, String bookId,
			Handler handler) {
		// Returns an empty string, not null, when the stored package file is missing.
		String webbookName = "";
		boolean isexist = hasStoredBook(siteId, bookId);
		if (isexist) {
			SharedPreferences sp = ApplicationInit.appContext
					.getSharedPreferences("setting", Context.MODE_PRIVATE);
			// The key has the form written by saveWebBookInfo. For example, site "7" and book "42"
			// give "dbwebbook_7_42_bookName".
			webbookName = sp.getString("dbwebbook_" + siteId + "_"
					+ bookId + "_bookName", "");
		}
		return webbookName;
	}

	private static boolean hasStoredBook(String siteId, String bookId) {
		boolean ret = false;
		SharedPreferences sp = ApplicationInit.appContext
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// This key holds the .ndl path that saveWebBookInfo records. The check only confirms that
		// the file at that path still exists.
		String fileName = sp.getString("dbwebbook_" + siteId + "_"
				+ bookId, "");
		File f = new File(fileName);
		try {
			ret = f.exists();
		} catch (Exception e) {
			Logger.error(e);
		}
		return ret;
	}

	public static boolean isBookInfoInvalid(String fileName) {
		// Reads as "needs download": it is true when the file is missing or its parsed result
		// state is anything other than 10000.
		boolean dwn = true;
		File info = new File(fileName);
		if (info.exists()) {
			byte[] buf = FileUtils2.readBytes(info);
			// BookBasicInfo is an inner class, so it is constructed through the ProtocolData
			// instance. It parses the raw bytes of the saved response.
			ProtocolData.BookBasicInfo bookBasicInfo = ProtocolData.getInstance().new BookBasicInfo(
					buf);
			if (bookBasicInfo.resultState == 10000)
				dwn = false;
		}
		return dwn;
	}

	/**
	 * 以当前线程同步方式下载并封装NDL
	 */
	public static void queueBookDownload(boolean needDown, String siteId, String bookId, int level, String readUrl, int imgStat, int clickStat) {
		// Runs on the calling thread and blocks through every network download. It always adds the
		// book to the shelf and passes an empty cache entry, so no chapter cache entry is saved.
		downloadAndPackBook(needDown, siteId, bookId, level, readUrl, imgStat, clickStat, true, "");
	}

	public static String normalizeReadUrl(String s) {
		if (s.contains(dstatName)) {
			if(s.contains(",")){
				// Everything after the first comma is dropped, including any later arguments, and
				// a closing parenthesis is added back.
				s = s.substring(0, s.indexOf(",")) + ")";
			}
			if (s.toLowerCase().contains("ndaction")) {
				// 将dstat参数重置为默认值
				String param = "";
				int paramIndex = s.indexOf("(");
				if (paramIndex > 0) {
					// Takes the text between "(" and the last character. After the comma cut, that
					// last character is the added ")".
					param = s.substring(paramIndex + 1, s.length() - 1);
				} else {
					param = s;
				}

				Uri uri = null;
				try {
					uri = Uri.parse(param);
				} catch (Throwable e) {
					// When parsing fails, returns the string already cut at the comma, with the
					// dstat value left as it was.
					return s;
				}
				// getQueryParameterNames exists from API 11 on. Older devices get only the comma
				// cut.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					Set<String> names = uri.getQueryParameterNames();
					StringBuilder sb = new StringBuilder();
					if (names != null) {
						// Names come from a set, so a parameter repeated in the query is written
						// once, with the first value getQueryParameter returns. That value is the
						// decoded form.
						for (String name : names) {
							if (name
									.toLowerCase()
									.equals(dstatName)) {
								sb.append(String
										.format("&%s=%s",
												name,
												BookStatUploader.DEFAULT_DSTAT));
							} else {
								sb.append(String.format("&%s=%s", name, uri
										.getQueryParameter(name)));
							}
						}
					}

					if (sb.length() > 0) {
						// Removes the leading "&" that each appended pair begins with.
						sb.deleteCharAt(0);
					}

					// String.replace swaps every occurrence of the original query text in s, not
					// only the one inside the parentheses.
					s = s.replace(uri.getQuery(), sb.toString());
				}
			}
		}
		return s;
	}

	public static void downloadAndPackBook(boolean needDown, String siteId, String bookId, int level, String readUrl,
			int imgStat, int clickStat, boolean addShelf, String cacheEntry_local) {
		// Empty IDs or a level of -1 mean there is nothing to fetch, so the method returns without
		// touching any files.
		if (siteId == null || siteId.equals("") || bookId == null || bookId.equals("") || level == -1)
			return;

        String displayPath = StoragePaths.rootPath + StoragePaths.getBooksDir();

		// The existing-book check walks the books folder recursively and compares bookId and the
		// level as text. needDown skips this check and forces a fresh download.
		if (needDown || !containsBookFile(displayPath, bookId, level + "")) {
	        // The temp folder and the .ndl name come from the sanitized site ID here, not from the
	        // book name.
	        String entryName = sanitizeFileName(siteId);
			NetWriter webbookWriter = new NetWriter();
			webbookWriter.append("resType", level);
			webbookWriter.append("resId", bookId);
			String url = webbookWriter.url(40004);

			// The server response is cached here. When that file already parses with result state
			// 10000, it is reused and no request is made.
			String tempfilePath = StoragePaths.getFilePath("/temp/" + entryName + "/TempBookInfo.xml", 20971520L);
			if (isBookInfoInvalid(tempfilePath)) {
        		boolean success = false;
        		// Makes up to two attempts, deleting any partial file after each failure. If both
        		// fail, the method returns before the try block, so the cleanup in its finally
        		// block does not run for this case.
        		if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(url.toString(), tempfilePath, true, -1).getResultCode() != 0) {
	        		File f = new File(tempfilePath);
	        		if (f.exists()) {
	        		    f.delete();
	        		}
	        		
	        		if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(url.toString(), tempfilePath, true, -1).getResultCode() != 0) {
		        		f = new File(tempfilePath);
		        		if (f.exists()) {
		        		    f.delete();
		        		}
	        		} else {
	        			success = true;
	        		}
        		} else {
        			success = true;
        		}
        		if (!success) {
					return;
        		}
			}

			try {
				File info = new File(tempfilePath);
				byte[] b = FileUtils2.readBytes(info);
				ProtocolData.BookBasicInfo bookBasicInfo = ProtocolData.getInstance().new BookBasicInfo(b);
                // Only a result state of 10000 leads to packing. Any other state writes nothing,
                // though the finally block still clears the temp folder.
                if(bookBasicInfo.resultState==10000){
	    			String bookName = bookBasicInfo.bookName, bookAuthor = bookBasicInfo.authorName, bookCoverURL = bookBasicInfo.imgUrl;
                    String bookIntro = bookBasicInfo.introduce;
                    String bookUpdatetime = bookBasicInfo.updatetime;
                    String bookChapterCount = bookBasicInfo.chapterNum + "";
                    long updateTime = 0;
                    if (!TextUtils.isEmpty(bookUpdatetime)) {
                        // Expects "yyyy-MM-dd HH:mm:ss" in the default time zone. A ParseException
                        // falls to the outer catch and stops the packing.
                        SimpleDateFormat webDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date date = webDateFormat.parse(bookUpdatetime);
                        updateTime = date.getTime() / 1000L;
                    }

                    // 配置xml
                    XmlSerializer xmlSlr = Xml.newSerializer();
                    StringWriter s = new StringWriter();
                    try {
                    	xmlSlr.setOutput(s);
                    	xmlSlr.startDocument("UTF-8", null);
                    	xmlSlr.startTag("", "data");
                    	{
                    		xmlSlr.startTag("", "bookname");
                    		xmlSlr.text(bookName);
                    		xmlSlr.endTag("", "bookname");
                    		xmlSlr.startTag("", "author");
                    		xmlSlr.text(bookAuthor);
                    		xmlSlr.endTag("", "author");
                    		xmlSlr.startTag("", "bookId");
                    		xmlSlr.text(bookId);
                    		xmlSlr.endTag("", "bookId");
                    		xmlSlr.startTag("", "resType");
                    		xmlSlr.text(String.valueOf(level));
                    		xmlSlr.endTag("", "resType");
                    		xmlSlr.startTag("", "imgUrl");
                    		xmlSlr.text(bookCoverURL);
                    		xmlSlr.endTag("", "imgUrl");
                    		xmlSlr.startTag("", "readUrl");

                    		String newReadUrl = normalizeReadUrl(readUrl);
                    		// Removes a trailing guid argument. For example, "a(b,guid:xyz)" gives
                    		// guid ",guid:xyz" (the slice stops before ")"), leaving "a(b)". When
                    		// dstat is present, normalizeReadUrl has already cut at the first
                    		// comma.
                    		int guidIndex = newReadUrl.lastIndexOf(",");
                    		if(guidIndex > -1) {
                    			String guid = newReadUrl.substring(guidIndex, newReadUrl.length() - 1);
                    			if (guid.contains("guid:")) {
                    				String newReadUrl2 = newReadUrl.replace(guid, "");
                    				xmlSlr.text(newReadUrl2);
                    				Logger.error("readUrl: " + newReadUrl);
                    				Logger.error("newReadUrl: " + newReadUrl2);
                    			} else {
                    				xmlSlr.text(newReadUrl);
                    			} 
                    		} else {
                    			xmlSlr.text(newReadUrl);
                    		}
                    		xmlSlr.endTag("", "readUrl");
                    		xmlSlr.startTag("", "introduction");
                    		xmlSlr.text(bookIntro);
                    		xmlSlr.endTag("", "introduction");
                    		xmlSlr.startTag("", "updatetime");
                    		xmlSlr.text(bookUpdatetime);
                    		xmlSlr.endTag("", "updatetime");
                    		xmlSlr.startTag("", "chapternum");
                    		xmlSlr.text(bookChapterCount);
                    		xmlSlr.endTag("", "chapternum");
                    	}
                    	xmlSlr.endTag("", "data");
                    	xmlSlr.endDocument();
                    } catch (Exception e) {
                    	// Serialization errors are only logged, so whatever partial XML exists is
                    	// still written below.
                    	Logger.debug(e);
                    }

                    String bookXml = s.toString();
                    // This folder uses the sanitized book name, while the cover and the cleanup in
                    // the finally block use entryName.
                    String path = StoragePaths.getFilePath("/temp/" + sanitizeFileName(bookName) + "/BookInfo.xml", 20971520L);
                    File bookinfo = new File(path);
                    try {
                    	if (!bookinfo.exists()) {
                    		bookinfo.getParentFile().mkdirs();
                    	}
                    	FileOutputStream fos = new FileOutputStream(bookinfo);
                    	// getBytes uses the platform default charset, which on Android is UTF-8
                    	// and so matches the declared encoding.
                    	fos.write(bookXml.getBytes());
                    	fos.flush();
                    	fos.close();
                    } catch (Exception e) {
                    	Logger.error(e);
                    }

                    if (bookinfo.exists()) {
                    	String storeName = "/" + entryName + ".ndl";
                    	String oldNdl = StoragePaths.resolveExistingPath(storeName);
                    	String temCover = StoragePaths.resolvePath("/temp/" + entryName + "/cover.jpg");
                    	// Because && binds tighter than ||, this branch runs when no old package
                    	// exists, or when one exists under the writable root and needDown is
                    	// false. Otherwise the old copies are deleted.
                    	if (TextUtils.isEmpty(oldNdl) || oldNdl.toLowerCase().startsWith(StoragePaths.getWritableRoot().toLowerCase()) && !needDown) {
                    		if (!TextUtils.isEmpty(oldNdl)) {
                    			// If the old package cannot be read, nothing is renamed and it is
                    			// overwritten later. A non-numeric resType in it throws
                    			// NumberFormatException, which the outer catch handles.
                    			BookFileInfo bfi = readBookInfo(oldNdl);
                    			if (bfi != null) {
                        			if (!(bookId.equalsIgnoreCase(bfi.getBookId())
                        					&& !TextUtils.isEmpty(bfi.getResType()) && (level == Integer.parseInt(bfi
                        					.getResType()))))

                        			{
                                    	// The same book ID and level means the book is already
                                    	// packed, so the else branch returns. Otherwise a free
                                    	// name is chosen: entryName "12" tries "121", "122", and
                                    	// so on, until neither the .ndl file nor the temp cover
                                    	// resolves.
                                    	int count = 0;
                                    	while (!TextUtils.isEmpty(oldNdl) || !TextUtils.isEmpty(temCover)) {
                                    		count++;
                                    		bookName = entryName + String.valueOf(count);
                                    		storeName = "/" + bookName + ".ndl";
                                    		oldNdl = StoragePaths.resolveExistingPath(storeName);
                                    		temCover = StoragePaths.resolveExistingPath("/temp/" + bookName + "/cover.jpg");
                                    	}
                                    	// Switching entryName makes the cover path and the cleanup
                                    	// in the finally block use the new name. storeName was
                                    	// already updated inside the loop.
                                    	entryName = bookName;
                        			} else {
                        				return;
                        			}
                    			}
                    		}
                    	} else {
                    		// The loop repeats because resolveExistingPath can find the same name
                    		// under more than one storage root. It ends once no copy resolves, or
                    		// when a delete fails.
                    		while (!TextUtils.isEmpty(oldNdl)) {
                    			if (!new File(oldNdl).delete()) {
                    				break;
                    			}
                    			oldNdl = StoragePaths.resolveExistingPath(storeName);
                    		}
                    	}

                    	// 封面不存在则下载图片，然后封装ndl
                    	path = StoragePaths.getFilePath("/temp/" + entryName + "/cover.jpg", 20971520L);
                    	File coverfile = new File(path);
                    	if (!coverfile.exists() || coverfile.length() == 0) {
                        	if (!copyCachedImage(bookId, path))
                        		if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(bookCoverURL, path, true, -1).getResultCode() != 0) {
                        			coverfile.delete();
	        						if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(bookCoverURL.toString(), path, true, -1).getResultCode() != 0) {
	        							coverfile.delete();
	        						}
                        		}
                    	}

                    	path = StoragePaths.getFilePath(storeName, 20971520L);
                    	try {
                    		// The archive is built under a ".tmp" name and renamed only after the
                    		// stream is closed. A half-written archive therefore never carries the
                    		// .ndl name.
                    		String filePathTemp = path + ".tmp";
                    		File file = new File(filePathTemp);
                    		ZipOutputStream o = new ZipOutputStream(
                    				new BufferedOutputStream(
                    						new FileOutputStream(file),
                    						bufferSize));

                    		// An empty prefix puts the entries at the archive root as
                    		// "BookInfo.xml" and "cover.jpg", the names that readBookInfo and
                    		// hasCoverImage extract.
                    		addFileToZip(bookinfo, o, "");
                    		try {
                    			// Without a cover the package holds only BookInfo.xml. An error
                    			// while adding the cover is printed and packing continues.
                    			if (coverfile.exists()) {// 封面在本地存在时，写入压缩包
                    				addFileToZip(coverfile, o, "");
                    			}
                    		} catch (Throwable e) {
                    			e.printStackTrace();
                    		}
                    		o.close();
                    		file.renameTo(new File(path));
                    		// Moving the cover, setting the flag and registering the book all
                    		// happen only when the shelf cover file for this path does not exist
                    		// yet.
                    		String localPath = BookShelfOps.getCoverFilePath(path);
                    		File bookShellFile = new File(localPath);
                    		if (bookShellFile != null && !bookShellFile.exists()) {
                    			coverfile.renameTo(bookShellFile);
                    			if (addShelf) {
                    				// Records the book ID as true in the "new_online_book_statu"
                    				// preferences, but only when the book is being added to the
                    				// shelf.
                    				ApplicationInit.appContext
                    						.getSharedPreferences(
                    								"new_online_book_statu",
                    								Context.MODE_PRIVATE)
                    						.edit().putBoolean(bookId, true)
                    						.commit();
                    			}
                    			// The containment check keeps duplicate shelf rows out. The
                    			// chapter cache entry is saved only for a book added in this call.
                    			if (!BookshelfDb.containsBook(path)) {
                    				BookshelfDb.addBook(path, addShelf);
									if (!TextUtils.isEmpty(cacheEntry_local)) {
										DatabaseManager.getChapterCache().saveLocalEntry(bookId, cacheEntry_local);
									}
                    			}
                    		}
                    	} catch (Exception e) {
    						Logger.error(e);
                    	}
                    }
                }
			} catch (Exception e) {
				Logger.debug(e);
			} finally {
				// Clears only one level of files and then removes the folder. A non-empty
				// subfolder makes the final delete fail and leaves the folder in place.
				String cacheFolder = StoragePaths
						.resolveExistingPath("/temp/" + entryName);
				Logger.debug(cacheFolder);
				if (!TextUtils.isEmpty(cacheFolder)) {
					File file = new File(cacheFolder);
					if (file.isDirectory()) {
						String[] children = file.list();
						for (int i = 0; i < children.length; i++) {
							new File(file.getAbsolutePath() + "/"
									+ children[i]).delete();
						}
					}
					file.delete();
				}
			}
		}
	}

	/**
	 * Packs a WebBook without any server request. resType is always -9, and any old package with
	 * the same name is always deleted, never renamed around.
	 */
	public static void saveWebBookInfo(WebBook webBook) {
		String bookName = webBook.getName();
        String bookId = webBook.getId();
        String bookCoverURL = webBook.getThumb();
        if (bookName == null || bookName.equals("") || bookId == null || bookId.equals(""))
            return;
        // Unlike downloadAndPackBook, the names here come from the book name.
        String entryName = sanitizeFileName(bookName);

		try {
	        // 配置xml
	        XmlSerializer xmlSlr = Xml.newSerializer();
	        StringWriter s = new StringWriter();
	        try {
	        	xmlSlr.setOutput(s);
	        	xmlSlr.startDocument("UTF-8", null);
	        	xmlSlr.startTag("", "data");
	        	{
	        		xmlSlr.startTag("", "bookname");
	        		xmlSlr.text(bookName);
	        		xmlSlr.endTag("", "bookname");
	        		xmlSlr.startTag("", "author");
	        		xmlSlr.text(webBook.getAuthor());
	        		xmlSlr.endTag("", "author");
	        		xmlSlr.startTag("", "bookId");
	        		xmlSlr.text(bookId);
	        		xmlSlr.endTag("", "bookId");
	        		xmlSlr.startTag("", "resType");
	        		xmlSlr.text(String.valueOf(-9));
	        		xmlSlr.endTag("", "resType");
	        		xmlSlr.startTag("", "imgUrl");
	        		xmlSlr.text(bookCoverURL);
	        		xmlSlr.endTag("", "imgUrl");
	        		xmlSlr.startTag("", "readUrl");
	        		// For example, site "3" and book "99" give "readwebbook(3,99)", which
	        		// toWebBookReadUrl returns unchanged.
	        		xmlSlr.text("readwebbook(" + webBook.getSiteid() + "," + bookId + ")");
	        		xmlSlr.endTag("", "readUrl");
	        		xmlSlr.startTag("", "introduction");
	        		xmlSlr.text(webBook.getIntro());
	        		xmlSlr.endTag("", "introduction");
	        		xmlSlr.startTag("", "updatetime");
	        		xmlSlr.text(webBook.getUpdatetime());
	        		xmlSlr.endTag("", "updatetime");
	        		xmlSlr.startTag("", "chapternum");
	        		xmlSlr.text(webBook.getChaptercount() + "");
	        		xmlSlr.endTag("", "chapternum");
	        	}
	        	xmlSlr.endTag("", "data");
	        	xmlSlr.endDocument();
	        } catch (Exception ioe) {
	        	Logger.debug(ioe);
	        }

	        String bookXml = s.toString();
	        String path = StoragePaths.getFilePath("/temp/" + entryName + "/BookInfo.xml", 20971520L);
	        File bookinfo = new File(path);
	        try {
	        	if (!bookinfo.exists()) {
	        		bookinfo.getParentFile().mkdirs();
	        	}
	        	FileOutputStream fos = new FileOutputStream(bookinfo);
	        	fos.write(bookXml.getBytes());
	        	fos.flush();
	        	fos.close();
	        } catch (Exception e) {
	        	Logger.error(e);
	        }

	        if (bookinfo.exists()) {
	        	// 删除老ndl文件
	        	String storeName = "/" + entryName + ".ndl";
	        	String oldNdl = StoragePaths.resolveExistingPath(storeName);
	        	String temCover = StoragePaths.resolvePath("/temp/" + entryName + "/cover.jpg");
	        	// Deletes every copy that still resolves and stops at the first delete that fails.
	        	while (!TextUtils.isEmpty(oldNdl)) {
	        		if (!new File(oldNdl).delete()) {
	        			break;
	        		}
	        		oldNdl = StoragePaths.resolveExistingPath(storeName);
	        	}
	        	// 封面不存在则下载图片
	        	path = StoragePaths.getFilePath("/temp/" + entryName + "/cover.jpg", 20971520L);
	        	File coverfile = new File(path);
	        	if (!coverfile.exists() || coverfile.length() == 0) {
	            	if (!copyCachedImage(bookId, path))
		        		if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(bookCoverURL, path, true, -1).getResultCode() != 0) {
		    				coverfile.delete();
		            		
		            		if (DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(bookCoverURL.toString(), path, true, -1).getResultCode() != 0) {
		    					coverfile.delete();
		            		}
		        		}
	        	}

	        	// 压缩封装ndl文件
	        	path = StoragePaths.getFilePath(storeName, 20971520L);
	        	try {
	        		String filePathTemp = path + ".tmp";
	        		File file = new File(filePathTemp);
	        		ZipOutputStream o = new ZipOutputStream(new BufferedOutputStream(
								new FileOutputStream(file),
								bufferSize));
	        		if (bookinfo.isFile()) {
	        			addFileToZip(bookinfo, o, "");
	        		}
	        		if (coverfile.isFile()) {
	        			addFileToZip(coverfile, o, "");
	        		}
	        		o.close();
	        		file.renameTo(new File(path));
	        		SharedPreferences sp = ApplicationInit.appContext
							.getSharedPreferences("setting", Context.MODE_PRIVATE);
	        		// Writes the path and name keys that hasStoredBook and getWebBookName read,
	        		// each with its own commit.
	        		sp.edit().putString("dbwebbook_" + webBook.getSiteid() + "_"
							+ bookId, path).commit();
	        		sp.edit().putString("dbwebbook_" + webBook.getSiteid() + "_"
							+ bookId + "_bookName", bookName).commit();
					// A failed database insert is only logged, and shelf registration still goes
					// ahead.
					if (!DatabaseManager.getBookCache().insertWebBookRecord(path, webBook.getSiteid(), bookId, bookName)) {
						Log.e("CDLUtil", "insertWebBookRecord error");
					}

					String localPath = BookShelfOps.getCoverFilePath(path);
	        		File bookShellFile = new File(localPath);
	        		// As in downloadAndPackBook, only a missing shelf cover leads to moving the
	        		// cover and adding the book.
	        		if (bookShellFile != null && !bookShellFile.exists()) {
	            		coverfile.renameTo(bookShellFile);
						if (!BookshelfDb.containsBook(path)) {
							BookshelfDb.addBookDefault(path);
						}
	        		}
	        	} catch (Exception e) {
					Logger.error(e);
	        	}
	        }
		} catch (Exception e) {
			Logger.debug(e);
		} finally {
			String cacheFolder = StoragePaths
					.resolveExistingPath("/temp/" + entryName);
			Logger.debug(cacheFolder);
			if (!TextUtils.isEmpty(cacheFolder)) {
				File file = new File(cacheFolder);
				if (file.isDirectory()) {
					String[] children = file.list();
					for (int i = 0; i < children.length; i++) {
						new File(file.getAbsolutePath() + "/"
								+ children[i]).delete();
					}
				}
				file.delete();
			}
		}
	}

	public static String sanitizeFileName(String name) {
		// Colon, question mark and angle brackets become full-width or CJK lookalikes, and the
		// other reserved characters are removed. For example, "A:B/C?" becomes "A：BC？". A null
		// name throws.
		String result = name.replace(":", "：").replace("|", "").replace("\\", "")
				.replace("\"", "").replace("/", "").replace("?", "？")
				.replace("*", "").replace("<", "《").replace(">", "》");
		// A name that is exactly "." or ".." would point at a directory, so its dots become
		// full-width dots.
		if (result.equals(".") || result.equals("..")) {
			result = result.replace(".", "．");
		}
		return result;
	}

	/** true-存在;false-不存在 */
	public static boolean containsBookFile(String path, String bookId, String type) {
		try {
			File dir = new File(path);
			File[] files = dir.listFiles();
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						if (containsBookFile(file.getAbsolutePath(), bookId, type)) {
							return true;
						}
					} else {
						if (isNdlFile(file.getName())) {
							BookFileInfo webBook = readBookInfo(file.getAbsolutePath());
							if (webBook != null && bookId.equals(webBook.getBookId()) && type.equals(webBook.getResType())) {
								return true;
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		return false;
	}

	public static String findBookFile(String path, String bookId, String type) {
		try {
			File dir = new File(path);
			// The classifier is rebuilt from resources at every recursion level, and
			// NeedDisplayFilter limits which entries are visited.
			BookFileClassifier cls = new BookFileClassifier(
					ResourceUtil2
							.getStringArray3(R.array.bookShelfFilter),
					ResourceUtil2
							.getStringArray3(R.array.bookShelfIncludeFolder),
					ResourceUtil2
							.getStringArray3(R.array.list_file));
			File[] files = dir.listFiles(new NeedDisplayFilter(cls));
			if (files != null && files.length > 0) {
				for (File file : files) {
					if (file.isDirectory()) {
						String bookFile = findBookFile(file.getAbsolutePath(), bookId, type);
						if (!TextUtils.isEmpty(bookFile)) {
							return bookFile;
						}
					} else {
						if (isNdlFile(file.getName())) {
							BookFileInfo webBook = readBookInfo(file.getAbsolutePath());
							if (webBook != null && bookId.equals(webBook.getBookId()) && type.equals(webBook.getResType())) {
								return file.getAbsolutePath();
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.error(e);
		}
		// Null means no match, or an error that was logged.
		return null;
	}

	private static void addFileToZip(File in, ZipOutputStream o, String filename)
			throws FileNotFoundException, IOException {
		// 将String编码成zip内部使用的名称
		filename = filename + (filename.trim().length() == 0 ? "" : File.separator) + in.getName();
		// Reinterprets the name's Latin-1 bytes as GB2312. ASCII names such as BookInfo.xml pass
		// through unchanged.
		filename = new String(filename.getBytes("8859_1"), "GB2312");

		if (!in.isDirectory()) {
			byte[] buf = new byte[bufferSize];
			BufferedInputStream is = new BufferedInputStream(new FileInputStream(
					in), bufferSize);

			// The entry is created with the zip library's ZipEntry class, not java.util.zip.ZipEntry.
			o.putNextEntry(new ZipEntry(filename));

			int len = 0;
			while ((len = is.read(buf)) != -1) {
				o.write(buf, 0, len);
			}

			is.close();
			o.flush();
			o.closeEntry();
		} else {
			// A directory adds no entry of its own. Its children are added recursively with the
			// joined name as their prefix.
			File[] files = in.listFiles();
			for (File file : files) {
				addFileToZip(file, o, filename);
			}
		}
	}

	public static BookFileInfo readBookInfo(String fileName) {
		if (StringUtils.isEmpty(fileName)) {
			return null;
		}

		// Every call extracts to this one fixed file, overwriting it, so calls made at the same
		// time share it.
		String cacheFile = StoragePaths.getFilePath("/temp/BookInfo.xml", 20971520L);
		File cache = new File(cacheFile);
		if (!cache.exists()) {
			cache.getParentFile().mkdirs();
		}

		BookFileInfo webBook = null;
		try {
			// Extraction failure returns null. Any Throwable is caught as well, and an exception
			// after the object is created still returns the partly filled object.
			if (ZipJNIInterface.UnZipEntry(fileName, "BookInfo.xml", cacheFile,
					"GBK")) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				// 禁止解析外部实体
				try {
					// If the platform parser does not support this feature, the exception is
					// ignored and parsing goes on with only entity expansion turned off.
					factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				} catch (ParserConfigurationException ignored) {
				}
				factory.setExpandEntityReferences(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				Document doc = builder.parse(cache);
				if (doc != null) {
					Element root = doc.getDocumentElement();
					if (root != null) {
						webBook = new BookFileInfo();
						webBook.setBookName(XmlUtils.getChildText(root, "bookname"));
						webBook.setAuthor(XmlUtils.getChildText(root, "author"));
						webBook.setBookId(XmlUtils.getChildText(root, "bookId"));
						webBook.setResType(XmlUtils.getChildText(root, "resType"));
						webBook.setImgUrl(XmlUtils.getChildText(root, "imgUrl"));
						// Converted by toWebBookReadUrl, so a malformed stored URL becomes null,
						// and a null one throws into the catch.
						webBook.setReadUrl(toWebBookReadUrl(XmlUtils.getChildText(root, "readUrl")));
						webBook.setIntroduction(XmlUtils.getChildText(root, "introduction"));
						String str = XmlUtils.getChildText(root, "updatetime");
						if (!TextUtils.isEmpty(str)) {
							SimpleDateFormat fmt = new SimpleDateFormat(
									"yyyy-MM-dd HH:mm:ss");
							Date date = fmt.parse(str);
							if (date != null) {
								webBook.setUpdateTime(date.getTime() / 1000L);
							}
						}

						int chapterCount = NumberParser.parseInt(
								XmlUtils.getChildText(root, "chapternum"));
						webBook.setChapterNum(chapterCount);
					}
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return webBook;
	}

	public static String toWebBookReadUrl(String url) {
		String result = url;
		if (!url.startsWith("readwebbook")) {
			int index = url.indexOf('(');
			if (index > 0) {
				int endIndex = url.lastIndexOf(')');
				if (endIndex > index) {
					String actionName = url.substring(0, index);
					url = url.substring(index + 1, endIndex);
					index = url.indexOf("?");
					// When there is no "?", indexOf gives -1, so the whole inner text is kept as
					// the query.
					url = url.substring(index + 1, url.length());
					url = actionName
							+ "("
							+ (NetWriter.GeDefaultUrl().contains("?") ? NetWriter
									.GeDefaultUrl()
									: NetWriter.GeDefaultUrl() + "?") + url + ")";
					result = url;
				} else {
					result = null;
				}
			} else {
				result = null;
			}
		}
		return result;
	}

	/**
	 * Returns null for an empty path, a missing file or an unreadable package. The time passed is
	 * the start of today in seconds.
	 */
	public static ChapterPushInfo createEntryFromFile(String file) {
		ChapterPushInfo result = null;
		if (!TextUtils.isEmpty(file)) {
			File f = new File(file);
			if (f.exists()) {
				BookFileInfo info = readBookInfo(file);
				if (info != null) {
					result = new ChapterPushInfo(null, info.getBookId(),
							info.getBookName(),
							NumberParser.parseHexInt(info.getResType(), 5),
							getTodayMidnightSeconds(), info.getReadUrl(), false,
							info.getChapterNum(), 0, "");
				}
			}
		}
		return result;
	}

	/**
	 * Maps shelf record fields by position: category becomes the book ID, fileFlag the resType,
	 * summary the read URL and lastReadTime the update time. Returns null unless the file at the
	 * record's path exists.
	 */
	public static BookFileInfo createBookInfoFromRecord(BookshelfDb.BookItem book) {
		BookFileInfo result = null;
		if (!TextUtils.isEmpty(book.path)) {
			File f = new File(book.path);
			if (f.exists()) {
				result = new BookFileInfo();
				result.setBookName(book.fileName);
				result.setAuthor(book.author);
				result.setBookId(book.category);
				result.setResType(String.valueOf(book.fileFlag));
				result.setImgUrl(book.coverUrl);
				result.setReadUrl(book.summary);
				result.setIntroduction(book.intro);
				result.setUpdateTime(book.lastReadTime);
				result.setChapterNum(book.chapterCount);
			}
		}
		return result;
	}

	/**
	 * Reads to end of stream in 1 KB chunks, holding everything in memory, and closes the stream
	 * once the read completes.
	 */
	public static byte[] readAllBytes(InputStream ins) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		while ((len = ins.read(buffer)) != -1) {
			baos.write(buffer, 0, len);
		}
		ins.close();
		return baos.toByteArray();
	}

	/**
	 * 获取当天零点零分零秒的时间，单位为秒
	 * @return
	 */
	public static long getTodayMidnightSeconds() {
		// Uses the default time zone. For example, a call at 15:30 returns 00:00:00.000 of the
		// same day, divided by 1000.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis() / 1000;
	}

	public static void cacheImageName(String bookId, String imageName) {
		// An empty ID or name is ignored. A later call for the same ID replaces the earlier name.
		if(imageFileNames != null && !TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(imageName)) {
			imageFileNames.put(bookId, imageName);
		}
	}

	public static boolean copyCachedImage(String bookId, String coverfile) {
		if(!TextUtils.isEmpty(bookId) && imageFileNames != null && imageFileNames.containsKey(bookId)) {
			// Looks under "Images/" for the name stored by cacheImageName, converted by
			// BookShelfOps.toImageFileName.
			String filePath = StoragePaths.resolvePath(String.format("Images/%1$s", BookShelfOps.toImageFileName(imageFileNames.get(bookId))));
			File imageFile = new File(filePath);
			if (imageFile.exists() && imageFile.length() > 0) {
				FileUtils2.copy(filePath, coverfile);
				return true;
			}
		}
		// False tells the callers to download the cover from its URL instead.
		return false;
	}
}
