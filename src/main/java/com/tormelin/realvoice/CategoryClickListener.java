/*
 * Opens the chapter category screen for the activity's book, passing the player's current chapter
 * index, book name, cover and the isXimalaya flag.
 */
package com.tormelin.realvoice;

import android.view.View;

/**
 * Handles click on category button
 *
 */
class CategoryClickListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    CategoryClickListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Without a player there is no chapter or book info to pass, so the click is ignored.
        if (activity.player == null)
            return;
        VoiceBookCategoryActivity.launch(activity, activity.bookId,
                activity.player.getChapterIndex(),
                activity.player.getBookInfo().bookName,
                activity.player.getBookInfo().cover,
                activity.isXimalaya);
    }
}
