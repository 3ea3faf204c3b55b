/*
 * URL-decodes the whole argument, trims its quotes and stores it as message_recharge_panda_coin. A
 * decoding exception is logged and leaves the parameter unset.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.UrlHelper;

import java.net.URLDecoder;

final class RechargeCoinParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    try {
      String url = UrlHelper.trimQuotes(URLDecoder.decode(arg));
      action.putParam("message_recharge_panda_coin", url);
    } catch (Exception e) {
      LogUtil.error(e);
    }
  }
}
