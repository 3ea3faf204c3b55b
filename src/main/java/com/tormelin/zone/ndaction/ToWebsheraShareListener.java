/*
 * Share callback that toasts share errors, ignores cancels and records each success outside the
 * excluded platform codes with a 3007 request. Unlike the in-app share listener, it sends
 * ShareUiActivity.sourceType as Type. It also loads the request with fetchAsync and hands the
 * result to a ShareRecordListener built around this listener.
 */
package com.tormelin.zone.ndaction;

import android.os.Looper;
import android.util.Log;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SharePlatforms;
import com.tormelin.share.ShareUiActivity;

class ToWebsheraShareListener implements ShareCallback {
  final ToWebsheraNdAction action;
  
  ToWebsheraShareListener(ToWebsheraNdAction toWebsheraNdAction) {
    action = toWebsheraNdAction;
  }
  
  @Override
  public void onShareCancel(int platform) {}
  
  @Override
  public void onShareError(int platform, Throwable throwable) {
    ToastUtils.showShort(throwable.getMessage());
  }
  
  @Override
  public void onShareSuccess(int platform) {
    // these codes are not reported as a share
    if (platform != 902 && platform != 905 && platform != 907 && platform != 906) {
      int shareTo = SharePlatforms.toPlatformCode(platform);
      Log.i("hello", "\u5206\u4eab\u6210\u529f\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
      NetWriter writer = new NetWriter();
      writer.append("IsSuccess", 1);
      writer.append("ShareTo", shareTo);
      writer.append("BookId", 0);
      // Type is read from a static field at the moment of success, so it carries whatever value
      // that field holds then.
      writer.append("Type", ShareUiActivity.sourceType);
      String url = writer.url(3007);
      // The loader is given the main looper; response handling, toast or otherwise, is left to
      // ShareRecordListener.
      new NetDataLoader(Looper.getMainLooper())
          .fetchAsync(NetDataLoader.DataType.ACT, 3007, url.toString(), ProtocolData.BaseResponse.class, null,
              null, new ShareRecordListener(this), true);
    }
  }
}
