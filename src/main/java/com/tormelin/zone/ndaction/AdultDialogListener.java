/*
 * Handles the two buttons of the adult-content confirm dialog raised by ReadByte18NdAction. Button
 * 1 only records analytics event 30026. Button 2 continues the read, turns off later showing of
 * the dialog and records event 30025.
 */
package com.tormelin.zone.ndaction;

import com.tormelin.ApplicationInit;
import com.tormelin.Analytics;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;

class AdultDialogListener implements ConfirmDialog.Listener {
  final ReadByte18NdAction owner;
  final NdActionHandler args;

  AdultDialogListener(ReadByte18NdAction owner, NdActionHandler args) {
    this.owner = owner;
    this.args = args;
  }

  @Override
  public void doButton1() {
    Analytics.trackEventValue(ApplicationInit.appContext, "30026", "书城_首页_18禁弹窗(点击否次数)");
  }

  @Override
  public void doButton2() {
    if (owner.listener != null) {
      String pullTag = owner.request.getParam("pull_tag");
      // The pull_tag parameter is parsed as the sid, with -1 given to the parser as its default.
      int sid = NumberParser.parseInt(pullTag, -1);
      owner.listener.onByteRead(sid, owner.request);
    } else {
      // With no listener, the request is handled directly with isSync false, and the result code
      // is stored on the owner.
      owner.resultCode = owner.handleWithoutView(owner.request, args, false);
    }
    AppUtil.disableShow18();
    Analytics.trackEventValue(ApplicationInit.appContext, "30025", "书城_首页_18禁弹窗(点击是次数)");
  }
}
