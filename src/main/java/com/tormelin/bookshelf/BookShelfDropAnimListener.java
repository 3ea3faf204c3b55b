/*
 * Finishes a drag when the drop animation ends, working on BookShelfDragHelper's shared drag
 * state. If dragIndex is 10001, or the visible page differs from the page where the drag began,
 * the dragged view goes back to its original parent. Otherwise attachBookToPage places it at
 * dragIndex and every non-null book view loses its pressed effect. The layout is then refreshed
 * and the helper's overlay container emptied.
 */
package com.tormelin.bookshelf;

import android.view.ViewGroup;
import android.view.animation.Animation;

class BookShelfDropAnimListener implements android.view.animation.Animation.AnimationListener {
    final BookShelfDragHelper controller;

    BookShelfDropAnimListener(BookShelfDragHelper helper) {
        controller = helper;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (controller.dragIndex == 10001 || controller.currentPage() != controller.dragPage) {
            // put the dragged view back into its original parent
            controller.clearPressEffect(controller.dragView);
            controller.container.removeView(controller.dragView);
            ((ViewGroup) controller.dragParent).addView(controller.dragView);
        } else {
            controller.attachBookToPage(controller.dragIndex);
            for (int i = 0; i < controller.bookViews.length; i++)
                if (controller.bookViews[i] != null)
                    controller.clearPressEffect(controller.bookViews[i]);

        }
        // Drag state is cleared before the refresh so the callback sees no active drag.
        controller.dragView = null;
        controller.dragIndex = -1;
        controller.callback.refreshLayout();
        controller.container.removeAllViews();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
