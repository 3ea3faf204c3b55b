/*
 * Holds the zone configuration response in a static field, provides ways to load it, and offers
 * URL getters derived from it. loadZone reads a local file, seeding it from the bundled asset on a
 * new thread when the file is missing or force is set. loadZoneFromServer seeds the same way but
 * then requests the configuration from the network, with the local file as its cache path. The
 * callbacks store each received response through setZoneConfig. After that, the getters return
 * URLs taken from it, or null while it is unset.
 */
package com.tormelin.zone.style;

import android.text.TextUtils;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.style.view.FormView;

import java.io.File;
import java.util.HashMap;

public class ZoneConfig {

	private static HashMap<Enum<?>, Class<? extends FormView>> viewClassMap;
	public static final String SERVICE_URL = "/Service/Api.ashx?act=1001";
	public static final String CONFIG_FILE_NAME = "zone.cfg";
	/**
	 * Relative path that getLocalConfigPath resolves into the device file used by the asset copy
	 * and by both kinds of fetch.
	 */
	public static final String CONFIG_FILE_PATH = "download/__zone7.cfg";
	
	/**
	 * Shared by all callers and replaced by every callback result, null included.
	 */
	private static ProtocolData.Response_10011 zoneConfig;

	/**
	 * 加载配置文件
	 * 
	 * @param dataLoader
	 * @param force
	 * @param listener
	 */
	public static void loadZone(NetDataLoader dataLoader, boolean force,
			PullListener<ProtocolData.Response_10011> listener) {
		if (null == dataLoader) {
			return;
		}
		String filePath = getLocalConfigPath();
		// A missing file or force hands the work to ZoneConfigDownloader on a new thread;
		// otherwise the existing file is read through the loader.
		if (!new File(filePath).exists() || force) {
			Thread thread = new Thread(new ZoneConfigDownloader(filePath, force, dataLoader, listener));
			thread.start();
		} else {
			fetchZoneFromFile(dataLoader, filePath, listener);
		}
	}

	public static void loadZoneDefault(NetDataLoader dataLoader, boolean force,
			PullListener<ProtocolData.Response_10011> listener) {
		// Same as loadZoneFromServer without the extra read of the cached file.
		loadZoneFromServer(dataLoader, force, listener, false);
	}
	
	public static void loadZoneFromServer(NetDataLoader dataLoader, boolean force,
			PullListener<ProtocolData.Response_10011> listener, boolean isSpecial) {
		if (null == dataLoader) {
			return;
		}

		String filePath = getLocalConfigPath();
		// A missing file or force lets ZoneConfigReloader seed the file first on a new thread;
		// otherwise the request is started from the caller's thread.
		if (!new File(filePath).exists() || force) {
			Thread thread = new Thread(new ZoneConfigReloader(filePath, force, dataLoader, listener));
			thread.start();
		} else {
			requestZone(dataLoader, filePath, listener, isSpecial);
		}
	}

	static void fetchZoneFromFile(NetDataLoader dataLoader, String filePath,
			PullListener<ProtocolData.Response_10011> listener) {
		if (null == dataLoader) {
			return;
		}
		// Parses the local file as the 10011 response; ZoneConfigCallback stores the result before
		// the listener receives it.
		dataLoader.fetchInBackground(DataType.ACT, 10011, ProtocolData.Response_10011.class,
				null, filePath, true, new ZoneConfigCallback(listener));
	}

	static void reloadZone(NetDataLoader dataLoader, String filePath,
			PullListener<ProtocolData.Response_10011> listener) {
		requestZone(dataLoader, filePath, listener, false);
	}
	
	/**
	 * 加载配置文件
	 * 
	 * @param dataLoader
	 * @param filePath
	 * @param listener
	 * @param isSpecial also reads the cached file before the network request
	 */
	private static void requestZone(NetDataLoader dataLoader, String filePath,
			PullListener<ProtocolData.Response_10011> listener, boolean isSpecial) {
		if (null == dataLoader) {
			return;
		}
		String url = getZoneUrl();
		// With isSpecial, the listener can get two results: the cached read through
		// ZoneConfigSilentCallback and the network one through ZoneConfigSignCallback.
		if (isSpecial) {
			dataLoader.fetchInBackground(DataType.ACT, 10011, ProtocolData.Response_10011.class,
					null, filePath, true, new ZoneConfigSilentCallback(listener));
		}
		dataLoader.fetchAsync(DataType.ACT, 10011, url, ProtocolData.Response_10011.class,
				null, filePath, new ZoneConfigSignCallback(listener), false);
	}

	public static NdDataConst.ClientFrameType getClientFrameType() {
		// Without a stored configuration, the frame type is CLIENT.
		return zoneConfig == null ? NdDataConst.ClientFrameType.CLIENT
				: NdDataConst.ClientFrameType
						.toClientFrameType(zoneConfig.clientFrameType);
	}
	
	public static ProtocolData.Response_10011 getZoneConfig() {
		return zoneConfig;
	}
	
	public static void setZoneConfig(ProtocolData.Response_10011 zoneConfig) {
		ZoneConfig.zoneConfig = zoneConfig;
	}
	
	public static String passThroughUrl(String url) {
		// Returns the URL unchanged; getTabTag routes hrefs through it before signing.
		return url;
	}
	
	public static String getSearchUrl() {
		// Signs the configured search URL, or returns null while no configuration is stored.
		return zoneConfig != null ? NetWriter
				.urlSign(zoneConfig.searchUrl) : null;
	}
	
	/**
	 * The address a store tab loads: its href, signed like the other configured addresses.
	 */
	public static String getTabTag(String href) {
		// A null or empty href is returned as given, without signing.
		return TextUtils.isEmpty(href) ? href : NetWriter.urlSign(passThroughUrl(href));
	}

	public static String getPandaAutoUrl() {
		return zoneConfig != null ? NetWriter
				.urlSign(zoneConfig.pandaMulityWMLAutoUrl) : null;
	}
	
	/**
	 * 
	 * @return 熊猫广告 获取接口
	 */
	public static String getPandaInitAdvUrl() {
		return zoneConfig != null ? NetWriter
				.urlSign(zoneConfig.pandaInitAdvUrl) : null;
	}
	
	/**
	 * 
	 * @return 熊猫推送 返回接口
	 */
	public static String getPandaAndroidPushUrl() {
		return zoneConfig != null ? NetWriter
				.urlSign(zoneConfig.pandaAndroidPushUrl) : null;
	}
	
	public static String getPandaAutoActionUrl() {
		// Unlike the neighbouring getters, this returns the stored value without signing it.
		return zoneConfig != null ? zoneConfig.pandaMulityWMLAutoActionUrl
				: null;
	}
	
	public static String buildReadByteAction(String url){
		return buildNdAction("readbyte", url);
	}
	
	public static String buildReadUserDoAction(String url){
		return buildNdAction("readuserdo", url);
	}
	
	public static String buildNdAction(String action, String url){
		// Wraps the URL in action text. For example, action readbyte and URL /a give
		// ndaction:readbyte(/a), with the URL inserted as is.
		return "ndaction:" + action 
				+ String.format("(%s)", url);
	}
	
	public static String buildReadByteActionRaw(String url){
		// Produces the same text as buildReadByteAction.
		return "ndaction:" + "readbyte" 
				+ String.format("(%s)", url);
	}
	
	public static String getZoneUrl() {
		// Builds the request URL for 10011 with a new NetWriter on each call.
		return new NetWriter().url(10011);
	}
	
	public static String getLocalConfigPath() {
		return StoragePaths.resolvePath(CONFIG_FILE_PATH);
	}
	
	/**
	 * 内存回收
	 */
	public void collectGarbage() {
		// Only asks the runtime to collect garbage; nothing held by this class is cleared.
		System.gc();
	}
}
