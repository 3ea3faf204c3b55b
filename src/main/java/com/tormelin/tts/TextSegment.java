package com.tormelin.tts;

/** A segment of text queued for playback. */
public class TextSegment
{
    // ====================================================================
    // Fields
    // ====================================================================

    private long segmentId;
    /**
     * Set to end - start, in source characters.
     */
    private int length;
    private int start;
    private int end;
    /**
     * Start of the segment in the playback buffer.
     */
    private int offset;

    // ====================================================================
    // Constructor
    // ====================================================================

    /**
     * Creates a new text segment.
     *
     * @param segmentId Segment identifier.
     * @param start Starting offset in the source text buffer.
     * @param end Ending offset in the source text buffer.
     * @param offset Starting offset in the target text buffer.
     */
    public TextSegment(long segmentId, int start, int end, int offset)
    {
        this.segmentId = segmentId;
        // Negative if end < start. No check is made.
        this.length = end - start;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    /**
     * Updates an existing text segment.
     *
     * @param segmentId Segment identifier.
     * @param start Starting offset in the source text buffer.
     * @param end Ending offset in the source text buffer.
     * @param offset Starting offset in the target text buffer.
     */
    public void update(long segmentId, int start, int end, int offset)
    {
        // Replaces all fields so that pooled segments can be reused by TextSegmenter.
        this.segmentId = segmentId;
        this.length = end - start;
        this.start = start;
        this.end = end;
        this.offset = offset;
    }

    /**
     * Returns the ID of this segment.
     *
     * @return the segment ID
     */
    public final long getSegmentId()
    {
        return segmentId;
    }

    /**
     * Returns the starting offset of this segment in the source text buffer.
     *
     * @return the starting offset.
     */
    public final int getStart()
    {
        return start;
    }

    /**
     * Returns the ending offset of this segment in the source text buffer.
     *
     * @return the ending offset.
     */
    public final int getEnd()
    {
        return end;
    }

    /**
     * Returns the length of this segment.
     *
     * @return the length.
     */
    public final int getLength()
    {
        return length;
    }

    /**
     * Returns the starting offset of this segment in the target text buffer.
     *
     * @return the starting offset.
     */
    public final int getOffset()
    {
        return offset;
    }
}
