/*
 * Share callback for the in-app share action. Errors toast the throwable's message and cancels are
 * ignored. Each success on a platform outside the excluded codes is recorded with a 3007 request.
 * NetWriter builds it with IsSuccess 1, the mapped ShareTo code, BookId 0 and Type 1. It is loaded
 * through NetDataLoader, and a non-empty errMsg in the result is toasted.
 */
package com.tormelin.zone.ndaction;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.SharePlatforms;

class ToAppShareListener implements ShareCallback {
  final ToAppShareNdAction action;
  
  ToAppShareListener(ToAppShareNdAction toAppShareNdAction) {
    action = toAppShareNdAction;
  }
  
  @Override
  public void onShareCancel(int platform) {}
  
  @Override
  public void onShareError(int platform, Throwable throwable) {
    // throwable must be non-null, as getMessage is called on it directly.
    ToastUtils.showShort(throwable.getMessage());
  }
  
  @Override
  public void onShareSuccess(int platform) {
    // these codes are not reported as a share
    if (platform != 902 && platform != 905 && platform != 907 && platform != 906) {
      // SharePlatforms maps the callback's platform value to the code sent as ShareTo.
      int shareTo = SharePlatforms.toPlatformCode(platform);
      Log.i("hello", "\u5206\u4eab\u6210\u529f\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7");
      NetWriter writer = new NetWriter();
      writer.append("IsSuccess", 1);
      writer.append("ShareTo", shareTo);
      writer.append("BookId", 0);
      writer.append("Type", 1);
      String url = writer.url(3007);
      // fetch hands back the parsed BaseResponse as its return value, unlike the fetchAsync call
      // in the other share listener. A null result or an empty errMsg shows nothing.
      ProtocolData.BaseResponse response = new NetDataLoader(Looper.getMainLooper())
          .fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.BaseResponse.class);
      if (response != null && !TextUtils.isEmpty(response.errMsg)) {
        ToastUtils.showShort(response.errMsg);
        Log.i("hello", "\u5206\u4eab\u7ed3\u679c\u8bb0\u5f55\u6210\u529f");
      }
    }
  }
}
