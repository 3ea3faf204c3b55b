/*
 * Positive-button handler for the dialog built in PandaCoinMessageHandler; it dismisses the dialog
 * before starting the recharge through that handler's action.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class PandaCoinRechargeClickListener implements DialogInterface.OnClickListener {
  final PandaCoinMessageHandler handler;
  
  PandaCoinRechargeClickListener(PandaCoinMessageHandler messageHandler) {
    handler = messageHandler;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
    handler.action.startRecharge();
  }
}
