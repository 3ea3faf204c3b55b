/*
 * A BookNote as the readers see it: its many start and end accessors all read or write the
 * inherited begin and end locations. getType and setType use the note type. colorIndex stores a
 * position in a colour list beside the inherited colour value.
 */
package com.tormelin.favorite.items;

/**
 * 书中标记的一段文字（划线/笔记），起止为文中偏移。
 * The readers draw it by its range and colour; the note table keeps it by its id. It is a BookNote,
 * so the note table saves it as one; the names below are the ones the readers use for its range.
 */
public class Bookmark extends BookNote {
    private static final long serialVersionUID = 1L;

    /**
     * Separate from BookNote's color; setting one does not change the other.
     */
    private int colorIndex;

    public void setNoteId(int id) {
        setId(id);
    }

    public long getStart() {
        return getNoteBeginLocation();
    }

    public void setStart(long start) {
        setNoteBeginLocation(start);
    }

    public long getBegin() {
        return getNoteBeginLocation();
    }

    public long getPosition() {
        return getNoteBeginLocation();
    }

    public long getStartLocation() {
        return getNoteBeginLocation();
    }

    public long getStartOffset() {
        return getNoteBeginLocation();
    }

    public void setStartOffset(long start) {
        setNoteBeginLocation(start);
    }

    public long getEnd() {
        return getNoteEndLocation();
    }

    public void setEnd(long end) {
        setNoteEndLocation(end);
    }

    public long getEndLocation() {
        return getNoteEndLocation();
    }

    public long getEndOffset() {
        return getNoteEndLocation();
    }

    public void setEndOffset(long end) {
        setNoteEndLocation(end);
    }

    /** Index of the colour in the theme's colour list. */
    public int getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
    }

    public int getType() {
        // Maps onto noteType, so setType and setNoteType write the same value.
        return getNoteType();
    }

    public void setType(int type) {
        setNoteType(type);
    }

    /** For a mark the content is what the user wrote (BookNote's setContent sets the passage). */
    @Override
    public void setContent(String content) {
        // Writes noteContent, the same field that BookNote's own setContent writes, so this
        // override behaves just as the inherited method does.
        setNoteContent(content);
    }
}
