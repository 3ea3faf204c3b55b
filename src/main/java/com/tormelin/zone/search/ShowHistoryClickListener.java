/*
 * Click handler that works on the SearchViews rather than the activity. It hides the delete
 * button, reveals the delete confirmation view and plays show_left_anim on that view.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.tormelin.R;

class ShowHistoryClickListener implements View.OnClickListener {

    final SearchActivity.SearchViews searchViews;

    ShowHistoryClickListener(SearchActivity.SearchViews searchViews) {
        this.searchViews = searchViews;
    }

    @Override
    public void onClick(View v) {
        searchViews.deleteButton.setVisibility(View.GONE);
        searchViews.deleteConfirmView.setVisibility(View.VISIBLE);
        // The animation is loaded with the confirmation view's own context, so no activity
        // reference is needed.
        Animation animation = AnimationUtils.loadAnimation(searchViews.deleteConfirmView.getContext(),
                R.anim.show_left_anim);
        searchViews.deleteConfirmView.startAnimation(animation);
    }
}
