package com.tormelin.setting;

/**
 * Runnable that drains a shared task stack so every task waiting on the same url gets the one
 * bitmap.
 */
final class ImageLoadLoop implements Runnable {
    final ImageLoader.TaskStack stack;
    final String url;

    ImageLoadLoop(ImageLoader.TaskStack stack, String url) {
        this.stack = stack;
        this.url = url;
    }

    public void run() {
        // Pop each pending task and hand it the bitmap for the url.
        while(!stack.isDone()) {
            ((ImageLoader.BitmapTask) stack.pop()).deliverResult(ImageLoader.getBitmap(url));
        }
    }
}
