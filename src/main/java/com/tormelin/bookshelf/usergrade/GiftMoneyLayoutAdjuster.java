/*
 * Moves a warning view to the bottom of its RelativeLayout when it is off screen: it reads the
 * view's visible rectangle and, if hidden or reaching the screen edge, pins it to the parent
 * bottom and puts the scroll view above tipView.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class GiftMoneyLayoutAdjuster implements Runnable {
    final GiftMoneyDetailsActivity activity;
    final View view;

    GiftMoneyLayoutAdjuster(GiftMoneyDetailsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Rect rect = new Rect();
        this.view.getGlobalVisibleRect(rect);
        // Triggers when nothing of the view is visible or its bottom is at or beyond
        // getScreenSize()[1]; a bottom of 2000 against 1920 moves it. Both layout params must be
        // RelativeLayout params or no rule changes.
        if (rect.height() <= 0 || rect.bottom >= AppUtil.getScreenSize()[1]) {
            ViewGroup.LayoutParams scrollLp = this.activity.find(R.id.scrollView).getLayoutParams();
            ViewGroup.LayoutParams warnLp = this.view.getLayoutParams();
            if ((warnLp instanceof RelativeLayout.LayoutParams) && (scrollLp instanceof RelativeLayout.LayoutParams)) {
                RelativeLayout.LayoutParams warnParams = (RelativeLayout.LayoutParams) warnLp;
                // The warning aligns to the parent bottom with its BELOW rule cleared (anchor 0),
                // and the scroll view goes above the tip.
                warnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                warnParams.addRule(RelativeLayout.BELOW, 0);
                ((RelativeLayout.LayoutParams) scrollLp).addRule(RelativeLayout.ABOVE, R.id.tipView);
                this.view.requestLayout();
            }
        }
    }
}
