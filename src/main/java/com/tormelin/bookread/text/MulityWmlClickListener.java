/*
 * Click handler that PullResultListener passes to the buy dialog. It dismisses the progress
 * dialog, clears the waiting state and the draw position, and then starts a download for the
 * MulityWMLInfo kept as the clicked view's tag, together with the owner's BuyItemInfo.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class MulityWmlClickListener implements View.OnClickListener{

    final PullResultListener owner;

    MulityWmlClickListener(PullResultListener owner){
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.host.activity.progressDialog != null) {
            owner.host.activity.progressDialog.dismiss();
        }
        owner.host.activity.hideWaiting();
        if (owner.host.activity.textDraw != null) {
            owner.host.activity.textDraw.setWaiting(false);
            owner.host.activity.textDraw.resetPosition();
        }
        Object tag = view.getTag();
        // A view with no tag, or a tag of another type, only gets the dialog closed.
        if (tag != null && (tag instanceof ProtocolData.MulityWMLInfo)) {
            final ProtocolData.MulityWMLInfo info = (ProtocolData.MulityWMLInfo) tag;
            owner.host.activity.startWmlDownload(info, owner.request);
        }
    }
}
