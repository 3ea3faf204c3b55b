/*
 * Opens the tapped history record in its viewer. The record comes from the row view's tag rather
 * than from the position, and rows whose tag is not a FavoriteItem are ignored.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.FavoriteItem;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final FavoriteFragment owner;

    ItemClickListener(FavoriteFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = view.getTag();
        if(obj != null && obj instanceof FavoriteItem) {
            FavoriteItem item = (FavoriteItem) obj;

            owner.openFavorite(item);
        }
    }
}
