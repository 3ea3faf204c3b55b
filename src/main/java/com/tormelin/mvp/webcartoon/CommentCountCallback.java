/*
 * Handles the protocol 119 book detail request issued by WebCartoonPresenter.loadBook. A
 * successful response is stored in the model, and its NewCommentCount becomes the comment badge
 * text. A failed result or a network error leaves both the model and the badge unchanged. The
 * offline branch of loadBook applies the same badge rules to a cached response.
 */
package com.tormelin.mvp.webcartoon;

import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;

class CommentCountCallback implements PullListener {
    final WebCartoonPresenter presenter;

    CommentCountCallback(WebCartoonPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public void onPulled(int connectionType,
                         Object obj,
                         NetDataLoader.LoadOptions options) {
        ProtocolData.Response_119 response_119 = (ProtocolData.Response_119) obj;
        this.handleCommentResponse(connectionType, response_119, options);
    }

    public void handleCommentResponse(
            int connectionType,
            ProtocolData.Response_119 response_119,
            NetDataLoader.LoadOptions options) {
        // A result other than 10000 is dropped silently, with no toast.
        if (response_119.resultState == 10000) {
            ((CartoonWebContract.ChapterDataModel) this.presenter.getModel()).setBookDetail(
                    response_119);
            if (this.presenter.getView() != null) {
                // Badge rule: 1 to 99 shows the number (42 gives "42"), zero or below clears the
                // badge, and 100 or more shows the more_comment_tip string.
                if (response_119.NewCommentCount > 0 &&
                        response_119.NewCommentCount < 100) {
                    ((CartoonWebContract.WebReadView)this.presenter.getView()).setCommentCount(
                            "" + response_119.NewCommentCount);
                } else if (response_119.NewCommentCount <= 0) {
                    ((CartoonWebContract.WebReadView)this.presenter.getView()).setCommentCount(
                            "");
                } else {
                    ((CartoonWebContract.WebReadView)this.presenter.getView()).setCommentCount(
                            ResourceUtil2.getString(
                            R.string.more_comment_tip));
                }
            }
        }
    }

    /**
     * Errors are ignored, so the badge keeps whatever it showed before.
     */
    @Override
    public void onError(int connectionType, int errorCode,
                        NetDataLoader.LoadOptions options) {
    }
}
