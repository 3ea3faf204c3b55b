/*
 * Reads a user-action link. The first part, with quotes trimmed, becomes both the URL and
 * readuserdo_url, and its query parameters are parsed onto the action. The type comes from a
 * second part when there is one. Otherwise it is taken from the acttype value inside the stored
 * URL.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * "["bdwebpage/userdo.aspx?bookid=100000255&actchapter=-102&actbooktype=1&actver=6114&acttype=chapter&actid=10008"]"
 * "["0"]"
 */
final class ReadUserDoParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    if (argv != null && argv.length >= 1) {
      action.setUrl(UrlHelper.trimQuotes(argv[0]));
      action.putParam("readuserdo_url", UrlHelper.trimQuotes(argv[0]));
      NdActionDispatcher.parseQueryParams(action, argv[0]);
      if (argv.length >= 2) {
        action.putParam("readuserdo_type", UrlHelper.trimQuotes(argv[1]));
      } else {
        String url = action.getParam("readuserdo_url");
        if (!TextUtils.isEmpty(url)) {
          //bookid=100000255&actchapter=-102&actbooktype=1&actver=6114&acttype=chapter&actid=10008
          String[] paraStrings = TextUtils.split(url, "&");
          if (paraStrings != null && paraStrings.length > 0) {
            for (String p : paraStrings) {
              // The loop stops at the first segment starting with acttype, whether or not it holds
              // a value. For acttype=chapter, readuserdo_type becomes chapter.
              if (!TextUtils.isEmpty(p) && p.startsWith("acttype")) {
                String[] para = TextUtils.split(p, "=");
                if (para != null && para.length >= 2) {
                  action.putParam("readuserdo_type", para[1]);
                }
                break;
              }
            }
          }
        }
      }
    }
  }
}
