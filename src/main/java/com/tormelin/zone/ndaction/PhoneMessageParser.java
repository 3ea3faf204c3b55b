package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.common.UrlHelper;

/**
 * "["10010","14001","orderurl"]"
 */
final class PhoneMessageParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    // Accepts two or three parts. The third part, with quotes trimmed, becomes the order URL.
    if (argv != null && argv.length >= 2 && argv.length <= 3) {
      action.putParam("phone", UrlHelper.trimQuotes(argv[0]));
      action.putParam("conent", UrlHelper.trimQuotes(argv[1]));
      if (argv.length == 3) {
        action.setUrl(UrlHelper.trimQuotes(argv[2]));
      }
    }
  }
}
