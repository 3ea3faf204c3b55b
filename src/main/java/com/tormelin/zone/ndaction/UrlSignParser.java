/*
 * Sets the signed form of the argument as the action URL. Query parameters are parsed from the
 * unsigned text, so they reflect the argument as given. Empty input is skipped.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.netprotocol.netreader.NetWriter;

/**
 * "["http://127.0.0.1:7706/test?a=1&b=2&c=3"]"
 */
final class UrlSignParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    if (!TextUtils.isEmpty(arg)) {
      String signedUrl = NetWriter.urlSign(arg);
      action.setUrl(signedUrl);
      NdActionDispatcher.parseQueryParams(action, arg);
    }
  }
}
