/*
 * Extends DownloadData so that, after the parent's own finish handling, the saved file is opened
 * through BookshelfDb; the redeem callback is fixed at construction.
 */
package com.tormelin.bookshelf.usergrade;

import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.download.DownloadData;

/**
 * Download callback holding the redeem callback; once the file is saved it opens the book from its
 * path.
 */
class RedeemBookDownload extends DownloadData
{
  final CodeCheckCallback callback;

  RedeemBookDownload(CodeCheckCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onDownloaded()
  {
    super.onDownloaded();
    // The parent handler runs first so the download is finished before the file at getFilePath is
    // opened.
    BookshelfDb.openBook(getFilePath());
  }
}
