/*
 * Serializable bookmark or reading record: a book's file and id, its place (chapter, section and
 * actual offsets, location, offset, percent, progress) and its times. Apart from the fallbacks in
 * getWebBookId, getShowName and getMarkPlace it holds plain getters and setters. Several setters
 * write one field, so whichever of them is called last wins.
 */
package com.tormelin.favorite.items;

import android.text.TextUtils;

import com.tormelin.changdulib.data.record.FavoriteRecord;

import java.io.File;
import java.io.Serializable;

/**
 * 书签/阅读记录：书的位置（章节、偏移、进度）与书签时间。
 * The same value is reached under several names, as the bookmark table and the readers call it
 * (file path, absolute path, path, data; location and mark excursion; section offset and actual
 * offset; read time, mark time and timestamp).
 */
public class BookMarkItem implements FavoriteRecord, Serializable {
    /**
     * Fixed at 1, so serialized copies stay readable across compatible changes to the fields.
     */
    private static final long serialVersionUID = 1L;

    private String filePath;
    private String bookId;
    private String bookName;
    private String chapterName;
    private int chapterIndex;
    private long location;
    private int sectOffset;
    private int actualOffset;
    private long offset;
    private int percent;
    private long readTime;
    private String markDate;
    private String url;
    private String groupKey;
    private String markPlace;
    private int type;
    /**
     * Holds -1 until setStatus is called, so a 0 is always a value that was set.
     */
    private int status = -1;
    private int version;
    /**
     * Kept apart from percent; getPercent and getPercentum both read percent only.
     */
    private int progress;
    private int markCount;
    private String webBookId;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * getAbsolutePath, getPath, setAbsolutePath and setData all share filePath with getFilePath.
     */
    public String getAbsolutePath() {
        return filePath;
    }

    public void setAbsolutePath(String path) {
        this.filePath = path;
    }

    public String getPath() {
        return filePath;
    }

    public void setData(String path) {
        this.filePath = path;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getWebBookId() {
        // A null or empty webBookId falls back to bookId, so a record without a web id still
        // reports one.
        return TextUtils.isEmpty(webBookId) ? bookId : webBookId;
    }

    public void setWebBookId(String webBookId) {
        this.webBookId = webBookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    /** The book name, else the file name without its folder and extension. */
    public String getShowName() {
        // With a name set, or with no path to fall back on, bookName is returned as it is, even
        // when null or empty.
        if (!TextUtils.isEmpty(bookName) || TextUtils.isEmpty(filePath)) {
            return bookName;
        }
        String name = new File(filePath).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading dot: "/books/a.b.txt" gives "a.b", ".hidden" stays ".hidden",
        // and "novel" stays "novel".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * setTitle and setLabel overwrite chapterName, the same field that setChapterName writes.
     */
    public void setTitle(String title) {
        this.chapterName = title;
    }

    public void setLabel(String label) {
        this.chapterName = label;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setSectionIndex(int index) {
        // Writes chapterIndex, so a section index and a chapter index cannot both be stored.
        this.chapterIndex = index;
    }

    public long getLocation() {
        return location;
    }

    public void setLocation(long location) {
        this.location = location;
    }

    /** The place stored for the mark: the offset in the file that the reader sets. */
    public long getMarkExcursion() {
        // Reads offset, not location; setOffset is the setter for this value.
        return offset;
    }

    public int getSectOffset() {
        return sectOffset;
    }

    public void setSectOffset(int sectOffset) {
        this.sectOffset = sectOffset;
    }

    public int getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(int actualOffset) {
        this.actualOffset = actualOffset;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getPercent() {
        return percent;
    }

    public int getPercentum() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * getTime and getReadTime read readTime, which setTime, setReadTime, setTimestamp and
     * setMarkTime all write.
     */
    public long getTime() {
        return readTime;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setTime(long time) {
        this.readTime = time;
    }

    public void setReadTime(long time) {
        this.readTime = time;
    }

    public void setTimestamp(long time) {
        this.readTime = time;
    }

    public void setMarkTime(long time) {
        this.readTime = time;
    }

    /** The mark date as the table keeps it ("yyyy-MM-dd HH:mm:ss"). */
    public String getMarkTime() {
        // Returns the markDate string, not readTime: setMarkTime(long) leaves this value
        // unchanged, and only setMarkDate sets it.
        return markDate;
    }

    public String getLastReadTime() {
        return markDate;
    }

    public void setMarkDate(String markDate) {
        this.markDate = markDate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns url as last set; no earlier url is kept.
     */
    public String getPrimevalUrl() {
        return url;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public void setGroupKey(String groupKey) {
        this.groupKey = groupKey;
    }

    /** The text at the marked place. */
    public String getMarkPlace() {
        // Null is turned into an empty string, so neither this nor getContent returns null.
        return markPlace == null ? "" : markPlace;
    }

    public String getContent() {
        return getMarkPlace();
    }

    public void setExtraInfo(String text) {
        this.markPlace = text;
    }

    public int getType() {
        return type;
    }

    public void setBookType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getNewUpdate() {
        return version;
    }

    public int getMarkCount() {
        return markCount;
    }

    public void setMarkCount(int markCount) {
        this.markCount = markCount;
    }
}
