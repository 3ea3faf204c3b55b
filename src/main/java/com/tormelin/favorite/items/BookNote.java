/*
 * Serializable note record: an id, the begin and end locations of a selected passage, its colour
 * and type, the passage and the user's own text, and several timestamps. The book's data lives in
 * FavoriteItem. A few setters store values in FavoriteItem fields under other names, so getTime
 * and getBookName depend on which of those fields were filled.
 */
package com.tormelin.favorite.items;

import com.tormelin.changdulib.data.record.FavoriteRecord;
import com.tormelin.util.AppUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 笔记：一段选中的书中文字（起止位置、颜色）和用户写下的内容。
 * The book it belongs to (path, id, name, author, state) is kept by FavoriteItem.
 */
public class BookNote extends FavoriteItem implements FavoriteRecord, Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String bookKey;
    private long noteBeginLocation;
    private long noteEndLocation;
    private int color;
    private int noteType;
    private String noteContent;
    private String noteText;
    private long createTime;
    private long lastReadTime;
    private long modifyTime;
    private long updateTime;
    private int syncState;
    private int siteFlag;
    /**
     * Holds -1 until setResType is called.
     */
    private int resType = -1;
    private String siteId;
    private String webBookId;
    private long readStartTime;
    private long readEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The same id as getId; Bookmark's setNoteId writes it as well.
     */
    public int getNoteId() {
        return id;
    }

    public String getBookKey() {
        return bookKey;
    }

    public void setBookKey(String bookKey) {
        this.bookKey = bookKey;
    }

    public String getBookName() {
        // Reads FavoriteItem's name, which setBookName does not write, because setBookName stores
        // into the publisher field.
        return getName();
    }

    /** The note lists hand in the note table's LastReadTime column (when the note was written) under this name. */
    public void setBookName(String bookName) {
        setPublisher(bookName);
    }

    /** The note lists hand in the note table's url column under this name. */
    public void setFileName(String fileName) {
        // The value lands in FavoriteItem's author field.
        setAuthor(fileName);
    }

    public void setBookPath(String path) {
        setFilePath(path);
    }

    public long getNoteBeginLocation() {
        return noteBeginLocation;
    }

    public void setNoteBeginLocation(long location) {
        this.noteBeginLocation = location;
    }

    public void setStartPosition(long position) {
        // setStartPosition and setCharFirstLocation are aliases of setNoteBeginLocation; the end
        // setters below mirror them for noteEndLocation.
        this.noteBeginLocation = position;
    }

    public void setCharFirstLocation(long location) {
        this.noteBeginLocation = location;
    }

    public long getNoteEndLocation() {
        return noteEndLocation;
    }

    public void setNoteEndLocation(long location) {
        this.noteEndLocation = location;
    }

    public void setEndPosition(long position) {
        this.noteEndLocation = position;
    }

    public void setCharLastLocation(long location) {
        this.noteEndLocation = location;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setNoteColor(int color) {
        this.color = color;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public int getNoteType() {
        return noteType;
    }

    /** What the user wrote about the passage. */
    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    /** The passage of the book. */
    public String getNoteText() {
        return noteText;
    }

    public void setNoteText(String noteText) {
        this.noteText = noteText;
    }

    public void setSelectedText(String text) {
        this.noteText = text;
    }

    public void setContent(String text) {
        // Writes noteContent, the user's text, just as setNoteContent does; the passage is set
        // with setNoteText or setSelectedText.
        this.noteContent = text;
    }

    /** The note lists hand in the note table's MarkExcursion column under this name. */
    public void setCreateTime(long time) {
        // Goes to FavoriteItem's modified time, not to createTime; setMarkTime is what fills
        // createTime.
        setModifiedTime(time);
    }

    public void setMarkTime(long time) {
        this.createTime = time;
    }

    /** When the note was written or last changed. */
    public long getTime() {
        // A positive createTime wins; otherwise AppUtil parses the publisher string, which
        // setBookName fills, with the yyyy-MM-dd HH:mm:ss pattern.
        return createTime > 0 ? createTime : AppUtil.parseDateToMillis(getPublisher(), "yyyy-MM-dd HH:mm:ss");
    }

    public String getNoteTime() {
        // Formats getTime with that same pattern in the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(getTime()));
    }

    public void setLastReadTime(long time) {
        // A long kept only in this field; it is not the publisher string that getTime parses.
        this.lastReadTime = time;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setModifyTime(long time) {
        this.modifyTime = time;
    }

    public void setUpdateTime(long time) {
        this.updateTime = time;
    }

    public long getUpdateTime() {
        // Falls back to modifyTime when updateTime is 0 or negative.
        return updateTime > 0 ? updateTime : modifyTime;
    }

    public void setSyncState(int syncState) {
        this.syncState = syncState;
    }

    public void setSiteFlag(int siteFlag) {
        this.siteFlag = siteFlag;
    }

    public void setResType(int resType) {
        this.resType = resType;
    }

    public int getResType() {
        return resType;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
        // The site id is also handed to FavoriteItem as the group id, so the two hold the same
        // value after this call.
        setGroupId(siteId);
    }

    public String getWebBookId() {
        return webBookId;
    }

    public void setWebBookId(String webBookId) {
        this.webBookId = webBookId;
    }

    /** The note lists read the note's content column under this name too. */
    public String getWebBookSiteId() {
        // Shares noteContent: setWebBookSiteId replaces what setNoteContent or setContent stored,
        // and the reverse.
        return noteContent;
    }

    public void setWebBookSiteId(String webBookSiteId) {
        this.noteContent = webBookSiteId;
    }

    public boolean isChecked() {
        // Only a stored 1 counts as checked; setChecked(boolean) writes 1 or 0, and any other
        // value reads as false.
        return getChecked() == 1;
    }

    public void setChecked(boolean checked) {
        setChecked(checked ? 1 : 0);
    }

    public boolean isSelected() {
        // Selection and checking are the same state here.
        return isChecked();
    }

    public long getReadStartTime() {
        return readStartTime;
    }

    public void setReadStartTime(long time) {
        this.readStartTime = time;
    }

    public long getReadEndTime() {
        return readEndTime;
    }

    public void setReadEndTime(long time) {
        this.readEndTime = time;
    }
}
