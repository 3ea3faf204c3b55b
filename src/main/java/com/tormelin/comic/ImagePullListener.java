/*
 * Callback for one asynchronous image pull. When the bitmap arrives, onLoaded places it on the
 * image view of the pager page that started the pull.
 */
package com.tormelin.comic;

import android.graphics.Bitmap;

import com.tormelin.cartoon.view.TouchImageView;
import com.tormelin.common.data.IDrawablePullover;

class ImagePullListener implements IDrawablePullover.DrawableCallback {

    final ComicIntroceImgActivity.ImagePagerAdapter pagerAdapter;
    final TouchImageView imageView;

    ImagePullListener(ComicIntroceImgActivity.ImagePagerAdapter pagerAdapter, TouchImageView imageView) {
        this.pagerAdapter = pagerAdapter;
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(int id, Bitmap bmp, String imageUrl) {
        // The bitmap is used as given, with no check of id or URL against the page.
        imageView.setImageBitmap(bmp);
    }
}
