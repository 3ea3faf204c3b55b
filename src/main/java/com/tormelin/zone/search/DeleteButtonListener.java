/*
 * Reveals the delete confirmation for one bookshelf row. On click it takes the row holder from the
 * button's tag, hides the delete button, and slides in the confirm view.
 */
package com.tormelin.zone.search;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AnimationUtils;

import com.tormelin.R;

class DeleteButtonListener implements OnClickListener {
    final SearchResultAdapter adapter;

    DeleteButtonListener(SearchResultAdapter searchResultAdapter) {
        adapter = searchResultAdapter;
    }

    public void onClick(View v) {
        SearchResultAdapter.BookShelfViewHolder holder = (SearchResultAdapter.BookShelfViewHolder) v.getTag();
        holder.deleteButton.setVisibility(View.GONE);
        holder.deleteConfirmView.startAnimation(
                AnimationUtils.loadAnimation(v.getContext(), R.anim.show_left_anim));
        holder.deleteConfirmView.setVisibility(View.VISIBLE);
        // The tag is set in BookShelfViewHolder.bind. The optional listener is told which row now
        // shows its confirm view.
        if (adapter.itemListener != null)
            adapter.itemListener.onItemAdded(holder);
    }
}
