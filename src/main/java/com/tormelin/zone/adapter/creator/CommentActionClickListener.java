/*
 * Handles a tap on a comment's reply button. It reads the form and comment that bindView stored as
 * view tags, registers an update callback for that comment through the creator, and then opens the
 * comment's action popup.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;

class CommentActionClickListener implements View.OnClickListener {
    final CommentItemCreator creator;

    CommentActionClickListener(CommentItemCreator creator) {
        this.creator = creator;
    }

    @Override
    public void onClick(View v) {
        // 显示评论的操作下拉框
        PortalForm itemForm = (PortalForm) v.getTag(R.id.style_form_data);
        PortalClientItem_Style9 style9_ = (PortalClientItem_Style9) v.getTag(R.id.style_click_wrap_data);
        creator.requestComment(v.getContext(), itemForm, style9_);
        creator.showPopup(v, style9_, itemForm);
    }
}
