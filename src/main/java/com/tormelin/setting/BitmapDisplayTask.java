package com.tormelin.setting;

import android.graphics.Bitmap;

class BitmapDisplayTask implements Runnable {
    final ImageLoader.BitmapTask task;
    final Bitmap bitmap;

    BitmapDisplayTask(ImageLoader.BitmapTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    public void run() {
        // Only show the bitmap if the view still belongs to this url.
        if(this.task.view.getTag().equals(this.task.url)) {
            this.task.onBitmapLoaded(this.task.view, this.task.url, this.bitmap);
        }

    }
}
