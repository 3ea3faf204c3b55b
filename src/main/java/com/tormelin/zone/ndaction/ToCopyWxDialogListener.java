/*
 * Button handler for CopyWxDialog. The open_wx view starts the stored intent from the given
 * context and closes the dialog. The cancel view only closes it, and a click on any other view
 * leaves the dialog open.
 */
package com.tormelin.zone.ndaction;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tormelin.R;

class ToCopyWxDialogListener implements CopyWxDialog.OnWxActionListener {
  final Context context;
  
  final Intent intentLaunch;
  
  final ToCopyWxNdAction action;
  
  ToCopyWxDialogListener(ToCopyWxNdAction toCopyWxNdAction, Context launchContext, Intent launchIntent) {
    action = toCopyWxNdAction;
    context = launchContext;
    intentLaunch = launchIntent;
  }
  
  @Override
  public void onWxAction(View view, Dialog dialog) {
    switch (view.getId()) {
      default:
        return;
      case R.id.open_wx:
        // The activity is started before dismiss, so if startActivity throws, the dialog stays
        // open.
        context.startActivity(intentLaunch);
        dialog.dismiss();
        return;
      case R.id.cancel:
        break;
    } 
    dialog.dismiss();
  }
}
