/*
 * Click listener that NdActionHandler.updateUpVote installs after a vote succeeds, so the next tap
 * goes back through handleAction with the href that updateUpVote rewrote.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class LikeClickListener implements View.OnClickListener{

    NdActionHandler owner;
    View tag;
    boolean isAnimation;
    TextView countTextView;
    ProtocolData.PortalItem_Style7 actionStyle;

    LikeClickListener(NdActionHandler owner,View tag, boolean isAnimation, TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle) {
        this.owner = owner;
        this.tag = tag;
        this.isAnimation = isAnimation;
        this.countTextView = countTextView;
        this.actionStyle = actionStyle;
    }

    @Override
    public void onClick(View target) {

        // This guard is keyed by the clicked view's hash code with 1500; when
        // AppUtil.hasDelegateFlags rejects it, the tap is dropped.
        if (AppUtil.hasDelegateFlags(target.hashCode(), 1500)) {
            owner.handleAction(target,tag, isAnimation, countTextView,actionStyle);
        }


    }
}
