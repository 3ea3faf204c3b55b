/*
 * Handles the loaded 7001 response for a read-user-do request of one FrameUserDoType. onPulled
 * casts the result and passes it to handleResponse. That method first lets AUTO_PAY requests
 * update book status with the anchor. It then picks a listener call, a login start or a toast from
 * resultState. Load errors are only logged with their request code.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;

class ReadUserDoPullListener implements PullListener {
  final String anchor;
  
  final ReaduserdoNdAction action;
  
  final NdDataConst.FrameUserDoType type;
  
  ReadUserDoPullListener(ReaduserdoNdAction ndaction, NdDataConst.FrameUserDoType frameUserDoType, String anchorValue) {
    action = ndaction;
    type = frameUserDoType;
    anchor = anchorValue;
  }
  
  public void handleResponse(int code, ProtocolData.Response_7001 response, NetDataLoader.LoadOptions options) {
    if (type == NdDataConst.FrameUserDoType.AUTO_PAY) {
      // This runs before the null checks, so it also runs when the response is null or no listener
      // is set.
      action.updateBookStatus(response, anchor);
    } 
    if (response != null && action.readUserDoListener != null) {
      String str = null;
      // For MONTHPAYMENT the listener always gets success. Other types succeed only when
      // actionNewStatus is 1; for example, a status of 0 reports failure. In both cases the
      // response message is toasted afterwards.
      if (response.resultState == 10000) {
        if (type != NdDataConst.FrameUserDoType.MONTHPAYMENT) {
          if (response.actionNewStatus == 1) {
            action.readUserDoListener.onReadUserDoSuccess(response);
          } else {
            action.readUserDoListener.onReadUserDoFail(response);
          } 
        } else {
          action.readUserDoListener.onReadUserDoSuccess(response);
        } 
        str = response.message;
      } else if (response.resultState == 10003) {
        // A 10003 state starts login through the action and shows no toast, since str stays null.
        action.startLogin();
      } else if (response.resultState == 10011) {
        // A 10011 state is a listener failure for MONTHPAYMENT and a login through NdActionRouter
        // for other types, again with no toast.
        if (type == NdDataConst.FrameUserDoType.MONTHPAYMENT) {
          action.readUserDoListener.onReadUserDoFail(response);
        } else {
          NdActionRouter.create(action.getActivity()).startLogin();
        } 
      } else {
        // Any other state toasts errMsg when it is not empty.
        str = response.errMsg;
      } 
      if (!TextUtils.isEmpty(str))
        ToastUtils.showTextAt(str, 17, 0); 
    } 
  }
  
  @Override
  public void onError(int code, int errorCode, NetDataLoader.LoadOptions options) {
    LogUtil.log(Integer.valueOf(code));
  }
  
  @Override
  public void onPulled(int code, Object result, NetDataLoader.LoadOptions options) {
    // result must be a Response_7001 or null, or the cast throws.
    handleResponse(code, (ProtocolData.Response_7001)result, options);
  }
}
