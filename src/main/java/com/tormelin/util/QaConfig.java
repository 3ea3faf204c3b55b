/*
 * Lazily created singleton of test settings read from ConfigureForQA.xml under the storage paths.
 * loadConfig walks the XML with a pull parser and fills the update test version, the notification,
 * smart update and push intervals and the no-reconnect flag. getInstance reloads when the file
 * appears and clears the enabled flag when it disappears. Getters return the last loaded values,
 * or the field defaults if no file was ever read.
 */
package com.tormelin.util;

import android.text.TextUtils;
import android.util.Xml;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

public class QaConfig {
	private static QaConfig instance;
	private String updateTestVersion = null;
	private  long notificationInterval;
	/**
	 * 1000 * 3600 * 24 gives 86,400,000 ms.
	 */
	private long smartUpdateCheckInterval = 1000 * 3600 * 24; //默认为24个小时检查
	/**
	 * Unlike the other intervals this value is never multiplied by 1000.
	 */
	private  long pushInterval = 28800;
	private boolean noReconnect = false;

	private boolean qaEnabled=false;
	private QaConfig(){};

	public static QaConfig getInstance() {
		if(instance!=null){
			String QAConfigPath = StoragePaths.resolvePath("/ConfigureForQA.xml");

			File f = new File(QAConfigPath);
			// When the file is gone only qaEnabled is cleared; values read earlier stay in the
			// fields.
			if(instance.isQaEnabled()&&!f.exists()){
				instance.qaEnabled =false;
			}else if(!instance.isQaEnabled() && f.exists()){
				// A reload only happens while disabled, so edits to a file that is already loaded
				// are not picked up.
				instance.loadConfig();
			}
			return instance;
			
		}else {
			instance = new QaConfig();
			instance.loadConfig();
			return instance;
		}
	}

	private void loadConfig() {
		String QAConfigPath = StoragePaths.resolvePath("/ConfigureForQA.xml");

		File f = new File(QAConfigPath);
		if (!f.exists()) {
			updateTestVersion = "";
			qaEnabled =false;
			return;
		} else {
			try {
				String versionXmlPath = QAConfigPath;
				InputStream in = new FileInputStream(versionXmlPath);
				BufferedInputStream bis = new BufferedInputStream(in, 80960);
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(bis, "UTF-8");

				int event = parser.getEventType();

				while (event != XmlPullParser.END_DOCUMENT) {

					switch (event) {
					case XmlPullParser.START_TAG:
						String tag = parser.getName();
						if("VersionForUpdateTest".equals(tag)){
							// nextText reads an element's text and leaves the parser on its end
							// tag, which the next() below steps past.
							updateTestVersion = parser.nextText();
						}else if("notification".equals(tag)){
							String time = parser.nextText();
							if (!TextUtils.isEmpty(time)
									&& NumberParser.isDigits(time)) {
								long sec = Long.valueOf(time);
								notificationInterval = sec*1000;
							}else{
								// Seconds become ms, e.g. "30" gives 30,000; empty or non-digit
								// text falls back to 300,000, five minutes.
								notificationInterval=1000 * 5 * 60;
							}
						}else if("syncHead".equals(tag)||"rechargeHead".equals(tag)){
							// ignored
						}else if("noReconnectRep".equals(tag)){
							String flag = parser.nextText();
							if (!TextUtils.isEmpty(flag)
									&& TextUtils.isDigitsOnly(flag)) {
								int sec = Integer.valueOf(flag);
								// Only 1 sets noReconnect; any other number leaves it as it was,
								// so a reload never sets it back to false.
								if(sec==1){
									noReconnect = true ;
								}
							}
						} else if ("SmartUpdateCheckTime".equals(tag)) { //检查版本更新的间隔，SmartUpdateCheckTime
							String smartInterval = parser.nextText();
							if (!TextUtils.isEmpty(smartInterval)
									&& TextUtils.isDigitsOnly(smartInterval)) {
								// Seconds become ms, e.g. "3600" gives 3,600,000; empty or
								// non-digit text keeps the earlier value.
								smartUpdateCheckInterval = Long.valueOf(smartInterval) * 1000;
							}
						} else if("pushIntervalTime".equals(tag)){
							// Parsed without scaling, with 28800 passed as the fallback value.
							pushInterval = NumberParser.parseLong(parser.nextText(), 28800);;
						}
						break;
					case XmlPullParser.END_TAG:
						break;
					}

					// Advances to the next event; the loop ends at END_DOCUMENT.
					event = parser.next();
				}
				in.close();
				bis.close();

			} catch (Exception e) {
				qaEnabled =false;
				Logger.error(e);
			}

			qaEnabled =true;
			return;
		}

	}

	public String getUpdateTestVersion() {
		return updateTestVersion;
	}

	public boolean isQaMode() {
		return qaEnabled;
	}

	public long getNotificationInterval() {
		return notificationInterval;
	}

	public boolean isQaEnabled() {
	    return qaEnabled;
    }

	public long getSmartUpdateCheckInterval() {
		return smartUpdateCheckInterval;
	}

	public long getPushInterval(){
		return pushInterval ;
	}

	public Boolean isNoReconnect() {
		return noReconnect;
	}

}
