/*
 * Tap handler for plain string tags: the tag text is written straight into the search input and a
 * search is shown, and returning true consumes the click.
 */
package com.tormelin.zone.search;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;

class TagTextClickListener implements TagFlowLayout.OnTagClickListener<String> {

    final SearchActivity activity;

    TagTextClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, String text, FlowLayout parent) {
        activity.searchInput.setText(text);
        activity.showSearchResult();
        return true;
    }
}
