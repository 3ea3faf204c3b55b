/*
 * Sets the whole argument, with quotes trimmed, as the action URL, then parses query parameters
 * from the untrimmed text. Empty input is skipped.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * "["http://127.0.0.1:7706/test?a=1&b=2&c=3"]"
 */
final class EncodedUrlParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    if (!TextUtils.isEmpty(arg)) {
      action.setUrl(UrlHelper.trimQuotes(arg));
      NdActionDispatcher.parseQueryParams(action, arg);
    }
  }
}
