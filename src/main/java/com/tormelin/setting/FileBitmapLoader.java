/*
 * Loads a picker thumbnail from a file path. The view is cleared when loading starts and gets the
 * decoded bitmap when it finishes. Decoding subsamples the file to near the activity's item size,
 * using 16-bit RGB_565 pixels to save memory.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

class FileBitmapLoader extends ImageLoader.BitmapTask<ImageView, Void> {
    final ImagePickerActivity.ImageAdapter adapter;

    FileBitmapLoader(ImagePickerActivity.ImageAdapter adapter, String url, ImageView view) {
        super(url, view);
        this.adapter = adapter;
    }

    protected void onLoadStart(ImageView view, String url) {
        super.onLoadStart(view, url);
        view.setImageBitmap(null);
    }

    public void onBitmapLoaded(ImageView view, String url, Bitmap bitmap) {
        if(bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(bitmap);
        }

    }

    public Bitmap decodeBitmap(ImageView view, String url) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inPreferredConfig = Bitmap.Config.RGB_565;
        // Read the bounds first to scale the image down to the item size.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, o);
        o.inJustDecodeBounds = false;
        int size = this.adapter.activity.itemSize;
        // The ratio is floored. A 2000x1500 photo with item size 300 gives 2000/300 = 6.67, so 6.
        // A file smaller than the item size gives 0, which BitmapFactory treats as no subsampling.
        o.inSampleSize = (int)Math.floor((float)Math.max(o.outHeight, o.outWidth) / size);
        return BitmapFactory.decodeFile(url, o);
    }
}
