/*
 * Holds the views of one comment block: a support list line, five comment text views each with a
 * matching divider, a "more" view and a child divider. bindViews must run first. It looks each
 * view up under the root and gathers the comments and the dividers into two arrays in the same
 * order, so index i of commentViews pairs with index i of commentDividers.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;

class CommentViewHolder {
    TextView supportList;
    TextView commentTv1;
    TextView commentTv2;
    TextView commentTv3;
    TextView commentTv4;
    TextView commentTv5;
    TextView commentMore;
    TextView[] commentViews;
    TextView commentDivider1;
    TextView commentDivider2;
    TextView commentDivider3;
    TextView commentDivider4;
    TextView commentDivider5;
    TextView[] commentDividers;
    View childDriver;
    View root;

    /**
     * Sets the text only when content_ contains no ':'. "Nice chapter" is shown, but "A: hi"
     * leaves tv1 with its previous text. content_ must be non-null because toString() is called on
     * it.
     */
    public void bindComment(TextView tv1, PortalClientItem_Style9_Child data1) {
       String firstAuthor=data1.userName;
       if(data1.content_.toString().indexOf(":")==-1)
      	tv1.setText(data1.content_);
    }

    public void bindViews(View rootView) {
        supportList = (TextView) rootView.findViewById(R.id.supportList);
        commentTv1 = (TextView) rootView.findViewById(R.id.commentTV1);
        commentTv2 = (TextView) rootView.findViewById(R.id.commentTV2);
        commentTv3 = (TextView) rootView.findViewById(R.id.commentTV3);
        commentTv4 = (TextView) rootView.findViewById(R.id.commentTV4);
        commentTv5 = (TextView) rootView.findViewById(R.id.commentTV5);
        commentDivider1 = (TextView) rootView
                .findViewById(R.id.comment_divider1);
        commentDivider2 = (TextView) rootView
                .findViewById(R.id.comment_divider2);
        commentDivider3 = (TextView) rootView
                .findViewById(R.id.comment_divider3);
        commentDivider4 = (TextView) rootView
                .findViewById(R.id.comment_divider4);
        commentDivider5 = (TextView) rootView
                .findViewById(R.id.comment_divider5);
        childDriver = rootView.findViewById(R.id.child_driver);
        commentViews = new TextView[] {
                commentTv1, commentTv2, commentTv3, commentTv4, commentTv5
        };
        commentDividers = new TextView[] {
                commentDivider1, commentDivider2, commentDivider3,
                commentDivider4, commentDivider5
        };
        commentMore = (TextView) rootView.findViewById(R.id.commentMore);
        // The block's root view, kept so callers can change the whole block.
        root = rootView;
    }
}
