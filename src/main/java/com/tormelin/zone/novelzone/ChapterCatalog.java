/*
 * Fetches one page of a book's chapter catalog from the server into a cache file and parses the
 * binary response into ChapterInfo objects. It keeps the page, price and prompt data in fields
 * that the getters expose. fetchCatalogFile takes its cache path from loadKey. Online, it backs
 * the cache up, downloads a fresh copy through downloadCatalog and restores the backup if the
 * result holds no chapters; offline, it reuses the cache or returns null. loadChapters chains
 * fetchCatalogFile and parseChapters, so the getters hold data only after a successful parse.
 */
package com.tormelin.zone.novelzone;

import android.os.FileUtils;
import android.os.Looper;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.webcache.ChapterPushInfo;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.GetChaptersResponse;
import com.tormelin.netprotocol.ProtocolData.GetUserInfoResponse;
import com.tormelin.netprotocol.ProtocolData.MulityWMLInfo;
import com.tormelin.netprotocol.ProtocolData.PandaChapterInfoForBinary;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.SimplePaymentEntity;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.push.ChapterPushScheduler;

import java.io.File;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class ChapterCatalog implements ChapterSource {

	private String caption;
	private String voiceBase;
	private String buyMessageFormat;
	/**
	 * Empty at first. fetchCatalogFile fills it from an existing cache file while it is empty,
	 * then sends it as the recordmd5 query parameter.
	 */
	private String md5 = "";
	private int recordCount;
	private int pageSize;
	/**
	 * Page count and index start at 1, so getDefaultIndex gives 0 before any page is parsed.
	 */
	private int pageCount = 1;
	private int pageIndex = 1;
	private int bookLicense = 0;
	private String normalBaseUrl = null;
	private String vipBaseUrl = null;
	private boolean mulity = true;
	private boolean full;
	private int fullState;
	private int fullPrice;//完本价格
	private int bookStat;
	private int chargeFlag;//收费还是免费
	public String freeTips;//限免提示
	public ArrayList<MulityWMLInfo> mulityWMLInfos;
	public String vipPrompt;
	public String vipPromptLink;
	/**
	 * Each catalog owns its listener, which writes download progress into the progress field
	 * below.
	 */
	private DownloadHelper.ResultCallback2 progressListener = new CatalogProgressListener(this);
	int progress;

	public String getCaption() {
		return caption;
	}

	public String getBuyMessageFormat() {
		return buyMessageFormat;
	}

	@Override
	public int getRetryCount() {
		// Returns the page size from the last parsed page info, which is 0 before any parse;
		// getDefaultIndex uses the same value.
		return pageSize;
	}

	public String getVoiceBase() {
		return voiceBase;
	}

	@Override
	public boolean isFinished() {
		// True from the start and after a parse whose bookismulity is "0"; any other value sets it
		// false.
		return mulity;
	}

	@Override
	public boolean isLoggedIn() {
		// True only when the last parsed isfull field was "1".
		return full;
	}

	@Override
	public int getChapterCount() {
		// The numeric isfull value; parseChapters looks up purchased chapters when it is 2.
		return fullState;
	}

	@Override
	public int getSiteId() {
		// The full-book price from the last parse; a positive value forces the charge flag to 1.
		return fullPrice;
	}

	/**
	 * 是否收费
	 */
	@Override
	public int getPageSize() {
		// parseChapters raises this flag from 0 to 1 when the full price is positive;
		// setChargeFlag can also set it directly.
		return chargeFlag;
	}

	public void setChargeFlag(int chargeFlag) {
		this.chargeFlag = chargeFlag;
	}

	public int getBookStat() {
		return bookStat;
	}

	public boolean hasFreeTips() {
		return !TextUtils.isEmpty(freeTips);
	}

	/**
	 * 创建不加载外部实体的解析工厂
	 */
	private static DocumentBuilderFactory newDocumentBuilderFactory() {
		// Each call builds a new factory. If the parser rejects either feature, the exception is
		// swallowed and the factory keeps its defaults.
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (ParserConfigurationException e) {
			// 解析器不支持这些特性
		}
		return factory;
	}

	/**
	 * DocumentBuilder非线程安全
	 */
	public Document parseDocument(InputStream inputStream) {
		// A new builder is made for each call, so concurrent calls do not share one. Any parse
		// error is logged and null is returned.
		DocumentBuilderFactory factory = newDocumentBuilderFactory();
		Document doc = null;
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(inputStream);
		} catch (Exception e) {
			 Logger.error(e);
		}

		return doc;
	}

	public Document parseDocument(File file) {
		Document doc = null;
		try {
			DocumentBuilderFactory factory = newDocumentBuilderFactory();
			DocumentBuilder builder = factory.newDocumentBuilder();
			doc = builder.parse(file);
		} catch (Exception e) {
			 Logger.error(e);
		}

		return doc;
	}

	/**
	 * 错误提示
	 */
	public String getErrorText(InputStream inputStream) {
		Document doc = parseDocument(inputStream);
		// Yields null when parsing failed or when no element has the ID "error".
		Node n = doc == null ? null : doc.getElementById("error");
		return n == null ? null : n.getTextContent();
	}

	public static boolean deleteWithRetry(File fn) {
		int cnt = 0;
		boolean done = false;

		// Tries to delete at most 10 times, running System.gc() before each attempt, and returns
		// whether the last attempt succeeded.
		while (!done && cnt++ < 10) {
			Logger.log("try to delete file " + fn.getName() + " cnt:" + cnt);
			System.gc();
			done = fn.delete();
		}
		return done;
	}

	@Override
	public ChapterInfo[] loadChapters(String bookId, String bookPath, String siteId, int startIndex, int action) throws Exception {
		// Delegates with isUserOp false and no appended URL text, so offline calls show no toast
		// and fall back to the cache file.
		return loadChapters(bookId, bookPath, siteId, startIndex, action, false, null);
	}

	/**
	 * 备份要更新的缓存文件
	 * @param bookId 书ID
	 * @param bookPath 书URL标识
	 */
	public static boolean backupCacheFile(String bookId, String bookPath) {	
		//生成缓存文件名
		StringBuffer param = new StringBuffer(bookId); 
		// The file name is the Md5Util hash of the book ID, then the book path and ".xml",
		// directly under /temp/. The backup adds ".bck", which CacheFileFilter later matches.
		Md5Util md5 = new Md5Util();
		String tempLoc = AppUtils.removeIllegalFileChars(new StringBuffer(StoragePaths.getFilePath("/temp/", 20971520L))
				.append(md5.hash(param.toString())).append(bookPath).append(".xml").toString());		
		
		File cacheFile = new File(tempLoc);		
		if (cacheFile.exists()) {
			//备份
			return cacheFile.renameTo(new File(tempLoc + ".bck"));
		} else {
			return false;
		}
	}
	
	/**
	 * 恢复缓存文件
	 * @param bookPath 书URL标识
	 */
	public static boolean restoreBackup(final String bookPath) {
		// Returns false when /temp/ is missing, is not a directory, or holds no backup for this
		// book path.
		String tempPath = new String(StoragePaths.getFilePath("/temp/", 20971520L));
		File tempDir = new File(tempPath);
		boolean result = false;
		
		if (!tempDir.exists() || !tempDir.isDirectory()) 
			return false;
		
		File[] backupFile = tempDir.listFiles(new CacheFileFilter(bookPath));
		
		if (backupFile != null && backupFile.length > 0 && 0 < backupFile.length) {
			
			// Only the first matching backup is handled; any others are left in place.
			File file = backupFile[0];
			
			if (DownloadManager.isNetworkAvailable()) {
				//有网络，直接删除缓存文件
				result = file.delete();
			} else {
				//无网络，恢复备份文件
				String cacheLoc = file.getAbsolutePath();
				// Strips the ".bck" ending, so "x.xml.bck" is renamed back to "x.xml".
				cacheLoc = file.getAbsolutePath().substring(0, cacheLoc.lastIndexOf(".bck"));
				result = file.renameTo(new File(cacheLoc));
			}
		}

		return result;
	}
	
	public ChapterInfo[] loadChapters(String bookId, String bookPath, String siteId, int startIndex, int action, boolean isUserOp, String md5Resp) throws Exception {
		// A null or empty path from the fetch step, such as when offline with no cache, returns
		// null without parsing.
		String strSaveFile = fetchCatalogFile(bookId, bookPath, siteId, startIndex, action, isUserOp, md5Resp);
		
		return TextUtils.isEmpty(strSaveFile) ? null : 
			parseChapters(new File(strSaveFile), bookId, siteId, bookPath);
	}
	
	/**
	 * 生成获取章节目录的URL
	 * @param startPage：起始页
	 * @param action：请求页数
	 */
	@Override
	public String buildChapterUrl(String bookId, String bookPath, String siteId, int startPage, int action, String md5,String appendUrl) {
		// The MD5 value goes out as recordmd5. appendUrl, when present, is appended raw after the
		// URL that NetWriter builds.
		NetWriter netWriter = new NetWriter();
		netWriter.append("BookId", bookId);
		netWriter.append("SiteId", siteId); 
		netWriter.append("pi", startPage);
		netWriter.append("ps", action);
		netWriter.append("recordmd5", md5);
		String url = netWriter.url(1007);
		if(!TextUtils.isEmpty(appendUrl)){
			url = url + appendUrl;
		}
		return url;
	}
	
	public String fetchCatalogFile(String bookId, String bookPath, String siteId, int startIndex, int action, boolean isUserOp, String md5Resp) {
		// tempLoc is both the download target and the return value; it is set to null whenever no
		// usable catalog file remains.
		String tempLoc = loadKey(bookId, bookPath, siteId, startIndex, action, chargeFlag, md5Resp);

		try {
			ResultMessage restRet;
			File cacheFile = new File(tempLoc);
			File cacheFileBak = null;
			if (DownloadManager.isNetworkAvailable()) {
				// 有网络，删除过期缓存
				if (cacheFile != null && cacheFile.exists()) {
					if (cacheFile.length() > 0) {
						// While no MD5 is known, it is taken from an existing cache file that
						// holds a successful response with at least one chapter.
						if (TextUtils.isEmpty(this.md5)) {
							byte[] b = FileUtils2.readBytes(cacheFile);
							if (b != null) {
								GetChaptersResponse getChaptersResponse = ProtocolData.getInstance().new GetChaptersResponse(b);
								if (getChaptersResponse.resultState==10000&&getChaptersResponse.pandanotes.size()>0) {
									this.md5 = getChaptersResponse.md5;
								}
							}
						}
						// The old cache is copied aside and deleted before the download, so the
						// download writes a fresh file and the copy can be restored.
						cacheFileBak = new File(tempLoc + ".bck");
						FileUtils.copyFile(cacheFile, cacheFileBak);

						cacheFile.delete();
					}
				}

				String url = buildChapterUrl(bookId, bookPath, siteId, startIndex, action, this.md5, md5Resp);
				
				// 下载目录文件
				restRet = downloadCatalog(url, tempLoc, true, -1, progressListener);
				
				// A nonzero result code means the download failed; the backup, if one was made,
				// replaces whatever was written.
				if (restRet.getResultCode() != 0) {
					if (cacheFileBak != null && cacheFileBak.exists()) {
						// 失败，恢复备份
						cacheFile.delete();
						FileUtils.copyFile(cacheFileBak, cacheFile);
						cacheFileBak.delete();
					}
				} else {
					// 返回码为0，检查目录状态
					String status = restRet.getUrl();
					
					if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("1")) {
						// 更新目录缓存成功, 删除旧的备份
					} else {
						if (cacheFileBak != null && cacheFileBak.exists()) {
							// 加载失败或出错，恢复备份
							cacheFile.delete();
							FileUtils.copyFile(cacheFileBak, cacheFile);
							cacheFileBak.delete();
						}
					} 
				}

				// Any backup still present at this point is removed, so a backup lives only for
				// one fetch.
				if (cacheFileBak != null && cacheFileBak.exists()) {
					cacheFileBak.delete();
				}
			} else {
				// Offline, a user action gets a network error toast and null even if a cache file
				// exists; otherwise an existing cache file is returned.
				if (isUserOp) {
					// 点击操作而且没有网络提示
					ToastUtils.showResShort(R.string.network_error);
					tempLoc = null;
				} else {
					// 没有网络，而且缓存文件不存在，返回空
					if (cacheFile.exists() && cacheFile.isFile()) {
					} else {
						tempLoc = null;
					}
				}
			}
		} catch (Exception e) {
			// Any exception, including one from copying or parsing the old cache, makes the method
			// return null.
			tempLoc = null;
			 Logger.error(e);
		}

		return tempLoc;
	}

	/**
	 * The cache file of one catalog page. The cache key hashes the query parameters, so each page
	 * and page-size pair gets its own file; the charge flag and the appended text do not change it.
	 */
	public String loadKey(String bookId, String bookPath, String siteId, int startIndex, int action, int requestFlag, String md5Resp) {
		// For book 5, site 2, page 1 and page size 100 the hashed text is
		// "&BookId=5&siteID=2&pi=1&ps=100". The file lives under /temp/CatalogCache1/ with the
		// book path and ".xml" appended, and illegal file characters are then removed.
		StringBuffer param = new StringBuffer().append("&BookId=" + bookId).append("&siteID=" + siteId)
				.append("&pi=" + startIndex).append("&ps=" + action);
		Md5Util md5 = new Md5Util();
		return AppUtils.removeIllegalFileChars(new StringBuffer(StoragePaths.getFilePath("/temp/CatalogCache1/", 20971520L))
				.append(md5.hash(param.toString())).append(bookPath).append(".xml").toString());
	}

	public int getRequestFlag() {
		return chargeFlag;
	}

	/** 目录的总页数 */
	public int getPageCount() {
		return pageCount;
	}

	/** 最近取到的目录页 */
	public int getStartIndex() {
		return pageIndex;
	}

	/** 全书的章节数 */
	public int getPendingAction() {
		return recordCount;
	}

	/** 最近取到的目录页第一章在全书中的序号 */
	public int getDefaultIndex() {
		// Example: page index 3 with page size 50 gives 100.
		return (pageIndex - 1) * pageSize;
	}

	/**
	 * Synchronized, so downloads through one catalog run one at a time. After the download, the
	 * saved file is read whatever the result code. The message's URL field is set to "1" only when
	 * the file parses with a non-empty chapter list; read or parse errors are printed and the
	 * message is returned unchanged.
	 */
	private synchronized ResultMessage downloadCatalog(String url, String strSaveFile, boolean isRewriteFile,
			int timeout, DownloadHelper.ResultCallback2 progressListener) {
		ResultMessage message = DownloadManager.getInstance().download(url, strSaveFile, isRewriteFile, timeout, progressListener);
		
		try {
			byte[] b = FileUtils2.readBytes(new File(strSaveFile));
			if(b!=null){
				ProtocolData protocolData = ProtocolData.getInstance();
				GetChaptersResponse getChaptersResponse = protocolData.new GetChaptersResponse(b);
				if(getChaptersResponse!=null){
					if(getChaptersResponse.pandanotes!=null&&getChaptersResponse.pandanotes.size()>0){
						message.setUrl("1");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	public int[] getUserMoney() {
		int bookMoney = 0;
		int giftMoney = 0;

		// Uses a loader bound to the main looper; both balances stay 0 unless the response's
		// result state is 10000.
		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
		String url = MetaDetailHelper.getUrl(1001, null);
		GetUserInfoResponse res = loader.fetch(NetDataLoader.DataType.ACT,
				1001, url, GetUserInfoResponse.class);

		// 请求结果
		if (res.resultState == 10000) {
			bookMoney = res.money;
			giftMoney = res.giftMoney;
		}

		return new int[] { bookMoney, giftMoney };
	}

	/**
	 * @param currentBalance 章节文件路径
	 * @param useBatchBuyFlag 是否使用批量购买标示
	 */
	public PaymentEntity toPaymentEntity(ChapterInfo item, String currentBalance, int giftBalance,
			boolean useBatchBuyFlag) {
		PaymentEntity entity = new SimplePaymentEntity();
		entity.setBookId(item.getBookId());
		entity.setBookCode(item.getBookId());
		entity.setChapterId(item.getChapterKey());
		entity.setItemId(item.getItemId());
		// the bought chapter's file is saved under this name
		entity.setResourceId(item.getChapterName());
		
		int chargeCoins = item.getChargeCoins();
		
		// Branches are tried in order, so the batch flag only matters for chapters with a nonzero
		// charge. For example, 5 coins without the batch flag gives status 8.
		if (chargeCoins == 0 && !item.isPaid()) {
			// Free but unpaid chapters use the normal base URL, and the other cases use the VIP
			// base URL, as returned by getBookName and getBookId.
			entity.setPurchaseUrl(getBookName());
			entity.setStatus(1); // 原价包月时不显示购买，使用阅读
		} else if (chargeCoins == 0 && item.isPaid()) {
			entity.setPurchaseUrl(getBookId());
			entity.setStatus(4); // 批量购买
		} else if (useBatchBuyFlag) {
			entity.setPurchaseUrl(getBookId());
			entity.setStatus(4); // 批量购买
		} else
		// 原价需要支付时,使用普通的支付,显示为支付
		{
			entity.setPurchaseUrl(getBookId());
			entity.setStatus(8); // 单章购买
		}
		
		// The price is the charge in coins as text, for example "5"; giftBalance goes into the
		// book type field below.
		entity.setPrice(Integer.toString(chargeCoins));
		entity.setPath(currentBalance);
		entity.setType(6);
		entity.setBuyMessageFormat(buyMessageFormat);
		entity.setCoinPrice(item.getCoinPrice());
		entity.setBookType(giftBalance);
		entity.setExtraFlag("true");

		return entity;
	}

	public int getBookLicense() {
		return bookLicense;
	}

	@Override
	public String getBookName() {
		// The URL-decoded normal base URL from the last successful parse, or null before one;
		// getBookId returns the VIP base URL in the same way.
		return normalBaseUrl;
	}

	@Override
	public String getBookId() {
		return vipBaseUrl;
	}

	@Override
	public int getTotalChapters() {
		return pageIndex;
	}

	@Override
	public int getCurrentPage() {
		return recordCount;
	}

	@Override
	public int getPreviousIndex() {
		return pageCount;
	}

	@Override
	public String getEncoding() {
		return md5;
	}

	@Override
	public int getStatusCode() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	@Override
	public String getSessionId() {
		// freeTips, the WML info list and the VIP prompt text and link are all replaced on each
		// parse that yields chapters.
		return freeTips;
	}

	@Override
	public ArrayList<MulityWMLInfo> getWmlInfoList() {
		return mulityWMLInfos;
	}

	@Override
	public String getCoverUrl() {
		return vipPrompt;
	}

	@Override
	public String getAuthorName() {
		return vipPromptLink;
	}

	private boolean isCacheExpired(boolean isUserOp, File cacheFile) {
		boolean result = false;
		
		if (isUserOp || cacheFile == null || !cacheFile.exists() || cacheFile.length() == 0)
			return false;
		
		boolean isFull = false;
		byte[] b = FileUtils2.readBytes(cacheFile);
		NetReader netReader = new NetReader(FileUtils2.readBytes(cacheFile));
		
		if (netReader != null && netReader.check()) {
			ProtocolData protocolData = ProtocolData.getInstance();
			GetChaptersResponse getChaptersResponse = protocolData.new GetChaptersResponse(b);
			
			if (getChaptersResponse != null && getChaptersResponse.resultState == 10000 &&
					getChaptersResponse.pageinfo !=null && (getChaptersResponse.pageinfo.pageIndex >= getChaptersResponse.pageinfo.pageNum)) {
				isFull = true;
			}
			
			//=========服务器设置过期时间======
			if(getChaptersResponse.expireTimeSpan>0){
				if((System.currentTimeMillis()-cacheFile.lastModified())/1000>getChaptersResponse.expireTimeSpan){
					return true;
				}
			}
		}
		
		long cacheTime = isFull ? 0 : 24 * 60 * 60 * 1000;
		
		if (System.currentTimeMillis() - cacheFile.lastModified() > cacheTime) {
			result = true;
		}
		
		return result;
	}
	
	private ChapterInfo[] parseChapters(File cacheFile, String bookId, String siteId, String bookPath) {
		ChapterInfo[] chapters = null;

		// A missing or empty cache file is deleted and null is returned, so a zero-length download
		// never counts as a catalog.
		if (cacheFile == null || !cacheFile.exists() || cacheFile.length() <= 0) {
			if (cacheFile != null)
				cacheFile.delete();
			return chapters;
		}

		byte[] b = FileUtils2.readBytes(cacheFile);
		boolean isFinished = false;

		if (b != null) {
			ProtocolData protocolData = ProtocolData.getInstance();
			GetChaptersResponse getChaptersResponse = protocolData.new GetChaptersResponse(b);
			// Fields are copied only for a success result state. Any other state, or unreadable
			// bytes, deletes the cache file so it is not reused.
			if (getChaptersResponse.resultState == 10000) {
				buyMessageFormat = getChaptersResponse.buymessageformat;
				caption = getChaptersResponse.caption;
				normalBaseUrl = URLDecoder.decode(getChaptersResponse.normalBaseUrl);
				vipBaseUrl = URLDecoder.decode(getChaptersResponse.vipBaseUrl);
				// bookLicense and each chapter's license and coin must be integer strings; a
				// non-numeric value throws out of this method.
				bookLicense =  Integer.parseInt(getChaptersResponse.bookLicense);
				voiceBase = URLDecoder.decode(getChaptersResponse.voiceBase);
				md5 = getChaptersResponse.md5;
				// With no chapters, the page info and prompts keep their previous values and null
				// is returned.
				if (getChaptersResponse.pandanotes.size() > 0) {
					chapters = new ChapterInfo[getChaptersResponse.pandanotes.size()];
					int i = 0;
					for (PandaChapterInfoForBinary tempPandaChapterInfoForBinary : getChaptersResponse.pandanotes) {
						chapters[i] = new ChapterInfo();
						chapters[i].setIndex(i);
						chapters[i].setBookId(bookId);
						chapters[i].setSummary(siteId);
						chapters[i].setContentUrl(bookPath);
						chapters[i].setChapterKey(tempPandaChapterInfoForBinary.id);
						chapters[i].setChapterName(tempPandaChapterInfoForBinary.name);
						chapters[i].setPaid(Integer.parseInt(tempPandaChapterInfoForBinary.license));
						chapters[i].setLocalPath(tempPandaChapterInfoForBinary.url);
						chapters[i].setChargeCoins(Integer.parseInt(tempPandaChapterInfoForBinary.coin));
						// An item ID with exactly three underscore-separated parts keeps only the
						// third, so "a_b_c" becomes "c"; any other form is kept whole.
						String[] sss = tempPandaChapterInfoForBinary.itemid.split("_");
						String itemid = tempPandaChapterInfoForBinary.itemid;
						if (sss.length == 3) {
							itemid = sss[2];
						}
						chapters[i].setItemId(itemid);
						chapters[i].setPrice(tempPandaChapterInfoForBinary.coin_original);
						chapters[i].setCoinPrice(tempPandaChapterInfoForBinary.buymessagevalue);
						chapters[i].setExtra(tempPandaChapterInfoForBinary.voice_url);
						chapters[i].setChapterKey(String.valueOf(tempPandaChapterInfoForBinary.voice_length));
						chapters[i].setChapterKey(String.valueOf(tempPandaChapterInfoForBinary.voice_length));
						chapters[i].setContentUrl(String.valueOf(tempPandaChapterInfoForBinary.isLock));
						i++;
					}

					// Page info is copied only here; updatePageFromRecord below may raise the
					// record and page counts afterwards.
					recordCount = getChaptersResponse.pageinfo.recordNum;

					pageSize = getChaptersResponse.pageinfo.pageSize;

					pageIndex = getChaptersResponse.pageinfo.pageIndex;

					pageCount = getChaptersResponse.pageinfo.pageNum;

					mulity = ("0".equals(getChaptersResponse.bookismulity)) ? true : false;
					full = "1".equals(getChaptersResponse.isfull) ? true : false;
					
					fullState=Integer.valueOf(getChaptersResponse.isfull);
					
					fullPrice=getChaptersResponse.fullPrice;
					
					// A positive full price forces a free book's charge flag to 1, which
					// getPageSize and getRequestFlag then report.
					if(fullPrice>0&&chargeFlag==0){
						//fullPrice>0时收费标志取1
						chargeFlag=1;
					}
					
					bookStat = getChaptersResponse.bookStat;
					
					// For state 2, each chapter key is added to the set returned for the book's
					// purchased chapters. Errors are printed and parsing goes on.
					if(fullState==2){
						try {
							Set<String> paidItemSet=com.tormelin.payment.PaymentManager.fetchPurchasedChapterIds(null, bookId, 5, true);
							for (int j = 0; j < chapters.length; j++) {
								paidItemSet.add(chapters[j].getChapterKey());
							}
						}catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					if(getChaptersResponse.isdaoban==1){
						isFinished=true;
					}
					
					String fromurl = getChaptersResponse.fromurl;
					int coinimg = getChaptersResponse.coinimg;
					
					if (chapters != null) {
						// Every chapter records the current page index and the coin image value
						// from the response.
						for (ChapterInfo c : chapters) {
							if (c != null) {
								c.setPageCount(pageIndex);
								c.setGiftType(coinimg);
							}
						}
					}
					
					this.freeTips = getChaptersResponse.freeTips;
					this.mulityWMLInfos = getChaptersResponse.pandaMulityWMLInfoList;
					this.vipPrompt = getChaptersResponse.vipPromptStr;
					this.vipPromptLink= getChaptersResponse.vipPromptLink;
					updatePageFromRecord(bookId);
				}
			} else {
				cacheFile.delete();
			}
		} else {
			cacheFile.delete();
		}

		return chapters;
    }
	
	private void updatePageFromRecord(String bookId){
		// If the push record for the book counts more chapters than the catalog, the record count
		// is raised and the page count is recomputed. For 120 chapters and page size 50 that is
		// 120 / 50 + 1 = 3. pageSize must be nonzero here.
		ChapterPushInfo record = ChapterPushScheduler.getChapterPushInfo(bookId);
		if(record != null){
			if(recordCount < record.chapterNum){
				recordCount = record.chapterNum;
				pageCount = recordCount / pageSize + 1;
			}
		}
	}
	
}
