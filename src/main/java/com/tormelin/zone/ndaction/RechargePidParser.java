/*
 * For a non-empty argument, stores the first comma part, with quotes trimmed, as
 * rechargepandacoin_pid. Any later parts are ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.UrlHelper;

/**
 * "["1"]"
 */
final class RechargePidParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    if (!StringUtils.isEmpty(arg)) {
      String[] argv = TextUtils.split(arg, ",");
      if (argv != null && argv.length >= 1) {
        action.putParam("rechargepandacoin_pid", UrlHelper.trimQuotes(argv[0]));
      }
    }
  }
}
