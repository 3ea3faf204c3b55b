/*
 * View click listener that closes the note edit list activity it was given by calling its finish
 * method.
 */
package com.tormelin.favorite;

import android.view.View;

class FinishClickListener implements View.OnClickListener{
    final BookNoteEditListActivity activity;
    FinishClickListener(BookNoteEditListActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
