/*
 * Parses the reply to a share-recording request. Only a non-null response is handled. With
 * resultState 10000, it logs the success and, when ShareUiActivity.forceFinish is set, finds an
 * info_browser activity on the stack and calls onResumeExtra on it if it is a
 * ShowInfoBrowserActivity. Any non-empty errMsg is toasted whatever the state, and network errors
 * are ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;
import android.util.Log;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.share.ShareUiActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;

/**
 * 分享结果返回解析器
 */
class ShareRecordListener implements PullListener
{
	final ToWebsheraShareListener owner;

	ShareRecordListener(ToWebsheraShareListener listener)
	{
		this.owner = listener;
	}

	@Override
	public void onPulled(int requestId, Object data, NetDataLoader.LoadOptions options)
	{
		handleResponse(requestId, (ProtocolData.BaseResponse)data, options);
	}

	public void handleResponse(int requestId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options)
	{
		BaseActivity activity;
		
		if (response != null)
		{
			if (response.resultState == 10000)
			{
				Log.e("分享结果记录成功", "记录成功");
				
				if (ShareUiActivity.forceFinish)
				{
					activity = ActivityStack.getInstance().findActivity(new InfoBrowserActivityFilter(this));
					
					// The filter matches only by activity type, so the instanceof check is still
					// needed before the cast.
					if ((activity != null) && (activity instanceof ShowInfoBrowserActivity))
						((ShowInfoBrowserActivity)activity).onResumeExtra();
				}
				
			}
			
			if (!TextUtils.isEmpty(response.errMsg))
				ToastUtils.showShort(response.errMsg);
		}
		
	}

	@Override
	public void onError(int requestId, int errorCode, NetDataLoader.LoadOptions options)
	{
	}
}
