/*
 * Keeps the activity's openItems list of view holders in step with item add and remove events. The
 * list sits behind a SoftReference, so the garbage collector may clear it.
 */
package com.tormelin.zone.search;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

class ListenerRegistry implements SearchActivity.ItemListener {

    final SearchActivity activity;

    ListenerRegistry(SearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemAdded(SearchResultAdapter.BookShelfViewHolder holder) {
        // A missing or collected list is replaced with a fresh one holding just this holder.
        if (activity.openItems == null || activity.openItems.get() == null) {
            activity.openItems = new SoftReference<>(new ArrayList<>());
            activity.openItems.get().add(holder);
        } else {
            // Holders are compared by identity, so adding the same holder twice leaves one entry.
            boolean add = true;
            for (SearchResultAdapter.BookShelfViewHolder shelfViewHolder : activity.openItems.get()) {
                if (shelfViewHolder == holder) {
                    add = false;
                    break;
                }
            }

            if (add) {
                activity.openItems.get().add(holder);
            }
        }
    }

    @Override
    public void onItemRemoved(SearchResultAdapter.BookShelfViewHolder holder) {
        // There is nothing to remove when no list exists or it has been collected.
        if (activity.openItems == null || activity.openItems.get() == null) {
            return;
        }

        activity.openItems.get().remove(holder);
    }
}
