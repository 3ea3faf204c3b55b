/*
 * Opens the message page of a comment's author when the avatar is tapped, using the comment tag's
 * userNameHref and image. The tap is ignored unless AppUtil.hasDelegateFlags allows it for this
 * view's hash code. The view's context must be an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

class UserClickListener implements View.OnClickListener {
    final CommentItemCreator creator;

    UserClickListener(CommentItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        // 点击用户头像
        if (!AppUtil.hasDelegateFlags(v.hashCode(),
                1000))
            return;

        PortalItem_Style9 style9 = (PortalItem_Style9) v.getTag();
        NdActionRouter.readUserMessage((Activity) v.getContext(),
                style9.userNameHref, style9.img);
    }
}
