/*
 * Turns a picker selection into a chapter jump on the content screen, passing the zero-based index
 * on as a one-based number string.
 */
package com.tormelin.common.content;

import android.text.TextUtils;

import com.tormelin.wheel.widget.PickerView;

class PagePickerListener implements PickerView.OnSelectListener {
    final ContentActivity activity;

    PagePickerListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(String text, int index) {
        if (!TextUtils.isEmpty("" + index)) {
            try {
                // Example: index 0 becomes "1". Any exception from the jump is printed and not
                // rethrown.
                activity.onChapterJump("" + (index + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
