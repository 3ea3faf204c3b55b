/*
 * Opens a local ndb book file off the UI thread and passes the resulting viewer Intent to the
 * action's handler as message 2, which starts it on the UI thread. A text book (type 1) goes to
 * the text viewer with a location taken from the requested section or from the cached reader
 * entry. A comic book (type 2) goes to the comic viewer with a page offset. A file that cannot be
 * opened shows a toast instead. Message 0 is sent after all of this to hide the waiting indicator.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.ndb.ComicActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.parser.ndb.NdbBook;
import com.tormelin.changdulib.parser.ndb.element.ContentData;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ToastUtils;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.storage.DatabaseManager;

class OpenNdThread extends Thread {
    final ReadMetaNdAction action;
    final NdAction.ActionUrl meta;

    OpenNdThread(final ReadMetaNdAction action, final NdAction.ActionUrl meta) {
        this.action = action;
        this.meta = meta;
    }

    public void run() {
        final String ndbAbsolutePath = this.action.bookFile.getAbsolutePath();
        final String sectIndex = this.meta.getIndex();
        NdbBook.clearInstance();
        final NdbBook ndbBook = NdbBook.open(ndbAbsolutePath);
        if ((ndbBook != null) && (ndbBook.isValid())) {
            final ContentData contentData = ndbBook.getContent();
            final int bookType = ndbBook.getBookType();
            try {
                // The cached reader entry for this path, when present, overrides the position that
                // the request asks for.
                final FavoriteItem item = DatabaseManager.getReaderCache().findItemByPath(ndbAbsolutePath);
                if (bookType == 1) {
                    int sectIndex_t = 0;
                    long location;
                    int sectOffset;
                    int actualOffset;
                    // An empty or non-numeric index leaves section 0 selected.
                    if (!TextUtils.isEmpty(sectIndex) && TextUtils.isDigitsOnly(sectIndex)) {
                        sectIndex_t = Integer.parseInt(sectIndex);
                    }
                    // clamp the requested section into the book's section range
                    if (sectIndex_t >= contentData.getSections().size()) {
                        // For example, index "7" in a book with 5 sections becomes 4.
                        sectIndex_t = contentData.getSections().size() - 1;
                    } else if (sectIndex_t < 0) {
                        sectIndex_t = 0;
                    }
                    // The section's start offset is only the default location. A cached entry
                    // replaces it with its saved location, section offset and actual offset, read
                    // from its modified time, percent and checked fields.
                    location = contentData.getSectionOffsets()[sectIndex_t];
                    if (item != null) {
                        location = item.getModifiedTime();
                        sectOffset = item.getPercent();
                        actualOffset = item.getChecked();
                    } else {
                        sectOffset = 0;
                        actualOffset = 0;
                    }
                    final Intent it = new Intent(this.action.getActivity(), TextViewerActivity.class);
                    it.putExtra("absolutePath", ndbAbsolutePath);
                    it.putExtra("location", location);
                    it.putExtra("sectOffset", sectOffset);
                    it.putExtra("actualOffset", actualOffset);
                    if (this.action.handler != null) {
                        this.action.handler.sendMessage(this.action.handler.obtainMessage(2, it));
                    }
                } else if (bookType == 2) {
                    final Intent intent2 = new Intent(this.action.getActivity(), ComicActivity.class);
                    if (item != null) {
                        intent2.putExtra("sectOffset", item.getPercent());
                    } else if (!TextUtils.isEmpty(sectIndex)) {
                        if (sectIndex.equals("dir")) {
                            intent2.putExtra("sectOffset", -1);
                            intent2.putExtra("showdir", true);
                        } else if (TextUtils.isDigitsOnly(sectIndex)) {
                            intent2.putExtra("sectOffset", Integer.parseInt(sectIndex) - 1);
                        } else {
                            intent2.putExtra("sectOffset", -1);
                        }
                    } else {
                        intent2.putExtra("sectOffset", -1);
                    }
                    // The comic viewer receives the file through the Intent's data URI rather than
                    // through an extra.
                    intent2.setData(Uri.fromFile(this.action.bookFile));
                    if (this.action.handler != null) {
                        this.action.handler.sendMessage(this.action.handler.obtainMessage(2, intent2));
                    }
                }
            } catch (Exception ex) {
                // Failures while reading the cache or building the Intent are only logged, so no
                // Intent is sent, but message 0 still follows.
                Logger.error(ex);
            }
        } else {
            ToastUtils.showResShort(R.string.can_not_open_ndb);
        }
        this.action.handler.sendEmptyMessage(0);
    }
}
