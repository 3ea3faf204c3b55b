/*
 * Reads per-build overrides from the asset diffCfg.ini into AppConfig, CommonConfig, PayConfig,
 * FileBrowser and AppConstants. Lines are read by position, not by key: the first is skipped, and
 * each later line contributes the text after its first '='. An empty value keeps the current
 * setting, except the app id, which becomes empty. Any failure stops the reading, so earlier lines
 * stay applied and later ones are ignored.
 */
package com.tormelin;

import android.app.Application;
import android.os.Environment;
import android.text.TextUtils;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.common.CommonConfig;
import com.tormelin.util.AppUtil;
import com.ralmetix.payment.config.PayConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;

public class DiffConfigLoader {

	// 加载差异化配置信息
	public static void loadDiffConfig(Application app) {

		String newPath = null;

		File f = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "software");
		newPath = f.getPath();
		newPath = Environment.getExternalStorageDirectory().getPath() + "/AndroidReader/download/software/";

		BufferedReader reader = null;

		try {
			InputStream is = app.getAssets().open("diffCfg.ini");
			reader = new BufferedReader(new InputStreamReader(is));
			String v;

			reader.readLine();

			v = reader.readLine();
			// indexOf returns -1 when a line has no '=', so the whole line is used. A missing line
			// makes v null, and the substring call then throws.
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v)) {
				FileBrowser.DEFAULT_PATH = AppUtil.getDeviceIdentifier() + "/" + v + "/";
				AppConfig.nomediaPatch = v + "/covers/.nomedia";
				AppConfig.sdcardExternal = "/" + v;
			}

			v = reader.readLine();
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v))
				AppConfig.umengAppKey = v;

			v = reader.readLine();
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v))
				AppConfig.clientProid = Integer.parseInt(v);

			v = reader.readLine();
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v))
				PayConfig.MERCHANT_ID = Long.parseLong(v);

			v = reader.readLine();
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v))
				CommonConfig.APP_ID = v.trim();
			else
				CommonConfig.APP_ID = "";

			// Runs even when the app-id line is empty, so PayConfig.WX_APP_ID then becomes empty
			// too.
			com.ralmetix.payment.config.PayConfig.WX_APP_ID = CommonConfig.APP_ID;

			v = reader.readLine();
			v = v.substring(v.indexOf("=") + 1);
			if (!TextUtils.isEmpty(v))
				AppConstants.versionFlag = Integer.parseInt(v);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
