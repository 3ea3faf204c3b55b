package com.tormelin.tts;

import java.util.ArrayList;

/** Collects text segments for playback and maps speech progress to text positions. */
public class TextSegmenter
{
    /**
     * The buffer and word-flag array are created at twice this size.
     */
    public static final int DEFAULT_CAPACITY = 256;

    /**
     * One flag per buffer character: true marks a word character, as opposed to a delimiter. The
     * array is sized in the constructor and grown when the buffer outgrows it.
     */
    private boolean[] wordFlags = null;

    /** Keeps track of buffer segments for playback. */
    public ArrayList<TextSegment> segments = null;

    /** Text buffer. */
    public StringBuffer text = null;

    /**
     * -1 means the word count has not been computed. findSpeakPosition fills it lazily, and
     * clear() resets it.
     */
    int wordCount = -1;
    private int lastSegmentIndex = -1;
    /**
     * cursor and wordsPassed carry the word scan across calls, so progress that keeps rising
     * resumes where it stopped.
     */
    int cursor = 0;
    int wordsPassed = 0;

    /** Constructor */
    public TextSegmenter()
    {
        text = new StringBuffer(DEFAULT_CAPACITY * 2);
        wordFlags = new boolean[DEFAULT_CAPACITY * 2];
    }

    /** Resets the text buffer. */
    public void clear()
    {
        // Segment objects are kept for reuse. Only lastSegmentIndex is rewound.
        text.delete(0, text.length());
        lastSegmentIndex = -1;
        wordCount = -1;
        cursor = 0;
        wordsPassed = 0;
    }

    /**
     * Determines whether there is any text to play.
     *
     * @return {@code true} if there is at least one segment holding text for the playback engine.
     */
    public boolean hasSegments()
    {
        return (lastSegmentIndex != -1);
    }

    /**
     * Inserts a text segment into the segment queue to be played.
     *
     * @param segmentId Segment ID.
     * @param txt Text to be played.
     * @param start Start offset in the source text buffer.
     * @param end End offset in the source text buffer.
     */
    public void appendSegment(long segmentId, String txt, int start, int end)
    {
        if (segments == null)
        {
            segments = new ArrayList<TextSegment>(10);
        }
        // Reuses a TextSegment slot from before the last clear() if one exists, avoiding a new
        // allocation.
        lastSegmentIndex++;
        if (segments.size() > lastSegmentIndex)
        {
            // The segment's offset is the buffer length before the text is appended, i.e. its
            // start in the playback buffer.
            segments.get(lastSegmentIndex).update(segmentId, start, end, text.length());
        }
        else
        {
            TextSegment segment = new TextSegment(segmentId, start, end, text.length());
            segments.add(segment);
        }
        text.append(txt);
    }

    /**
     * Gets the text buffer for playback.
     *
     * @return current text buffer
     */
    public final String getText()
    {
        return text.toString();
    }

    /**
     * Finds the segment index for the specified character offset in the playback buffer.
     *
     * @param offset Start/end offset.
     * @return Index of the segment in the segment queue that contains the character referred to
     *         by parameter {@code offset}, 0 if no segment reaches past it, or -1 if there are no
     *         segments.
     */
    public int findSegmentIndex(int offset)
    {
        if (segments != null)
        {
            int n = 0;
            // Adds up segment lengths until the total passes offset. Example: lengths 10 and 20
            // with offset 15 give a running total of 30 at x=1, so 1 is returned.
            for (int x = 0; x <= lastSegmentIndex; x++)
            {
                n += segments.get(x).getLength();
                if (n > offset)
                {
                    return x;
                }
            }
            return 0;
        }
        return -1;
    }

    /**
     * Maps a progress percentage to a position in the internal playback buffer.
     *
     * @param value Progress percentage.
     * @param skipNonWords {@code true} to map the percentage over the whole text length;
     *     {@code false} to count word characters only.
     * @return Spoken position, or -1 if none was found.
     */
    public int findSpeakPosition(int value, boolean skipNonWords)
    {
        // Characters not in this set are counted as word characters.
        String delims = "　「*_&…」\n\r/:-?. ";
        int length = text.length();
        int count = 0;
        // The count starts at -1 and is bumped once per word character, so it ends one below the
        // true count. Example: 5 word characters leave wordCount at 4.
        if (wordCount == -1)
        {
            if (wordFlags.length < length)
            {
                wordFlags = new boolean[length];
            }
            for (int index = 0; index < length; index++)
            {
                try
                {
                    // Any exception here is caught, so the loop goes on.
                    if (delims.indexOf("" + text.charAt(index)) == -1)
                    {
                        wordFlags[index] = true;
                        wordCount++;
                    }
                    else
                    {
                        wordFlags[index] = false;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }

        if (skipNonWords)
        {
            // Uses the raw length. Example: value 50 over a length of 200 gives 100, and 101 is
            // returned.
            count = value * length / 100;
            return count + 1;
        }

        // Example: wordCount 99 at value 50 gives a target of 99*50/100+1 = 50 words.
        int desiredWord = wordCount * value / 100 + 1;
        while (cursor < length)
        {
            if (wordsPassed == desiredWord)
            {
                return skipWhitespace(cursor);
            }
            // Never steps back. If the target lies behind the cursor, the scan runs to the end,
            // rewinds and returns -1.
            if (wordFlags[cursor++])
            {
                wordsPassed++;
            }
        }
        cursor = 0;
        wordsPassed = 0;
        return -1;
    }

    /**
     * Retrieves the offset of a text segment in the internal playback buffer.
     *
     * @param index Index of a segment in the segment buffer.
     * @return Segment offset or -1 if there are no segments.
     */
    public int getSegmentOffset(int index)
    {
        if (segments == null)
        {
            return -1;
        }
        int offset = 0;
        // A segment with the same ID as the first is offset by minus the first segment's source
        // start.
        if (segments.get(index).getSegmentId() == segments.get(0).getSegmentId())
        {
            offset = -1 * segments.get(0).getStart();
        }
        else
        {
            long currSegId = segments.get(index).getSegmentId();
            // Adds up the lengths of earlier segments with a different ID.
            for (int x = 0; x < index; x++)
            {
                if (currSegId != segments.get(x).getSegmentId())
                {
                    offset += segments.get(x).getLength();
                }
            }
        }
        return offset;
    }

    private int skipWhitespace(int pos)
    {
        int n = pos;
        // Stops at length-1, so the last index is returned even if it is whitespace.
        for (; n < text.length() - 1; n++)
        {
            if ((text.charAt(n) != '　') && (text.charAt(n) != ' ') && (text.charAt(n) != '\r')
                && (text.charAt(n) != '\n'))
            {
                return n;
            }
        }
        return n;
    }

    /**
     * Gets the current segment character offset.
     *
     * @param position Current position in the internal text buffer.
     * @return Character offset.
     */
    public int getOffsetInSegment(int position)
    {
        // Converts a buffer position to a position relative to its segment.
        return position - getSegmentOffset(findSegmentIndex(position));
    }

    /**
     * Returns the identifier of the specified segment if that segment exists in the playback
     * buffer, or -1 if it does not exist.
     *
     * @param index Index of a segment in the segment queue.
     * @return Segment identifier or -1 if the given segment does not exist.
     */
    public long getSegmentId(int index)
    {
        // Checks both the logical bound (lastSegmentIndex) and the list size, because the list can
        // hold reusable slots from before a clear().
        if ((segments == null) || (index > lastSegmentIndex) || (index < 0)
            || (index >= segments.size()))
        {
            return -1;
        }
        return segments.get(index).getSegmentId();
    }

    /**
     * Returns the identifier of current segment.
     *
     * @return Segment identifier or -1 if no such segment exists.
     */
    public long getCurrentSegmentId()
    {
        return getSegmentId(lastSegmentIndex);
    }

    /**
     * Returns the ending character offset of the last segment in the playback buffer.
     *
     * @return Segment ending offset, or -1 if there are no segments.
     */
    public int getLastSegmentEnd()
    {
        // Returns -1 when no segment is in use, including after clear().
        return ((segments == null) || (lastSegmentIndex < 0)) ? -1
            : segments.get(lastSegmentIndex).getEnd();
    }
}
