/*
 * Supplies the picker's take-picture tile. It never reads the url: it draws a bitmap of the
 * activity's item size with the take_picture text and the camera icon. The bitmap is set on the
 * view only if it is non-null and not recycled.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;

class CameraPlaceholderLoader extends ImageLoader.BitmapTask<ImageView, Void> {
    final ImagePickerActivity.ImageAdapter adapter;

    CameraPlaceholderLoader(ImagePickerActivity.ImageAdapter adapter, String url, ImageView view) {
        super(url, view);
        this.adapter = adapter;
    }

    public void onBitmapLoaded(ImageView view, String url, Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }

    }

    public Bitmap decodeBitmap(ImageView view, String url) {
        // The tile depends only on activity state, so each call for any url builds the same image.
        return BitmapUtils.createTextBitmap(this.adapter.activity.itemSize, this.adapter.activity.getString(R.string.take_picture), -5460820, 18.0F, 5.0F, -16777216, this.adapter.activity.getResources().getDrawable(this.adapter.activity.cameraIcon));
    }
}
