/*
 * Click listener that finishes the given GivePresentActivity when the clicked view is the common
 * back button and AppUtil.hasDelegateFlags accepts the view's hash code with 1000.
 */
package com.tormelin.bookshelf.usergrade;

import android.view.View;

import com.tormelin.R;
import com.tormelin.bookread.text.GivePresentActivity;
import com.tormelin.util.AppUtil;

class BackClickListener implements View.OnClickListener {
    final GivePresentActivity activity;


    BackClickListener(GivePresentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click this check rejects is ignored, so the activity stays open.
        if (AppUtil.hasDelegateFlags(
                v.hashCode(),
                1000)) {
            switch (v.getId()) {
                case R.id.common_back:// 返回
                    activity.finish();
                    break;
            }
        }

    }
}
