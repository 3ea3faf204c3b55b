/*
 * Background thread that loads the EPUB at the activity's book path and sets it to the activity's
 * current chapter. It stores the book info on the activity, then posts an empty message so the
 * handler builds the screen on its own thread.
 */
package com.tormelin.bookread.epub;

class LoadEpubThread extends Thread
  {
    final EpubInfoActivity activity;

    LoadEpubThread(EpubInfoActivity activity)
    {
      this.activity = activity;
    }

    public void run() {
    com.tormelin.bookread.epub.EpubBook2 epubBook =  EpubLoader.load(activity.bookPath);
      epubBook.setCurrentChapter(activity.chapterIndex);
      activity.book = epubBook.getBookInfo();
      activity.handler.sendEmptyMessage(0);
    }
  }
