/*
 * Click handler whose onClick is empty, so a view it is set on takes clicks with no effect.
 */
package com.tormelin.bookshelf;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BookShelfEditPanel owner;

    NoOpClickListener(BookShelfEditPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
    }
}
