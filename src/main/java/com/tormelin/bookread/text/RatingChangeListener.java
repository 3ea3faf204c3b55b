/*
 * Shows the text label for the current rating value next to a RatingBar.
 */
package com.tormelin.bookread.text;

import android.widget.RatingBar;
import android.widget.TextView;

class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
    final CommentActivity activity;
    final TextView valueView;
    final String[] labels;

    RatingChangeListener(CommentActivity activity,
                         TextView valueView, String[] labels) {
        this.activity = activity;
        this.valueView = valueView;
        this.labels = labels;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating,
                                boolean fromUser) {
        // The rating is truncated to an index, so 3.5 shows labels[3]; labels needs one entry per
        // whole value from 0 to the bar's maximum. It updates whether or not the change came from
        // the user.
        valueView.setText(labels[(int) rating]);
    }
}
