/*
 * Requires exactly three comma parts, stored with quotes trimmed as res_type, book_id and url. Any
 * other count sets nothing, so a URL that contains a raw comma is rejected.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

final class ResBookUrlParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    if (argv != null && argv.length == 3) {
      action.putParam("res_type", UrlHelper.trimQuotes(argv[0]));
      action.putParam("book_id", UrlHelper.trimQuotes(argv[1]));
      action.putParam("url", UrlHelper.trimQuotes(argv[2]));
    }
  }
}
