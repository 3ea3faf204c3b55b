/*
 * Dialog click handler that only cancels the dialog it is attached to, so pressing that button
 * never starts a recharge.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class PandaCoinCancelClickListener implements DialogInterface.OnClickListener {
  final RechargePandaCoinNdAction action;
  
  PandaCoinCancelClickListener(RechargePandaCoinNdAction rechargePandaCoinNdAction) {
    action = rechargePandaCoinNdAction;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.cancel();
  }
}
