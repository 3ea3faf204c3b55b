/*
 * Turns a long press on a bookmark row into the fragment's operation dialog with code 2, passing
 * the BookMarkItem held in the row view's tag.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookMarkItem;

class BookMarkItemLongClickListener implements AdapterView.OnItemLongClickListener{
    final BookMarkListFragment fragment;
    BookMarkItemLongClickListener(BookMarkListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        Object tag = view.getTag();
        if(tag != null && tag instanceof BookMarkItem){
            BookMarkItem bookMark = (BookMarkItem) tag;
            fragment.showOperationDialog(2, bookMark);
        }
        // Returns true even when the tag is not a bookmark, so every long press is consumed and no
        // regular click follows it.
        return true;
    }
}
