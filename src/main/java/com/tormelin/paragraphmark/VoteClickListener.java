/*
 * Turns a tap on a comment's vote control into a vote request through the owning view holder. The
 * comment comes from the view's tag set in bindComment. The selected state, which mirrors
 * hasUpVote, decides the direction: an unselected control sends an up-vote and a selected one
 * cancels it.
 */
package com.tormelin.paragraphmark;

import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;

class VoteClickListener implements View.OnClickListener {
    final ParagraphMarkWindow.CommentAdapter.CommentViewHolder viewHolder;

    VoteClickListener(ParagraphMarkWindow.CommentAdapter.CommentViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.getId(), 1000)
                && v.getTag() instanceof ProtocolData.PCommentEntity) {
            final boolean isZan = !v.isSelected();
            final ProtocolData.PCommentEntity comment = (ProtocolData.PCommentEntity) v.getTag();
            viewHolder.voteComment(comment, isZan);
        }
    }
}
