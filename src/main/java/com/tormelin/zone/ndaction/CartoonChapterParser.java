/*
 * Reads a cartoon chapter action. The first comma part, with quotes trimmed, becomes both the URL
 * and ndaction_cartoon_chapter_url, and its query parameters are copied onto the action. An
 * optional second part is the chapter id.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * "["bdwebpage/cartoon.aspx?bookid=100000518&actchapter=1&nextid=1700645&actbooktype=1&actver=6140&acttype=chapter&actid=10007"],["0"]
 */
final class CartoonChapterParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    if (argv != null && argv.length >= 1) {
      action.setUrl(UrlHelper.trimQuotes(argv[0]));
      action.putParam("ndaction_cartoon_chapter_url", UrlHelper.trimQuotes(argv[0]));
      // Query parameters are parsed from the untrimmed first part.
      NdActionDispatcher.parseQueryParams(action, argv[0]);
      if (argv.length >= 2) {
        action.putParam("ndaction_cartoon_chapter_id", UrlHelper.trimQuotes(argv[1]));
      }
    }
  }
}
