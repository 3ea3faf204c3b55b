/*
 * When the animation ends, clears it from the view and turns off the effect on the cover inside
 * the helper's current dragView, then redraws that cover. dragView must still be set when the
 * animation ends.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import com.tormelin.R;

class CoverEffectAnimListener implements android.view.animation.Animation.AnimationListener {
    final BookShelfDragHelper controller;
    final View view;

    CoverEffectAnimListener(BookShelfDragHelper helper, View view1) {
        controller = helper;
        view = view1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        BookShelfImageView bookshelfimageview = (BookShelfImageView) controller.dragView.findViewById(R.id.shelf_cover);
        bookshelfimageview.setEffect(false);
        bookshelfimageview.invalidate();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
