/*
 * Receives the result of the detail item's background load. A loaded bitmap, or the default detail
 * background when the load is cancelled, goes through showDrawable. showDrawable records the
 * drawable on the holder's marker view, installs it as the item background and fades it in.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.ViewBackgrounds;
import com.nineoldandroids.animation.ValueAnimator;

class CoverLoadCallback implements IDrawablePullover.CancelableDrawableCallback {
    final Context context;
    final DetailWebItemCreator.WebViewHolder holder;
    final DetailWebItemCreator owner;


    CoverLoadCallback(DetailWebItemCreator creator, Context context, DetailWebItemCreator.WebViewHolder holder) {
        owner = creator;
        this.context = context;
        this.holder = holder;
    }

    @Override
    public void onCancel() {
        showDrawable(
                context.getResources().getDrawable(R.drawable.default_detail_book_bg));
    }

    @Override
    public void onLoaded(int i, Bitmap bitmap, String s) {
        showDrawable(new BitmapDrawable(context.getResources(), bitmap));
    }

    private void showDrawable(Drawable drawable) {
        // bindData checks this tag, and once it is set, later binds of this holder start no new
        // background load.
        holder.markerView.setTag(drawable);
        // Alpha is set to 0 before the background is installed, so it does not show at full
        // opacity before the first animation frame.
        drawable.setAlpha(0);
        ViewBackgrounds.setBackground(holder.itemView, drawable);

        // 背景淡入
        ValueAnimator animator = ValueAnimator.ofInt(new int[]{0, 255});
        animator.addUpdateListener(new AlphaAnimationListener(this, drawable));
        animator.start();
    }
}
