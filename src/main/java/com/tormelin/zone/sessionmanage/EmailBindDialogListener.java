/*
 * Handles the two buttons of a dialog that asks for an email address. Button 1 hides the keyboard
 * and dismisses the dialog. Button 2 reads the field and rejects an address that the activity's
 * isValidEmail refuses. Otherwise it sends the address as the EMail parameter of a NetWriter
 * request for code 606 and dismisses the dialog once a reply or an error arrives. An empty field
 * does nothing, and the dialog stays open.
 */
package com.tormelin.zone.sessionmanage;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.dialog.ViewDialog;

class EmailBindDialogListener implements ViewDialog.Listener {
    final UserLoginActivity activity;
    /**
     * May be null. Both buttons then skip the keyboard step, and button 2 does nothing at all.
     */
    final EditText emailInput;
    final ViewDialog dialog;

    EmailBindDialogListener(UserLoginActivity userLoginActivity, EditText editText, ViewDialog viewDialog) {
        this.activity = userLoginActivity;
        this.emailInput = editText;
        this.dialog = viewDialog;
    }

    @Override
    public void doButton1(int i) {
        if (this.emailInput != null) {
            AppUtil.hideKeyboard(this.emailInput);
        }
        this.dialog.dismiss();
    }

    @Override
    public void doButton2(int i) {
        String obj;
        if (this.emailInput != null) {
            AppUtil.hideKeyboard(this.emailInput);
            // A null Editable counts as empty input, so no request is sent.
            if (this.emailInput.getText() == null) {
                obj = "";
            } else {
                obj = this.emailInput.getText().toString();
            }
            // Blank input returns with no toast and leaves the dialog open, so the user can type
            // again or press button 1.
            if (this.emailInput != null && !TextUtils.isEmpty(obj)) {
                if (!this.activity.isValidEmail(obj)) {
                    ToastUtils.showResShort(R.string.usergrade_edit_error_email);
                    // An invalid address keeps the dialog open so the user can correct it.
                    return;
                }
                NetWriter netWriter = new NetWriter();
                netWriter.append("EMail", obj);
                String url = netWriter.url(606);
                // The request runs off the UI thread; the reply is handled on the main looper.
                new NetDataLoader(Looper.getMainLooper()).fetchAsync(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.BaseResponse.class, null, null, new PullListener<ProtocolData.BaseResponse>() {
                    // A reply other than 10000 shows the server's own message.
                    @Override
                    public void onPulled(int requestId, ProtocolData.BaseResponse baseResponse, NetDataLoader.LoadOptions options) {
                        if (baseResponse.resultState == 10000) {
                            ToastUtils.showResShort(R.string.usergrade_login_email_success);
                        } else {
                            ToastUtils.showShort(baseResponse.errMsg);
                        }
                        // The dialog is dismissed on a server failure as well as on success, so a
                        // retry needs a fresh dialog.
                        dialog.dismiss();
                    }

                    // No reply means the request failed.
                    @Override
                    public void onError(int requestId, int error, NetDataLoader.LoadOptions options) {
                        ToastUtils.showResShort(R.string.usergrade_login_email_fail);
                        dialog.dismiss();
                    }
                }, true);
            }
        }
    }
}
