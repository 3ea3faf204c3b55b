/*
 * Builds a cache file path from a URL's hash code and extension, dropping any query string first.
 */
package com.tormelin.realvoice;

import android.content.Context;

import com.tormelin.changdulib.storage.StoragePaths;

public class VideoCachePathResolver implements PathResolver {
	Context context;

	public VideoCachePathResolver(Context context) {
		this.context = context;
	}

	@Override
	public String getLocalPath(String url) {
		String localPath = "";
		try {
			int i = url.lastIndexOf(".");
			int j = url.indexOf("?", i);
			String extName = "";
			if (i > -1)
				extName = url.substring(i);
			if (j > -1) {
				url = url.substring(0, j);
				extName = url.substring(url.lastIndexOf("."));
			}
			localPath = StoragePaths.getWritablePath("/download/vido/") + "/" + url.hashCode() + extName;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return localPath;
	}
}
