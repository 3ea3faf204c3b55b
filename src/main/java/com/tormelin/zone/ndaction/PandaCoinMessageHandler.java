/*
 * Routes handler messages for a panda-coin recharge. A what of 4020 shows a toast from a String
 * payload. A what of 4010 starts the recharge, first through a confirmation dialog when the
 * request carries message_recharge_panda_coin. Any other what is ignored. The dialog's positive
 * button goes through PandaCoinRechargeClickListener, which reaches back through this handler's
 * action field to call startRecharge.
 */
package com.tormelin.zone.ndaction;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.widget.dialog.ChoiceDialog;

class PandaCoinMessageHandler extends Handler {
  final RechargePandaCoinNdAction action;
  
  PandaCoinMessageHandler(RechargePandaCoinNdAction rechargePandaCoinNdAction) {
    action = rechargePandaCoinNdAction;
  }
  
  @Override
  public void handleMessage(Message message) {
    super.handleMessage(message);
    switch (message.what) {
      default:
        return;
      case 4020:
        // A null or non-String obj skips the toast instead of failing on the cast.
        if (message.obj != null && message.obj instanceof String)
          ToastUtils.showShort((String)message.obj); 
        return;
      case 4010:
        break;
    } 
    // ask for confirmation first when a recharge message is configured
    String str = action.request.getParam("message_recharge_panda_coin");
    // A missing or empty parameter skips the dialog and recharges at once, because isEmpty is true
    // for null as well as for an empty string.
    if (TextUtils.isEmpty(str)) {
      action.startRecharge();
    } else {
      ChoiceDialog.Builder choiceDialogBuilder = new ChoiceDialog.Builder(action.getActivity());
      choiceDialogBuilder.setTitle(R.string.hite_humoral);
      choiceDialogBuilder.setMessage(str);
      choiceDialogBuilder.setPositiveButton(R.string.recharge_now, new PandaCoinRechargeClickListener(this));
      choiceDialogBuilder.setNegativeButton(R.string.cancel, action.onClickListener);
      choiceDialogBuilder.show();
    } 
  }
}
