/*
 * Splits the argument at its first comma. The text before it becomes the URL, and the rest, with
 * quotes trimmed, becomes the index.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlHelper;

final class NameValueParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    int i = arg.indexOf(',');
    // A comma at position 0, or no comma at all, makes the whole argument the URL.
    if (i > 0) {
      action.setUrl(arg.substring(0, i));
      action.setIndex(UrlHelper.trimQuotes(arg.substring(i + 1)));
    } else {
      action.setUrl(arg);
    }
  }
}
