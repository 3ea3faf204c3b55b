/*
 * Click handler for the edit panel: if the rename field's clean button is visible it confirms the
 * rename, otherwise it exits edit with true.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class EditModeClickListener implements View.OnClickListener {
    final BookShelfEditPanel owner;

    EditModeClickListener(BookShelfEditPanel panel) {
        owner = panel;
    }

    @Override
    public void onClick(View v) {
        // Clicks that fail this check do nothing.
        if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            View cleanView = owner.activity.findViewById(R.id.edit_with_clean);
            if (cleanView.getVisibility() == View.VISIBLE) {
                owner.confirmRename();
                return;
            }

            owner.exitEdit(true);
        }
    }
}
