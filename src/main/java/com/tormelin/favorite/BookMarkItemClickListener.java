/*
 * Forwards a tap on a bookmark row to the list fragment's onBookmarkSelected. It takes the
 * BookMarkItem stored as the row view's tag, not the position.
 */
package com.tormelin.favorite;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.favorite.items.BookMarkItem;

class BookMarkItemClickListener implements AdapterView.OnItemClickListener{
    final BookMarkListFragment fragment;
    BookMarkItemClickListener(BookMarkListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Object tag = view.getTag();
        // Rows whose tag is missing or is not a BookMarkItem are ignored.
        if(tag != null && tag instanceof BookMarkItem){
            BookMarkItem bookMark = (BookMarkItem) tag;
            fragment.onBookmarkSelected(bookMark);
        }
    }
}
