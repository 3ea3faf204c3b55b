/*
 * Stores the whole argument, with quotes trimmed, as history_amount, without splitting or an empty
 * check.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.common.UrlHelper;

/**
 * "15"
 */
final class HistoryAmountParser implements NdActionDispatcher.ActionHandler {
  @Override
  public void handle(NdAction.ActionUrl action, String arg) {
    action.putParam("history_amount", UrlHelper.trimQuotes(arg));
  }
}
