/*
 * Click handler that flips the adapter's hasBooks flag and swaps the checkbox drawable on its
 * emptyView to match.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

class CheckboxClickListener implements View.OnClickListener {
    final BookShelfEditPanel.BookListAdapter holder;

    CheckboxClickListener(BookShelfEditPanel.BookListAdapter holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The flag doubles as the checked state: true shows checkbox_2_sel, false shows
        // checkbox_2_unsel.
        if (holder.hasBooks) {
            holder.emptyView.setBackgroundResource(R.drawable.checkbox_2_unsel);
            holder.hasBooks = false;
        } else {
            holder.emptyView.setBackgroundResource(R.drawable.checkbox_2_sel);
            holder.hasBooks = true;
        }
    }
}
