/*
 * Holds the loaded detail, chapter list and playing chapter for the presenter. Chapters are read
 * back through the detail, so setVideoInfo and setChapters each copy the list into the detail when
 * the other has already arrived.
 */
package com.tormelin.video;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.mvp.NullModel;

import java.util.List;

class VideoModel extends NullModel implements SoundComicContract.ContractModel {

    private BookShareData videoInfo;
    private int selectedIndex;
    private ChapterItem playingItem;
    private List<ChapterItem> chapters;

    @Override
    public void setPosition(long id) {
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    /**
     * If chapters arrived first, they are attached to the new detail here.
     */
    @Override
    public void setVideoInfo(BookShareData videoInfo) {
        this.videoInfo = videoInfo;
        if (chapters != null) {
            videoInfo.setChapters(chapters);
        }
    }

    @Override
    public BookShareData getVideoInfo() {
        return videoInfo;
    }

    /**
     * Returns null until the detail is set, even after setChapters was called.
     */
    @Override
    public List<ChapterItem> getChapters() {
        return videoInfo != null ? videoInfo.getItems() : null;
    }

    @Override
    public ChapterItem getPlayingItem() {
        return playingItem;
    }

    @Override
    public void setIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public void setPlayingItem(ChapterItem item) {
        LogUtil.error("======================setPlayingItem");
        playingItem = item;
    }

    /**
     * The list is kept for a later setVideoInfo and attached at once if the detail already exists.
     */
    @Override
    public void setChapters(List<ChapterItem> chapters) {
        this.chapters = chapters;
        if (videoInfo != null) {
            videoInfo.setChapters(chapters);
        }
    }
}
