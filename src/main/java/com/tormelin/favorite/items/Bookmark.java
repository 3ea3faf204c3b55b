package com.tormelin.favorite.items;

/**
 * 书中标记的一段文字（划线/笔记），起止为文中偏移。
 * The readers draw it by its range and colour; the note table keeps it by its id.
 */
public class Bookmark {
    private int id;
    private long start;
    private long end;
    private int color;
    private int colorIndex;
    private int type;
    private String noteContent;
    private long readStartTime;
    private long readEndTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNoteId(int id) {
        this.id = id;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getBegin() {
        return start;
    }

    public long getPosition() {
        return start;
    }

    public long getStartLocation() {
        return start;
    }

    public long getStartOffset() {
        return start;
    }

    public void setStartOffset(long start) {
        this.start = start;
    }

    public long getNoteBeginLocation() {
        return start;
    }

    public void setNoteBeginLocation(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getEndLocation() {
        return end;
    }

    public long getEndOffset() {
        return end;
    }

    public void setEndOffset(long end) {
        this.end = end;
    }

    public long getNoteEndLocation() {
        return end;
    }

    public void setNoteEndLocation(long end) {
        this.end = end;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** Index of the colour in the theme's colour list. */
    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNoteType(int type) {
        this.type = type;
    }

    public String getNoteContent() {
        return noteContent;
    }

    public void setNoteContent(String noteContent) {
        this.noteContent = noteContent;
    }

    public void setContent(String content) {
        this.noteContent = content;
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
