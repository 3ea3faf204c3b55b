/*
 * Accepts exactly two comma parts. The first is a URL, set with its quotes trimmed and its query
 * parameters parsed. The second is a comment type, stored untrimmed. Empty input or any other part
 * count sets nothing.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * "["http://127.0.0.1/text?abc=def&selected=1","7"]"
 */
final class CommentParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    if (!TextUtils.isEmpty(arg)) {
      String[] argv = TextUtils.split(arg, ",");
      if (argv != null && argv.length == 2) {
        action.setUrl(UrlHelper.trimQuotes(argv[0]));
        NdActionDispatcher.parseQueryParams(action, argv[0]);
        action.putParam("comment_type", argv[1]);
      }
    }
  }
}
