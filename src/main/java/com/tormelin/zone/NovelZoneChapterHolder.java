/*
 * Keeps one chapter array and one listener and notifies the listener on every set, including a set
 * to null. isEmpty is true only for null, so an empty array counts as set.
 */
package com.tormelin.zone;

import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.NovelChapterLoader.ChapterListener;

/**
 * 提供章节信息存储功能
 */
public class NovelZoneChapterHolder {

    private ChapterInfo[] chapters;

    private ChapterListener listener;

    /**
     * 设置章节内容
     */
    public void setChapters(ChapterInfo[] chapters) {
        this.chapters = chapters;

        if (listener != null) {
            // Runs after the field is assigned, so a listener that reads getChapters sees the new
            // array.
            listener.onChaptersChanged();
        }
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty() {
        return chapters == null;
    }

    /**
     * 获取当前保存的章节信息
     */
    public ChapterInfo[] getChapters() {
        return chapters;
    }

    /**
     * 设置监听器
     */
    public void setListener(ChapterListener listener) {
        this.listener = listener;
    }

}
