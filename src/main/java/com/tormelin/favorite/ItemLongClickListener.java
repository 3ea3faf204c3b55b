/*
 * Shows the operation choice dialog for a long-pressed history record, taking the record from the
 * row view's tag.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.FavoriteItem;

class ItemLongClickListener implements AdapterView.OnItemLongClickListener {

    final FavoriteFragment owner;

    ItemLongClickListener(FavoriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if(obj != null && obj instanceof FavoriteItem) {
            FavoriteItem item = (FavoriteItem) obj;
            owner.handleAction(FavoriteFragment.ACTION_OPERATION, item);
        }
        // Always consumes the long press, even when the tag holds no record, so no normal click
        // follows it.
        return true;
    }
}
