/*
 * Adapts one chapter entry from a 31011 response to the PageItem interface used by the player and
 * chapter list. Several getters return response fields other than their names suggest, and
 * position holds the resume offset set by the presenter.
 */
package com.tormelin.video;

import com.tormelin.n.page.PageItem;
import com.tormelin.netprotocol.ProtocolData;

class ChapterItem implements PageItem {

    /**
     * Resume offset in milliseconds; startPlayItem sets it from the playback record and
     * getByteSize returns it.
     */
    public long position;

    private String bookId;

    private ProtocolData.Response_31011_Item item;

    public ChapterItem(String bookId, ProtocolData.Response_31011_Item item) {
        this.item = item;
        this.bookId = bookId;
    }

    @Override
    public String getTitle() {
        // The chapter id as text; it is the key saved as the book's last chapter and matched
        // against the playback record.
        return String.valueOf(item.chapterId);
    }

    @Override
    public String getPath() {
        return item.chapterName;
    }

    @Override
    public String getNote() {
        return item.url;
    }

    @Override
    public String getSummary() {
        return item.url;
    }

    @Override
    public int getIndex() {
        return (int) item.chapterIndex;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public long getByteSize() {
        // Returns the resume offset, not a byte count.
        return position;
    }

    @Override
    public int getVersion() {
        return item.height;
    }

    @Override
    public int getStatus() {
        return item.width;
    }

    public boolean isShowNew() {
        return item.hasShowNew;
    }

    public boolean shouldShowNew() {
        // The badge shows only when the server flags the chapter as new and it is not the chapter
        // last saved for this book; getVideoSetting returns "" when nothing was saved, so the
        // equals call never sees null.
        return item.hasShowNew && !VideoHelper.getVideoSetting(bookId).equals(getTitle());
    }

    public String getSize() {
        return item.size;
    }

    public void setShowNew(boolean hasShowNew) {
        item.hasShowNew = hasShowNew;
    }
}
