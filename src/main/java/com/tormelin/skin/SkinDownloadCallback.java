/*
 * Handles the reply to a skin request. It builds a SkinConfig from the response and stores it in
 * the SkinManager cache when it differs from the cached config. It then starts DownApkService to
 * fetch the skin apk when the skin is not expired and either the local file is missing or the
 * config changed.
 */
package com.tormelin.skin;

import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.download.DownApkService;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

/**
 * 皮肤下载监听
 *
 */
final class SkinDownloadCallback implements PullListener {
	final Context context;

	SkinDownloadCallback(Context context) {
		this.context = context;
	}

	@Override
	public void onPulled(int type, Object obj, LoadOptions loadOptions) {
		// Expects obj to be a Response_40035; an object of any other type fails this cast.
		handleResponse(type, (ProtocolData.Response_40035) obj, loadOptions);
	}

	@Override
	public void onError(int id, int errCode, LoadOptions loadOptions) {

	}

	/**
	 * 下载皮肤回调处理方法
	 *
	 * @param actionCode action代码
	 * @param response   响应对象
	 * @param options    加载选项
	 */
	public void handleResponse(int actionCode, ProtocolData.Response_40035 response, LoadOptions options) {
		if (response != null) {
			String downloadPath = response.downUrl;
			if (StringUtils.isEmpty(downloadPath)) {
				Logger.debug("请求skin方法返回的数据中 无 skin 的apk路径");
			} else {
				// For a path such as x/skin_7.apk, index points at the last separator. skinApkName
				// then becomes /skin_7.apk, keeping the separator, and packageName drops that
				// first character and the extension to give skin_7.
				int index = downloadPath == null ? -1 : downloadPath.lastIndexOf(File.separator);
				if (downloadPath.contains(".apk")) {
					// skin_123.apk
					String skinApkName = index < 0 ? "" : downloadPath.substring(index, downloadPath.lastIndexOf(".apk") + 4);
					// 皮肤内容有无修改
					boolean isUpdated = true;
					// The comparison uses SkinConfig.equals, which ignores revision; the new
					// config is also built without setting a revision.
					SkinConfig skinConfigFromCache = SkinManager.loadFromCache(context);
					SkinConfig nowSkinConfig = new SkinConfig();
					nowSkinConfig.skinId = response.skinId;
					nowSkinConfig.url    = response.downUrl;
					nowSkinConfig.beginTime = response.beginTime;
					nowSkinConfig.endTime  = response.endTime;
					nowSkinConfig.topFont  = response.topFont;
					nowSkinConfig.topOnFontColor = response.topOnFontColor;
					nowSkinConfig.topOffFontColor = response.topOffFontColor;
					nowSkinConfig.bottomFont = response.bottomFont;
					nowSkinConfig.bottomOffFontColor = response.bottomOffFontColor;
					nowSkinConfig.bottomOnFontColor = response.bottomOnFontColor;
					nowSkinConfig.pageColor = response.pageColor;
					// skin_123
					nowSkinConfig.packageName = skinApkName.substring(1, skinApkName.lastIndexOf("."));

					if (nowSkinConfig.equals(skinConfigFromCache)) {
						isUpdated = false;
					}

					// Saved before the expiry check, so even an expired config replaces the cached
					// one.
					if (isUpdated)
						SkinManager.saveToCache(context, nowSkinConfig);

					// isExpired treats a skin whose window has not started as not expired, so such
					// a skin is downloaded ahead of its begin time.
					if (!nowSkinConfig.isExpired()) {
						// 皮肤开启
						File file = new File(SkinManager.SKIN_PATH_ROOT,skinApkName);
						// A changed config forces a fresh download even when a file with that name
						// already exists under SKIN_PATH_ROOT.
						if (!file.exists() || isUpdated) {
							// 下载皮肤
							Intent downLoadIntent = new Intent(context,DownApkService.class);
							downLoadIntent.putExtra("path",file.getParent());
							downLoadIntent.putExtra("file",file.getName());
							downLoadIntent.putExtra("url",downloadPath);
							// Started from the application context rather than the context field;
							// the service receives the directory, the file name and the source URL
							// as separate extras.
							ApplicationInit.appContext.startService(downLoadIntent);
						}
					}

				} else {
					Logger.debug("请求skin方法返回的数据中 无 .apk");
				}
			}
		}
	}
}
