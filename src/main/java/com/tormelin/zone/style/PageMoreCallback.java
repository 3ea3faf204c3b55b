/*
 * Handles the response to one page-more request. It appends the page's form to its form view,
 * advances or closes the pagination, and notifies the listener. It also removes the request's
 * entry from the owner's pull pool, so the tab can be requested again. The entry is removed on
 * success, on an empty page and on error alike, and both callbacks lock this callback instance.
 */
package com.tormelin.zone.style;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.FormView;

class PageMoreCallback implements PullListener {
	final StyleRequestManager owner;
	final StylePagination page;
	final StyleRequestManager.PageLoadListener pageLoadListener;
	/**
	 * Key of the pool entry, the tab index as text, removed when this request ends.
	 */
	final String indexId;
	
	PageMoreCallback(StyleRequestManager owner, StylePagination page,
			StyleRequestManager.PageLoadListener pageLoadListener,
			String indexId) {
		this.owner = owner;
		this.page = page;
		this.pageLoadListener = pageLoadListener;
		this.indexId = indexId;
	}
	
	@Override
	public void onPulled(int relateObject, Object result,
			LoadOptions loadOptions) {
		applyPage(relateObject, (Response_8001) result, loadOptions);
	}

	@Override
	public synchronized void onError(int relateObject, int failedCode,
			LoadOptions options) {
		if (null != pageLoadListener) {
			pageLoadListener.onLoadFailed(page);
		}
		if (null != owner.mPullPool && owner.mPullPool.containsKey(indexId)) {
			owner.mPullPool.remove(indexId);
		}
	}
	
	public synchronized void applyPage(int relateObject, Response_8001 result,
			LoadOptions loadOptions) {
		if (null != result) {
			PortalForm form = null;
			if (null != result.formList && !result.formList.isEmpty()) {
				form = result.formList.get(0);
			}
			if (null != page) {
				// an empty page marks the end of the list
				if (null == form
						|| (null == form.dataItemList || form.dataItemList
								.isEmpty())) {
					// Sets the total to what is already loaded. For example, pageIndex 3 and
					// pageSize 20 give recordNum 60, and pageIndex is not advanced.
					page.recordNum = page.pageIndex * page.pageSize;
					Logger.error("%%  page more dataItemList error!!!");
				} else {
					// Reached only with a non-empty form, so the index advances and the form is
					// appended.
					page.pageIndex += 1;
					FormView v = page.formView;
					if (null != v) {
						v.addForm(form, FormView.InsertPosition.LAST);
						v.refreshLayout(true);
					}
				}

				// Also called for an empty page, where form may be null, so listeners must accept
				// a null form.
				if (null != pageLoadListener) {
					pageLoadListener.onLoadSucceeded(page, form);
				}
			}
		} else {
			// A null response counts as a failure, yet the pool entry is still removed below.
			if (null != pageLoadListener) {
				pageLoadListener.onLoadFailed(page);
			}
		}
		if (null != owner.mPullPool && owner.mPullPool.containsKey(indexId)) {
			owner.mPullPool.remove(indexId);
		}
	}
}
