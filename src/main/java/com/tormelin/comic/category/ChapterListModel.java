/*
 * Holds the state of one comic's chapter list screen: the book id, storage directory, chapter id,
 * extra info, the last loaded page response and the chapter chosen for purchase, plus paging
 * numbers. The presenter fills it through init, then reads it back to build page requests and to
 * pass the response and chosen chapter on to the view and purchase screen.
 */
package com.tormelin.comic.category;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.CartoonUtils;

import java.util.ArrayList;

public class ChapterListModel implements ComicCategoryContract.CategoryModel {
    private long bookId;
    private ProtocolData.Response_117 response;

    private String storageDir;
    private String chapterId;
    /**
     * Starts true so only requests made before the first page response or error include ChapterId;
     * ChapterPageCallback turns it off.
     */
    private boolean useChapterId = true;
    private String extraInfo;
    private ProtocolData.Response_117_PandaChapterInfoForBinary currentChapter;
    private int pageSize;
    /**
     * Stored through onPageChanged and read by getPageCount; stays 0 until set.
     */
    private int lastIndex;
    private int firstIndex;

    public ChapterListModel() {
        pageSize = 100;
        firstIndex = 1;
    }

    @Override
    public void setResponse(ProtocolData.Response_117 response) {
        this.response = response;
    }

    @Override
    public ProtocolData.Response_117 getResponse() {
        return response;
    }

    @Override
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @Override
    public long getBookId() {
        return bookId;
    }

    @Override
    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    @Override
    public int getLastIndex() {
        return lastIndex;
    }

    @Override
    public int getPageCount() {
        // Integer division counts pages of pageSize from firstIndex: with lastIndex 250 the result
        // is 249 / 100 + 1 = 3, and with the default lastIndex 0 it is -1 / 100 + 1 = 1, since
        // Java truncates toward zero.
        return (lastIndex - firstIndex) / pageSize + 1;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getStorageDir() {
        return storageDir;
    }

    @Override
    public void setStorageDir(String storageDir) {
        this.storageDir = storageDir;
    }

    @Override
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
        // An empty id falls back to the stored preference for this book, so bookId must be set
        // first, as init does.
        if (TextUtils.isEmpty(this.chapterId)) {
            this.chapterId = CartoonUtils.getCartoonPref("" + bookId);
        }
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public boolean isUseChapterId() {
        return useChapterId;
    }

    @Override
    public void setUseChapterId(boolean useChapterId) {
        this.useChapterId = useChapterId;
    }

    @Override
    public ArrayList<ProtocolData.MulityWMLInfo> getWmlInfoList() {
        // Requires setResponse to have been called, otherwise response is null here.
        return response.PandaMulityWMLInfoList;
    }

    @Override
    public void setCurrentChapter(ProtocolData.Response_117_PandaChapterInfoForBinary currentChapter) {
        this.currentChapter = currentChapter;
    }

    @Override
    public ProtocolData.Response_117_PandaChapterInfoForBinary getCurrentChapter() {
        return currentChapter;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
