/*
 * Registry callback passing the action_data entry to readUserDoListener as a success when it is a
 * Response_7001, and null otherwise. It does nothing when either the listener or the bundle is
 * null.
 */
package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

class ReadUserDoPlainCallback implements CallbackRegistry.Callback {
  final ReaduserdoNdAction action;
  
  ReadUserDoPlainCallback(ReaduserdoNdAction ndaction) {
    action = ndaction;
  }
  
  @Override
  public Object onCallback(Bundle bundle) {
    if (action.readUserDoListener != null && bundle != null) {
      Serializable serializable = bundle.getSerializable("action_data");
      ProtocolData.Response_7001 response = serializable != null
          && serializable instanceof ProtocolData.Response_7001 ? (ProtocolData.Response_7001) serializable
          : null;
      action.readUserDoListener.onReadUserDoSuccess(response);
    }
    return null;
  }
}
