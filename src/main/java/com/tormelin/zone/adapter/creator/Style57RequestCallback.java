/*
 * Receives the result of a Style57 request and commits the requested column indices only if the
 * server reports success.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;

class Style57RequestCallback implements PullListener {
	final Style57Creator owner;
	final ProtocolData.PortalItem_Style57 style;
	final int col1Index;
	final int col2Index;
    final int col3Index;
	
	Style57RequestCallback(Style57Creator owner, ProtocolData.PortalItem_Style57 style,
			int col1Index, int col2Index,final int col3Index) {
		this.owner = owner;
		this.style = style;
		this.col1Index = col1Index;
		this.col2Index = col2Index;
        this.col3Index = col3Index;
	}

	@Override
	public void onPulled(int state, Object result, LoadOptions options) {
		handleResponse(state, (ProtocolData.Response_8001) result, options);		
	}
	
	public void handleResponse(int state, ProtocolData.Response_8001 result,
			LoadOptions options) {
		// Loading is hidden before the result is checked, so it also clears on failure.
		owner.currentItem.styleLayout.hideLoading();
		// When resultState is 10000, the indices and the first form of formList become the style's
		// state, and the non-null subForm keeps bindStyle57 from requesting again. onTrigger then
		// notifies the item's callback.
		if (result.resultState == 10000) {
			style.col1Index = col1Index;
			style.col2Index = col2Index;
            style.col3Index = col3Index;
			style.subForm = result.formList.get(0);
            owner.currentItem.callback.onTrigger();
		} else {
			ToastUtils.showLong(result.errMsg);
		}
	}

	@Override
	public void onError(int type, int errorCode, LoadOptions option) {
		owner.currentItem.styleLayout.hideLoading();
		// A load error shows the service error text followed by the numeric code.
		ToastUtils.showLong(ResourceUtil2.getString(R.string.service_err) + errorCode);
	}
}
