/*
 * Handles the reply to the paragraph comment upload. When the result state is 10000 and the reply
 * has a comment entity, the entity is added to CommentCache, RESULT_OK is set with the book,
 * chapter and paragraph index, and the activity finishes. Each path then shows the server message
 * and hides the waiting dialog. A network failure shows a fixed no-network toast instead.
 */
package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class SendCallback implements PullListener {
    final ParagraphMarkActivity activity;

    SendCallback(ParagraphMarkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int dataId, Object result, NetDataLoader.LoadOptions loadOptions) {
        // The cast relies on the loader having been given Response_31001.class, as submitParagraph
        // does.
        handleResponse(dataId, (ProtocolData.Response_31001) result, loadOptions);
    }

    public void handleResponse(int dataId, ProtocolData.Response_31001 result, NetDataLoader.LoadOptions loadOptions) {
        // Any state other than 10000 skips the success branch and falls through to the message
        // toast below.
        if (result.resultState != 10000) {
        } else {
            ProtocolData.PCommentEntity entity = null;
            try {
                // If commentData is null or empty the exception is caught and entity stays null.
                entity = result.commentData.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (entity == null) {
                // Show the server message and hide the waiting dialog before returning early.
                ToastUtils.showShort(result.errMsg);
                activity.hideWaiting();
                return;
            }

            Intent intent = new Intent();
            Bundle extras = new Bundle();
            // The extras use the same keys as start, so the caller can read which paragraph got
            // the comment.
            extras.putInt(ParagraphMarkActivity.KEY_PARA_INDEX, activity.paraIndex);
            extras.putString(ParagraphMarkActivity.KEY_CHAPTER_ID, activity.chapterId);
            extras.putString(ParagraphMarkActivity.KEY_BOOK_ID, activity.bookId);
            intent.putExtras(extras);

            CommentCache.addComment(activity.bookId, activity.chapterId, activity.paraIndex, entity);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        }

        ToastUtils.showShort(result.errMsg);
        activity.hideWaiting();
    }


    @Override
    public void onError(int dataId, int errorCode, NetDataLoader.LoadOptions loadOptions) {
        ToastUtils.showResShort(R.string.send_no_net_fail_tip);
        activity.hideWaiting();
    }
}
