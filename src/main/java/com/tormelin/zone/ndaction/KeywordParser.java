/*
 * Takes the first comma part, URL-decodes it and trims its quotes to form the keyword. Later parts
 * are ignored, and a comma encoded as %2C survives because decoding happens after the split.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

import java.net.URLDecoder;

final class KeywordParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    if (argv != null && argv.length >= 1) {
      action.putParam("keyword",
          UrlHelper.trimQuotes(URLDecoder.decode(argv[0])));
    }
  }
}
