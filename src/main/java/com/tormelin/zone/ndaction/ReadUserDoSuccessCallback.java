package com.tormelin.zone.ndaction;

import android.os.Bundle;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;

import java.io.Serializable;

/**
 * Registry callback that reports the action_data entry to readUserDoListener as a success, cast to
 * Response_7001 when it has that type and null otherwise. It skips everything without a listener
 * or bundle and returns null.
 */
class ReadUserDoSuccessCallback implements CallbackRegistry.Callback {
  final ReaduserdoNdAction action;
  
  ReadUserDoSuccessCallback(ReaduserdoNdAction ndaction) {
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
