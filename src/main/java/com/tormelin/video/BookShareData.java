/*
 * Adapts a ProtocolData.Response_31010 into a ChapterSource, so the book's name, id, share link,
 * introduction and cover URL can be read through that interface or through the extra getters. The
 * chapter list is held apart from the response and is filled only by setChapters.
 */
package com.tormelin.video;

import com.tormelin.n.page.ChapterSource;
import com.tormelin.n.page.PageItem;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

public class BookShareData implements ChapterSource<ChapterItem> {

    private List<ChapterItem> chapters;

    private ProtocolData.Response_31010 response;

    /**
     * The response must not be null, since getTitle, getBookId, getPath, getIntroduction and
     * getCoverUrl all read fields from it.
     */
    public BookShareData(ProtocolData.Response_31010 response) {
        this.response = response;
    }

    @Override
    public ChapterItem getItem(int index) {
        return getChapter(index);
    }

    @Override
    public String getTitle() {
        return response.bookName;
    }

    @Override
    public String getBookId() {
        return String.valueOf(response.bookId);
    }

    @Override
    public String getPath() {
        return response.shareLinke;
    }

    @Override
    public String getNote() {
        return null;
    }

    @Override
    public List<ChapterItem> getItems() {
        // Returns null until setChapters has been called, and otherwise the list exactly as it was
        // passed.
        return chapters;
    }

    @Override
    public int getCount() {
        return 0;
    }

    public ChapterItem getChapter(int index) {
        return null;
    }

    public void setChapters(List<ChapterItem> chapters) {
        this.chapters = chapters;
    }

    public String getIntroduction() {
        return response.intorduce;
    }

    public String getCoverUrl() {
        return response.CoverUrl;
    }

    public ProtocolData.Response_31010 getResponse() {
        return response;
    }
}
