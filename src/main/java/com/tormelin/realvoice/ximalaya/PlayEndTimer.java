/*
 * Runs as a countdown owned by NotificationService and acts only when it ends; ticks do nothing.
 * The album details are read from the service's albumInfo at that moment, not when the timer was
 * created.
 */
package com.tormelin.realvoice.ximalaya;

import android.os.CountDownTimer;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.util.AppUtil;

/**
 * On finish, refreshes the album's shelf entry, or opens the player when the album is not on the shelf.
 */
class PlayEndTimer extends CountDownTimer {
  final NotificationService service;

  PlayEndTimer(NotificationService service, long millisInFuture, long countDownInterval) {
    super(millisInFuture, countDownInterval);
    this.service = service;
  }

  @Override
  public void onTick(long millisUntilFinished) {

  }

  @Override
  public void onFinish() {
    if (service.albumInfo != null) {
      BookshelfDb.BookItem bookItem = null;
      // Only a positive album id is looked up. Zero or negative ids skip the shelf and open the
      // player.
      if (service.albumInfo.getAlbumId2() > 0) {
        bookItem = BookshelfDb.findById(service.albumInfo.getAlbumId2() + "");
      }
            if (null != bookItem) {
        // Stamps the shelf entry with the current time, keeps its path, and sets the BookShelf
        // flag.
        BookshelfDb.updateOrder(System.currentTimeMillis(), service.albumInfo.getAlbumId2() + "",
            bookItem.path);
        AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
      } else {
        XimalayaPlayerActivity.launch(service.getApplicationContext(),
            service.albumInfo.getAlbumId2(), service.albumInfo.getAlbumTitle(),
            service.albumInfo.getTrackTitle(), service.albumInfo.getCoverUrl(),
            service.albumInfo.getPlayUrl());
      }
    }
  }
}
