/*
 * Pull listener given to NdActionRouter.readAjaxWithParams. For each pull it fetches the action
 * URL's Response_8001 through NetDataLoader into a cache file named for the tab and URL, and
 * passes the result to a FormPullCallback built around this object.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;
import com.tormelin.zone.ndaction.ReadAjaxNdAction;

import java.io.File;

final class ReadAjaxActionCallback implements ReadAjaxNdAction.PullListener {
		final NetDataLoader dataCallback;
		final boolean clearCache;
		final View view;
		final Bundle bundle;

		ReadAjaxActionCallback(NetDataLoader dataCallback, boolean clearCache,
				View view, Bundle bundle) {
			super();
			this.dataCallback = dataCallback;
			this.clearCache = clearCache;
			this.view = view;
			this.bundle = bundle;
		}

		@Override
		public boolean onPull(int formTabIndex, ActionUrl url) {
			// A null loader turns every pull into a no-op.
			if (dataCallback != null) {
				// The cache name comes from the tab index and the URL's content values. With
				// clearCache set, that file is deleted before the fetch starts.
				String cacheFileName = dataCallback
						.buildCacheName(DataType.ACT, formTabIndex, null,
								url.toContentValues(), Response_8001.class);
				if (clearCache) {
					File cacheFile = new File(cacheFileName);
					cacheFile.delete();
				}
				String requestUrl = UrlHelper.signUrl2(url.getUrl());

				dataCallback.fetchAsync(DataType.ACT, formTabIndex, requestUrl,
						Response_8001.class, null, cacheFileName,
						new FormPullCallback(ReadAjaxActionCallback.this),
						true);
			}
			// Returns false whether or not a fetch was started.
			return false;
		}
	}
