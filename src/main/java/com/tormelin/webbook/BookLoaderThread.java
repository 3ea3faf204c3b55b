/*
 * Runs WebBookRepository.resetBookState for the activity's site and book off the main thread, then
 * hides the waiting indicator even if that call throws.
 */
package com.tormelin.webbook;

class BookLoaderThread extends Thread {
    final WebViewBookActivity activity;

    BookLoaderThread(WebViewBookActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            WebBookRepository.INSTANCE.resetBookState(activity.siteId, activity.bookId, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            activity.hideWaiting();
        }
    }


}
