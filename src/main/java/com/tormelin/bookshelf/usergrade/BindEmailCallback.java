/*
 * Handles the server reply to the bind request that ShareGrantListener sends. On success it sets
 * the activity's facebookView text to the binded string and shows a success toast; otherwise it
 * shows the server message or the raw error code.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class BindEmailCallback implements PullListener
{
	final ShareGrantListener listener;
	
	BindEmailCallback(ShareGrantListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onPulled(int requestCode, Object result, NetDataLoader.LoadOptions options) {
		handleResponse(requestCode, (ProtocolData.BaseResponse)result, options);
	}
	
	public void handleResponse(int requestCode, ProtocolData.BaseResponse resultObj, NetDataLoader.LoadOptions options)
	{
		// A null result falls through both branches and shows nothing.
		if (null != resultObj && resultObj.resultState == 10000) {
			listener.activity.facebookView.setText(R.string.binded);
			ToastUtils.showResShort(R.string.usergrade_edit_seccess_email);
		} else if (null != resultObj) {
			ToastUtils.showShort(resultObj.errMsg);
		}
	}

	@Override
	public void onError(int requestCode, int errorCode, NetDataLoader.LoadOptions options)
	{
        ToastUtils.showShort("errorCode:" + errorCode);
	}
}
