/*
 * Click handler for reply links: it reads the comment item from the clicked view's tag and routes
 * its replyHref through NdActionRouter when the view belongs to an Activity.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.zone.adapter.StyleAdapter;
import com.tormelin.zone.ndaction.NdActionRouter;

class ReplyClickListener2 implements View.OnClickListener {

    final CommentItemCreator2 creator;

    ReplyClickListener2(CommentItemCreator2 creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a PortalItem_Style9, and the user name is passed only for items where
        // isNTypeTwo holds.
        PortalItem_Style9 tag = (PortalItem_Style9) v.getTag();
        String tempHref = tag.replyHref;
        boolean formNineTwo = StyleAdapter.isNTypeTwo(tag);

        Context context = v.getContext();
        if (context != null && context instanceof Activity) {
            NdActionRouter.readUserDo((Activity) context, tempHref, formNineTwo ? tag.userName : "", null, null);
        }
    }
}
