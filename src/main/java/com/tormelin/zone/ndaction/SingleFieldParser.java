/*
 * Sets the untrimmed argument as the action extra only when it splits into exactly one part. Empty
 * input splits into no parts and is ignored.
 */
package com.tormelin.zone.ndaction;

import android.text.TextUtils;

/**
 * "["5"]"
 */
final class SingleFieldParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    String[] argv = TextUtils.split(arg, ",");
    if (argv != null && argv.length == 1) {
      action.setExtra(argv[0]);
    }
  }
}
