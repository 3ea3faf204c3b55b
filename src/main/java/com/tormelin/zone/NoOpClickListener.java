/*
 * Click listener that keeps a layout reference and ignores every click.
 */
package com.tormelin.zone;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    final BookStoreLayout layout;

    NoOpClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) { }
}
