/*
 * Registry callback that converts a Response_40006 found under action_data into a Response_7001
 * before passing it to readUserDoListener's success call. No listener or no bundle means nothing
 * is reported, and the method always returns null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoFormConvertCallback implements CallbackRegistry.Callback {
  final ReaduserdoNdAction action;
  
  ReadUserDoFormConvertCallback(ReaduserdoNdAction ndaction) {
    action = ndaction;
  }
  
  @Override
  public Object onCallback(Bundle bundle) {
    if (action.readUserDoListener != null && bundle != null) {
      Serializable serializable = bundle.getSerializable("action_data");
      ProtocolData.Response_7001 response;
      // a 40006 response is wrapped into an empty 7001 response carrying its form list
      if (serializable != null && serializable instanceof ProtocolData.Response_40006) {
        ProtocolData.Response_40006 response_40006 = (ProtocolData.Response_40006) serializable;
        // Response_7001 is an inner class, so it is created through the ProtocolData instance; its
        // counters are zeroed rather than left to defaults.
        response = ProtocolData.getInstance().new Response_7001(null);
        response.actionNewCount = 0L;
        response.actionNewStatus = 0;
        response.nextUpdateTimeSpan = 0;
        // The form list is shared by reference with the 40006 response, not copied.
        response.formList = response_40006.formList;
      } else {
        // Any other value, a Response_7001 or a missing entry included, reaches the listener as
        // null.
        response = null;
      }
      action.readUserDoListener.onReadUserDoSuccess(response);
    }
    return null;
  }
}
