/*
 * Loads further pages of tab lists. requestPage skips a tab whose stored fetch is still pending,
 * parses the list action URL, and routes readbyte or readcomment actions through the action
 * router. Their callbacks call back into loadPageData, which builds the paged URL, starts an
 * asynchronous fetch and stores its Future in mPullPool under the tab index. PageMoreCallback
 * removes that entry when the fetch ends, and cancelAll cancels all entries and clears the pool.
 */
package com.tormelin.zone.style;

import android.content.ContentValues;
import android.text.TextUtils;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;

public class StyleRequestManager {
	public interface PageLoadListener {
		public void onLoadFailed(StylePagination page);

		public void onLoadSucceeded(StylePagination page, PortalForm response);
	}

	public static StyleRequestManager newInstance() {
		return new StyleRequestManager();
	}

	/**
	 * Keyed by format2Id(tabIndex), so two paginations with the same tab index share one slot.
	 */
	HashMap<String, Future<?>> mPullPool = new HashMap<String, Future<?>>();

	private StyleRequestManager() {
		// do nothing
	}

	private String format2Id(int tabIndex) {
		return String.valueOf(tabIndex);
	}

	public synchronized void requestPage(NetDataLoader dataLoader,
			StylePagination page, PageLoadListener pageLoadListener) {
		requestPage(dataLoader, page, pageLoadListener, null);
	}
	
	/**
	 * 加载分页数据
	 * 
	 * @param dataLoader
	 * @param page
	 * @param pageLoadListener
	 * @param url 自定义url
	 */

	public synchronized void requestPage(NetDataLoader dataLoader,
			StylePagination page, PageLoadListener pageLoadListener, String url) {
		String indexId = format2Id(page.tabIndex);

		boolean hasTask = false;
		if (mPullPool != null && mPullPool.containsKey(indexId)) {
			Future<?> future = mPullPool.get(indexId);
			// A stored future that is cancelled or not yet done blocks a new request; a finished
			// one lets the request proceed.
			if (future != null && (future.isCancelled() || !future.isDone())) {
				hasTask = true;
			}
		}
		if (hasTask) {
			return;
		}
		
		// An explicit url takes precedence; a null or empty one falls back to the page's list
		// action.
		if (TextUtils.isEmpty(url)){
			url = page.listButtonAction;
		}
		
		// Requests the page after the current one; for example, pageIndex 2 asks for page 3 with
		// the same page size.
		ContentValues values = StyleHelper.buildPageValues(page.pageIndex + 1,
				page.pageSize);
		NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
		// An unparsable URL or any other action starts nothing and calls no listener.
		if (actionUrl != null && "readbyte".equals(actionUrl.getAction())) {
			ReadByteCallback callback = new ReadByteCallback(this, dataLoader, values, page, pageLoadListener, indexId);
			NdActionRouter.readByte(url, callback);
		} else if (actionUrl != null
				&& "readcomment".equals(actionUrl.getAction())) {
			ReadCommentCallback callback = new ReadCommentCallback(this, dataLoader, values, page, pageLoadListener, indexId);
			NdActionRouter.readComment(url,callback);
		}
	}

	final void loadPageData(NetDataLoader dataLoader, ContentValues values,
			StylePagination page, PageLoadListener pageLoadListener,
			String indexId, int id, NdAction.ActionUrl actionUrl) {
		// Without a loader nothing is fetched and no pool entry is stored.
		if (null == dataLoader) {
			return;
		}
		String cacheName = null;
		int pageIndex = null != page ? page.pageIndex : 0;
		// Later pages get no cache name; only page index 0 or below, or a null page, builds one
		// from the action's parameters.
		if (pageIndex > 0) {
			cacheName = null;
		} else {
			cacheName = dataLoader.buildCacheName(DataType.ACT, id, null,
					actionUrl.toContentValues(), Response_8001.class);
		}

		// the first page always reloads, so its cache file is dropped
		if (!TextUtils.isEmpty(cacheName)) {
			File file = new File(cacheName);
			if (null != file && file.exists() && file.isFile()) {
				file.delete();
			}
		}
		// Combines the action's URL with the page values into the URL that is fetched.
		String urlText = StyleHelper.buildUrl(actionUrl.getUrl(), values);

		PageMoreCallback callback = new PageMoreCallback(this, page, pageLoadListener, indexId);
		Future<?> future = dataLoader.fetchAsync(DataType.ACT, id,
				urlText, Response_8001.class, null, cacheName, callback,
				true);
		if (mPullPool != null) {
			// Replaces any earlier entry for the tab, so requestPage can tell whether this fetch
			// is still running.
			mPullPool.put(indexId, future);
		}
	}

	public void cancelAll() {
		// Cancels the stored futures with interruption allowed, then empties the pool so every tab
		// can be requested again.
		if (mPullPool != null && !mPullPool.isEmpty()) {
			for (Map.Entry<String, Future<?>> entry : mPullPool.entrySet()) {
				if (entry == null) {
					continue;
				}
				Future<?> future = entry.getValue();
				if (future != null
						&& !(future.isCancelled() && future.isDone())) {
					future.cancel(true);
				}
			}
			mPullPool.clear();
		}
	}
}
