/*
 * Scroll listener that keeps the comment tab in step with the list. When the page's comment item
 * is visible it clears the badge and switches the current tab's icon to detail_bottom_comment;
 * when it is not, it switches the icon back to tab_book_detail_comment. The icon's tag holds the
 * state, 0 or 1, so an image is set only when the state changes.
 */
package com.tormelin.zone.style;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.tormelin.R;

class CommentScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    final BookDetailView owner;

    CommentScrollListener(BookDetailView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChanged() {
        View listView = owner.styleLayout.getListViewAsView();
        if (listView instanceof ListView) {
            ListView list = (ListView) listView;
            int index = list.getLastVisiblePosition();
            // Acts only when the last visible row has a non-negative view type. Views that are not
            // a ListView are ignored.
            if (list.getAdapter().getItemViewType(index) >= 0 && list.getAdapter().getCount() >= index) {
                if (owner.styleLayout.isCommentItemVisible()) {
                    if (owner.getCurrentTab().tipText.getVisibility() == View.VISIBLE) {
                        owner.resetCommentBadge();
                    }
                    if (owner.getCurrentTab().icon.getTag() != null && (int) owner.getCurrentTab().icon.getTag() == 0) {
                        owner.getCurrentTab().icon.setImageResource(R.drawable.detail_bottom_comment);
                        owner.getCurrentTab().icon.setTag(1);
                    }
                } else if (owner.getCurrentTab().icon.getTag() != null && 1 == (int) owner.getCurrentTab().icon.getTag()) {
                    owner.getCurrentTab().icon.setImageResource(R.drawable.tab_book_detail_comment);
                    owner.getCurrentTab().icon.setTag(0);
                }
            }
        }
    }
}
