/*
 * Reacts to share results. A success on any platform other than 902, 905, 906 or 907 is reported
 * to the server with the platform code, the book parameter and an optional detailtype, and the
 * reply picks the toast. An error toasts its message, and a cancel does nothing.
 */
package com.tormelin.zone.style;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SharePlatforms;
import com.tormelin.zone.ndaction.NdAction;

class StyleShareCallback implements ShareCallback {

	final StyleActivity activity;

	StyleShareCallback(StyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShareSuccess(int platform) {
		if (platform != 902
				&& platform != 905
				&& platform != 907
				&& platform != 906) {
			// The incoming platform id goes through SharePlatforms.toPlatformCode before it is
			// written as ShareTo.
			platform = SharePlatforms.toPlatformCode(platform);
			Log.i("hello", "分享成功······");
			// 添加分享完相关行为
			NetWriter netWriter = new NetWriter();
			netWriter.append("IsSuccess", 1); // 是否成功
			netWriter.append("ShareTo", platform); // 分享平台
			netWriter.append("BookId", activity.shareParam); // 书籍ID

			NdAction.ActionUrl actionUrl = NdAction.ActionUrl
					.parse(activity.visitUrl);
			// detailtype is read from visitUrl inside a try, so a failure only leaves out the type
			// field. The stack trace is printed only when debugLogEnabled is set.
			try {
				String p = actionUrl.getParam("detailtype");
				if (!TextUtils.isEmpty(p)) {
					netWriter.append("type", p);
				}
			} catch (Throwable e) {
				if (AppConfig.debugLogEnabled) {
					e.printStackTrace();
				}
			}

			// NetWriter builds the request URL for 3007 from the appended fields, and it is
			// fetched as an ACT request with id 7001 on a loader bound to the main looper.
			String url = netWriter.url(3007);
			NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
			// The report is sent off the UI thread; its answer comes back on it.
			loader.fetchAsync(NetDataLoader.DataType.ACT, 7001, url.toString(),
					ProtocolData.BaseResponse.class, null, null, new PullListener<ProtocolData.BaseResponse>() {
				@Override
				public void onPulled(int requestId, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions options) {
					// A non-empty errMsg is shown and hides the share tip. Otherwise, including a
					// failed report, the generic success text is shown.
					if (response != null && !TextUtils.isEmpty(response.errMsg)) {
						ToastUtils.showShort(response.errMsg);
						if (activity.bookDetailView != null) {
							activity.bookDetailView.setShareTipVisible(false);
						}
						Log.i("hello", "分享结果记录成功");
					} else {
						ToastUtils.showResShort(R.string.share_success);
					}
				}

				// A network error still shows the success toast, because the share itself has
				// already succeeded.
				@Override
				public void onError(int requestId, int error, NetDataLoader.LoadOptions options) {
					ToastUtils.showResShort(R.string.share_success);
				}
			}, true);
		}

	}

	@Override
	public void onShareError(int platform, Throwable error) {
		ToastUtils.showShort(error.getMessage());
	}

	@Override
	public void onShareCancel(int platform) {
	}
}
