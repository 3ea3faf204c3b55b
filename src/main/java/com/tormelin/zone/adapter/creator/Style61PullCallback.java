/*
 * Handles the result of a network load for a Style61 selection. It hides the row's loading view on
 * every path. On success it stores the three requested indexes and the first returned form on the
 * style, then calls the row callback. On a non-success state or a load error it shows a long
 * toast.
 */
package com.tormelin.zone.adapter.creator;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;

class Style61PullCallback implements PullListener
{
	final Style61Creator owner;
	final ProtocolData.PortalItem_Style61 style;
	/**
	 * These are the indexes captured at request time. They are written to style only after a
	 * successful response, so a failed load keeps the previous selection.
	 */
	final int index1;
	final int index2;
	final int index3;
	
	Style61PullCallback(Style61Creator owner, ProtocolData.PortalItem_Style61 style, int index1, int index2, int index3)
	{
		this.owner = owner;
		this.style = style;
		this.index1 = index1;
		this.index2 = index2;
		this.index3 = index3;
	}
	
	@Override
	public void onPulled(int id, Object result, LoadOptions options) 
	{
		// The cast expects every result delivered to this listener to be a Response_8001.
		handleResponse(id, (ProtocolData.Response_8001)result, options);
	}
	
	public void handleResponse(int id, ProtocolData.Response_8001 response, LoadOptions options)
	{
		owner.currentItem.styleLayout.hideLoading();
		 // 10000 is the only resultState treated as success here. Any other state shows errMsg and
		 // leaves style untouched.
		 if (response.resultState == 10000)
		 {
			 style.col1Index = index1;
			 style.col2Index = index2;
			 style.col3Index = index3;
			 // Only the first form in the response is kept as the sub-form.
			 style.subForm = response.formList.get(0);
			 owner.currentItem.callback.onTrigger();
		 }
		 else
		 {
			 ToastUtils.showLong(response.errMsg);
		 }
	}

	@Override
	public void onError(int id, int errorCode, LoadOptions options) 
	{
		owner.currentItem.styleLayout.hideLoading();
		// The toast text is the service_err string followed directly by the numeric error code.
		ToastUtils.showLong(ResourceUtil2.getString(R.string.service_err) + errorCode);
	}

}
