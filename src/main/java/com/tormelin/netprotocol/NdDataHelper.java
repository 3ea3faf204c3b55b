/*
 * Fetches plug-in lists, sign-in and push responses over HTTP and keeps plug-in results in static
 * caches shared by all callers. getPlugInData builds a signed URL with getInterfaceUrl, reads the
 * whole stream with readBytes and keeps the parsed result only when its state is 10000.
 * getPlugInCenter refreshes the center list and splits its entries into the PDF and listen caches
 * that getPlugInDataOnly and hasSingleData read; clearPlugInTmp empties all of them. Sign-in and
 * tip times are stored as millisecond longs in the private "setting" preferences and compared by
 * calendar day.
 */
package com.tormelin.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.bookread.text.AppraisalInfo;
import com.tormelin.changdulib.crypto.Md5Util;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlHelper;
import com.tormelin.download.DownloadHelper.HttpMethod;
import com.tormelin.download.DownloadManager;
import com.tormelin.storage.AppraisedDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.netprotocol.NdPlugInData.PlugInData;
import com.tormelin.netprotocol.ProtocolData.BaseResponse;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NdDataHelper {
	

	private static final String LAST_SIGN_TIP_TIME = "lastSignTimeTip";

	private static final String LAST_SIGN_TIME = "lastSignTime";
	
	/**
	 * 14 days in milliseconds: 86400 * 14 * 1000 = 1,209,600,000, which still fits in int
	 * arithmetic before widening to long.
	 */
	public final static long OUT_DATE_MILLIS = 86400 * 14 * 1000;
	
	private static NdPlugInData ndCenterData;
	private static NdPlugInData ndPdfData = null;
	private static NdPlugInData ndListenData = null;
	
	private static final String SESSIONSIGNCONFUSION = "<SESSION_SIGN_SALT>";
	
	/**
	 * Copies the stream to memory in 1024-byte chunks until read returns -1; the stream is left
	 * open for the caller.
	 */
	public static byte[] readBytes(InputStream inputStream) throws IOException {  
		byte[] buffer = new byte[1024];  
		int len;  
		ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		while ((len = inputStream.read(buffer)) != -1) {  
		bos.write(buffer, 0, len);  
		}  
		return bos.toByteArray();  
		}
	
	public static AppraisalInfo getAppraisedInfo(String bookPath) {
		AppraisalInfo appraisedInfo = null;
		AppraisedDb appraisedDb = DatabaseManager.getTaskCache();
		try {
			// The record is looked up by path and current file size, so a changed file finds no
			// match; File.length() is 0 for a missing file. Records older than OUT_DATE_MILLIS
			// count as absent.
			appraisedInfo = appraisedDb.find(bookPath, new File(bookPath).length());
			if (appraisedInfo == null) {
				return appraisedInfo;
			}
			long tem = System.currentTimeMillis() - appraisedInfo.appraiseTime;
			if (tem > OUT_DATE_MILLIS) {
				return null;
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return appraisedInfo;
	}
	
	public static String getInterfaceUrl(int style, int lastID, int page, int pageSize) {
		StringBuffer sb;
		switch (style) {
		case 2:
			sb = new StringBuffer("");
			break;
		default:
			sb = new StringBuffer("");
			break;
		}

		sb.append("&mt=");
		sb.append(4);
		
		sb.append("&ts=");
		int startCount = AppUtil.getAppStartCount();
		sb.append(startCount);

		sb.append("&sessionid=");
		sb.append(AppUtil.getSessionIdDefault());

		// The sign is the MD5 of "4", the start count, the session id, SESSIONSIGNCONFUSION and
		// hashValues[startCount], so the start count must be a valid index into that array and
		// matches the ts value sent.
		String signString = Integer.toString(4) + Integer.toString(startCount) + AppUtil.getSessionIdDefault() + SESSIONSIGNCONFUSION + AppConstants.hashValues[startCount];
		Md5Util md5 = new Md5Util();
		sb.append("&sign=");
		sb.append(md5.hashString( signString ));
		
		sb.append("&pi=");
		sb.append(page);
		sb.append("&ps=");
		sb.append(pageSize);
		// getPlugInData passes the plug-in id as lastID, so piti is sent for the single-type
		// requests (1 or 3) and left out for the center and typeface lists, which pass 0.
		if(0 != lastID){
			sb.append("&piti=" + lastID);
		}
		return UrlHelper.signUrl(sb.toString());
	}

	/**
	 * @param type 1:pdf插件 3:听书插件
	 * @return
	 */
	public static NdPlugInData getPlugInDataOnly(int type) {
		// The cached result is returned while hasSingleData holds; otherwise it is fetched again,
		// and a failed fetch stores null. Types other than 1 and 3 return null.
		switch (type) {
		case 1: {
			if (!hasSingleData(1))
				ndPdfData = getPlugInData(0, 1, 1, 10);

			return ndPdfData;
		}
		case 3: {
			if (!hasSingleData(3))
				ndListenData = getPlugInData(0, 3, 1, 10);
			return ndListenData;
		}
		}
		return null;
	}

	public static boolean hasSingleData(int type) {
		switch (type) {
		case 1:
			return ndPdfData != null && ndPdfData.getResultState() == 10000 && ndPdfData.getDataList() != null && ndPdfData.getDataList().size() > 0;
		case 3:
			return ndListenData != null && ndListenData.getResultState() == 10000 && ndListenData.getDataList() != null && ndListenData.getDataList().size() > 0;
		}
		return false;
	}

	private static long lastUpdateTime = 0;

	public static NdPlugInData getPlugInCenter() {
		// A refresh happens when the cache is invalid or older than OUT_DATE_MILLIS. Because the
		// validity check comes first, a failed fetch is retried on the next call even though
		// lastUpdateTime was just reset.
		if (!hasCenterDataTmp()|| System.currentTimeMillis() - lastUpdateTime > OUT_DATE_MILLIS) {
			lastUpdateTime = System.currentTimeMillis();
			ndCenterData = getPlugInData(0, 0, 1, 10);
			if (hasCenterDataTmp()) {
				ndPdfData = ndPdfData ==null?new NdPlugInData(): ndPdfData;
				ndListenData = ndListenData==null?new NdPlugInData(): ndListenData;
				// Each entry of type 1 or 3 replaces that cache's list with a one-element list and
				// copies the center's state; if several entries share a type, the last one wins.
				// Other types are ignored.
				for (int i = 0; i < ndCenterData.getDataList().size(); i++) {
					switch (ndCenterData.getDataList().get(i).getType()) {
					case 1: {
						ndPdfData.setResultState(ndCenterData.getResultState());
						ArrayList<PlugInData> list = new ArrayList<PlugInData>();
						list.add(ndCenterData.getDataList().get(i));
						ndPdfData.setDataList(list);
						break;
					}
					case 3: {
						ndListenData.setResultState(ndCenterData.getResultState());
						ArrayList<PlugInData> list = new ArrayList<PlugInData>();
						list.add(ndCenterData.getDataList().get(i));
						ndListenData.setDataList(list);
						break;
					}
					}
				}
			}
		}

		return ndCenterData;
	}

	public static boolean hasCenterDataTmp() {
		return ndCenterData != null && ndCenterData.getResultState() == 10000 && ndCenterData.getDataList() != null && ndCenterData.getDataList().size() > 0;
	}

	/**
	 * Resetting lastUpdateTime and the cached center makes the next getPlugInCenter call fetch
	 * again.
	 */
	public static void clearPlugInTmp() {
		lastUpdateTime = 0;
		ndCenterData = null;
		ndListenData = null;
		ndPdfData = null;
	}

	public static NdPlugInData getTypefaceList(int page, int pageSize) {

		return getPlugInData(2, 0, page, pageSize);
	}
	
	public static NdPurchaseData getPurchaseData(String bookId){
		NdPurchaseData ndPurchaseData = null;
		return ndPurchaseData;
	}

	public static ProtocolData.BaseResponse getSignData(){
		NetWriter netWriter = new NetWriter();
		try {
			String url = netWriter.url(4002);
			// A null stream or an IOException gives null; other exceptions propagate.
			InputStream is = DownloadManager.create(HttpMethod.get).openStream(url, -1);
			if (is != null) {
				byte[] buf = readBytes(is);
				return ProtocolData.getInstance().new BaseResponse(buf);
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return null;
	}
	
	public static void setLastSignTime(long timeMill) {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(LAST_SIGN_TIME, timeMill);
		edit.commit();
	}

	/**
	 * Default for both stored times: when nothing was stored the getters return -1, which
	 * isNeedSignTip uses to detect the first run.
	 */
	public static long lastSignTime = -1;

	public static long getLastSignTime() {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getLong(LAST_SIGN_TIME, lastSignTime);
	}
	
	public static void setLastSignTimeTip(long timeMill) {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor edit = settings.edit();
		edit.putLong(LAST_SIGN_TIP_TIME, timeMill);
		edit.commit();
	}

	public static long getLastSignTipTime() {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		return settings.getLong(LAST_SIGN_TIP_TIME, lastSignTime);
	}

	public static boolean needSignIn() {

		boolean todayFlag = false;

		Date todayDate = new Date(System.currentTimeMillis());
		Date lastDate = new Date(getLastSignTime());

		// Dates are compared as yyyy/MM/dd strings in the default time zone, so a sign-in at 23:00
		// and a check at 01:00 the next day count as different days. The -1 default never matches
		// today, so a user who never signed in needs to.
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		String todayStr = format.format(todayDate);
		String lastStr = format.format(lastDate);

		if (!todayStr.equals(lastStr)) {
			todayFlag = true;
		}

		return todayFlag;

	}

	
	public static boolean isNeedSignTip() {
		SharedPreferences settings = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		boolean isNeedTip = false;
		// Once "isfirst" is false this method always returns false.
		if (settings.getBoolean("isfirst", true)) {
			long lastSign = getLastSignTipTime();
			if (lastSign == lastSignTime) {
				// 从未记录过提示时间: 记录当前时间并提示
				setLastSignTimeTip(System.currentTimeMillis());
				isNeedTip = true;
			} else {
				Date todayDate = new Date(System.currentTimeMillis());
				Date lastDate = new Date(lastSign);

				SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
				String todayStr = format.format(todayDate);
				String lastStr = format.format(lastDate);

				// On a later day the tip is shown once and "isfirst" is cleared, which shuts the
				// outer check for good; on the same day nothing changes, and the stored tip time
				// is not updated here.
				if (!todayStr.equals(lastStr)) {
					isNeedTip = settings.getBoolean("isfirst", true);
					if (isNeedTip) {
						settings.edit().putBoolean("isfirst", false).commit();
					}
				}
			}
		}
		return isNeedTip;

	}


	public static ProtocolData.PushMessageResponse getPushData(int type){
		try {
			NetWriter netWriter = new NetWriter();
			// The type is sent as the Id parameter of request 50011; any exception is logged and
			// gives null.
			netWriter.append("Id", type);
			String url = netWriter.url(50011);
			InputStream is = DownloadManager.create(HttpMethod.get).openStream(url, -1);
			if (is != null) {
				byte[] buf = readBytes(is);
				return ProtocolData.getInstance().new PushMessageResponse(buf);
			}
		} catch (Exception e) {
			Logger.logException(e);
		}
		return null;
	}

	

	private static NdPlugInData getPlugInData(int id, int plugInId, int page, int pageSize) {
		InputStream is = null;
		NdPlugInData ndPlugInData = null;
		try {
			String url = getInterfaceUrl(id, plugInId, page, pageSize);
			is = DownloadManager.create(HttpMethod.get).openStream(url, -1);
			byte[] data = null;
			if (is != null) {
				data = NdDataHelper.readBytes(is);
				ndPlugInData = new NdPlugInData(data);
				// A non-success state is treated like a failed request, so callers see only null
				// or a result with state 10000.
				if(ndPlugInData.getResultState() != 10000){
					ndPlugInData = null;
				}
			}
		} catch (IOException e) {
			Logger.error(e);
		}
		return ndPlugInData;
	}
}
