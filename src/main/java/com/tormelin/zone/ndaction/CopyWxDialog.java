/*
 * Shows an AlertDialog with a custom layout holding a cancel button and an open_wx button, and
 * forwards a click on either one to a single listener along with the dialog itself. The
 * constructor shows the dialog before it sets the content view, and it binds the buttons only
 * after that, because findViewById can only find them once the layout is in place.
 */
package com.tormelin.zone.ndaction;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.tormelin.R;

public class CopyWxDialog implements View.OnClickListener {
    Context context;
    OnWxActionListener listener;
    Dialog dialog;

    protected CopyWxDialog(final Context context, final OnWxActionListener listener) {
        this.dialog = new AlertDialog.Builder(context).create();
        this.listener = listener;
        this.show();
        this.setLayout(R.layout.copy_wx_layout);
        this.bindButtons();
    }

    private void bindButtons() {
        this.dialog.findViewById(R.id.cancel).setOnClickListener(this);
        this.dialog.findViewById(R.id.open_wx).setOnClickListener(this);
    }

    public void setLayout(final int layoutResId) {
        this.dialog.setContentView(layoutResId);
    }

    public void show() {
        this.dialog.show();
    }

    /**
     * The dialog is not dismissed here, so closing it is left to the listener.
     */
    public void onClick(final View v) {
        if (this.listener != null) {
            this.listener.onWxAction(v, this.dialog);
        }
    }

    interface OnWxActionListener {
        void onWxAction(final View view, final Dialog dialog);
    }
}
