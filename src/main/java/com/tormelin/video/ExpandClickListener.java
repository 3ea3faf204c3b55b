/*
 * Toggles the activity's description between its collapsed and expanded states on click, and does
 * nothing unless the description reports that it can expand.
 */
package com.tormelin.video;

import android.view.View;

class ExpandClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    ExpandClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        if (activity.description.isExpandable()) {
            // A line limit of Integer.MAX_VALUE counts as expanded, so the click collapses; any
            // other limit expands. The button is then refreshed to match.
            if (activity.description.getMaxLines() == Integer.MAX_VALUE) {
                activity.description.collapse();
            } else {
                activity.description.expand();
            }
            activity.updateExpandButton();
        }
    }

}
