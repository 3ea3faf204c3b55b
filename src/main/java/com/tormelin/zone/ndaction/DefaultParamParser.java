/*
 * Parses the argument as query parameters onto the action and leaves the URL unchanged. Empty
 * input is skipped.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

/**
 * 默认的url参数解析。
 */
final class DefaultParamParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    if (!TextUtils.isEmpty(arg)) {
      NdActionDispatcher.parseQueryParams(action, arg);
    }
  }
}
