/*
 * Applies a finished vote to the comment locally instead of reloading it. When resultState is
 * 10000, it sets hasUpVote, adjusts the upCount string and rebinds the holder's views. The
 * server's errMsg is shown as a toast either way, and network errors are ignored.
 */
package com.tormelin.paragraphmark;

import com.tormelin.common.ToastHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class VoteResultCallback implements PullListener {
    final ParagraphMarkWindow.CommentAdapter.CommentViewHolder viewHolder;
    final ProtocolData.PCommentEntity comment;
    final boolean upvote;

    VoteResultCallback(ParagraphMarkWindow.CommentAdapter.CommentViewHolder viewHolder, ProtocolData.PCommentEntity comment, boolean upvote) {
        this.viewHolder = viewHolder;
        this.comment = comment;
        this.upvote = upvote;
    }

    @Override
    public void onPulled(int type, Object data, NetDataLoader.LoadOptions extra) {
        handleVote(type, (ProtocolData.BaseResponse) data, extra);
    }

    @Override
    public void onError(int type, int errorCode, NetDataLoader.LoadOptions extra) {

    }

    public void handleVote(int type, ProtocolData.BaseResponse response, NetDataLoader.LoadOptions extra) {
        if (response.resultState == 10000) {
            int prevCount = 0;
            try {
                // A count that can't be parsed, such as the empty string left after the last vote
                // was removed, leaves prevCount at 0.
                prevCount = Integer.valueOf(comment.upCount);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            if (upvote) {
                comment.hasUpVote = 1;
                comment.upCount = "" + (prevCount + 1);
            } else {
                comment.hasUpVote = 0;
                // Removing the only vote blanks the count instead of showing 0: "5" becomes "4",
                // but "1" becomes empty.
                if (prevCount == 1) {
                    comment.upCount = "";
                } else {
                    comment.upCount = "" + (prevCount - 1);
                }
            }
            viewHolder.bindComment(comment);
        }
        ToastHelper.show(response.errMsg);
    }
}
