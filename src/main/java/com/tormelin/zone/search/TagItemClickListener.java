/*
 * Handles taps on hot tag items. A tag with an action runs it through executeNdAction; otherwise
 * its name is put in the search box and searched.
 */
package com.tormelin.zone.search;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;

class TagItemClickListener implements TagFlowLayout.OnTagClickListener<ProtocolData.TagItem> {

    final SearchActivity activity;

    TagItemClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTagClick(View view, int position, ProtocolData.TagItem bean, FlowLayout parent) {
        if (!TextUtils.isEmpty(bean.tagAction)) {
            activity.executeNdAction(bean.tagAction);
        } else {
            // Unlike the keyword paths, this writes to searchInput directly rather than through
            // setInputText.
            activity.searchInput.setText(bean.tagName);
            activity.showSearchResult();
        }
        // Returning true marks the tag click as handled.
        return true;
    }
}
