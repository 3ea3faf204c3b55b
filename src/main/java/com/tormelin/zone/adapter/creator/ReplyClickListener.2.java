package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.zone.ndaction.NdActionRouter;

class ReplyClickListener implements View.OnClickListener {

    final CommentItemCreator creator;

    ReplyClickListener(CommentItemCreator creator) {
        this.creator = creator;
    }
    @Override
    public void onClick(View v) {
        // The default tag holds the child reply; the keyed tag holds the parent comment.
        PortalItem_Style9_Child child = (PortalItem_Style9_Child) v.getTag();
        PortalItem_Style9 comment = (PortalItem_Style9) v.getTag(R.id.style_click_wrap_data);
        creator.requestComment(v.getContext(), creator.item.form, comment);
        // The view's context must be an Activity, or this cast throws.
        NdActionRouter.readUserDo((Activity) v.getContext(),
                child.replyHref, child.userName, null, null);
    }
}
