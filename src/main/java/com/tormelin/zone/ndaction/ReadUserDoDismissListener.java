/*
 * Dialog click handler that starts the login flow through an NdActionRouter created for the
 * action's activity, whichever button was pressed.
 */
package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

class ReadUserDoDismissListener implements DialogInterface.OnClickListener {
  final ReaduserdoNdAction action;
  
  ReadUserDoDismissListener(ReaduserdoNdAction ndaction) {
    action = ndaction;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    NdActionRouter.create(action.getActivity()).startLogin();
  }
}
