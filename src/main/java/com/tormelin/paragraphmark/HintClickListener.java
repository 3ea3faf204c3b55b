/*
 * Handles taps on the window's hint text by opening ParagraphMarkActivity for the same paragraph,
 * passing its text, book and chapter ids, startIndex and the static sourceType.
 */
package com.tormelin.paragraphmark;

import android.view.View;

import com.tormelin.util.AppUtil;

class HintClickListener implements View.OnClickListener {
    final ParagraphMarkWindow owner;

    HintClickListener(ParagraphMarkWindow owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.hasDelegateFlags(v.getId(), 1000)
                && null != owner.activity) {
            ParagraphMarkActivity.start(owner.activity, owner.paragraphText,owner.bookId,owner.chapterId, owner.startIndex, ParagraphMarkWindow.sourceType);
        }
    }
}
