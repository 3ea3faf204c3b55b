/*
 * Posted to the page view's thread once a render finishes: shows the rendered bitmap, stores the
 * patch size and area on the page view, lays the patch view out at that area and redraws the page.
 */
package com.tormelin.bookread.pdf.view;

class RenderCompleteTask implements Runnable {
    final RenderPageTask task;

    RenderCompleteTask(RenderPageTask task) {
        this.task = task;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.task.imageView != null) {
            this.task.imageView.setImageBitmap(this.task.bitmap);
            this.task.imageView.invalidate();
        }
        this.task.pageView.patchSize = this.task.size;
        this.task.pageView.patchArea = this.task.targetRect;
        if (this.task.pageView.patchView != null) {
            this.task.pageView.patchView.layout(this.task.pageView.patchArea.left, this.task.pageView.patchArea.top, this.task.pageView.patchArea.right, this.task.pageView.patchArea.bottom);
        }
        this.task.pageView.invalidate();
    }
}
