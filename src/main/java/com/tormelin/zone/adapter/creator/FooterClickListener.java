/*
 * Handles a tap on load more. It reads the form and the holder from the button's two tags, which
 * FooterItemCreator sets while binding. It then swaps the button for the spinner and requests the
 * next page with a FooterLoadCallback.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.zone.adapter.FormItem;

class FooterClickListener implements android.view.View.OnClickListener {
    final FooterItemCreator owner;


    FooterClickListener(FooterItemCreator creator) {
        owner = creator;
    }

    @Override
    public void onClick(View view) {
        FormItem form = (FormItem) view.getTag();
        FooterItemCreator.FooterViewHolder holder = (FooterItemCreator.FooterViewHolder) view.getTag(R.id.style_view_holder);
        holder.loadingBar.setVisibility(View.VISIBLE);
        holder.loadMoreButton.setVisibility(View.GONE);
        form.styleConfig.requestPage(form.dataSource, form.style, owner.new FooterLoadCallback(form));
    }
}
