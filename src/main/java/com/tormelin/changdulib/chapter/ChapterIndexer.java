/*
 * Scans a text file line by line through a BufferedLineFile and collects lines that look like
 * chapter headings into a list of ChapterEntry records, each holding the file pointer where that
 * chapter starts. getChapters drives the run: parseChapters reads bounded lines and records each
 * line's start and end pointers, handleLine screens short lines, and checkLine passes candidates
 * through handleAfterMarker, handleSeparator and splitTitle to match a marker, number and
 * separator pattern, or falls back to numbered lines, with addChapter storing each hit. After the
 * scan the reader is closed and filterChapters drops part markers and duplicates. Progress goes to
 * an optional Handler on a 0 to 78 scale, and the cancel or pause flags end the scan and leave the
 * list null.
 */
package com.tormelin.changdulib.chapter;

import android.os.Handler;

import com.tormelin.changdulib.io.BufferedLineFile;
import com.tormelin.changdulib.util.AppUtils;
import com.tormelin.changdulib.util.Logger;

import java.io.IOException;
import java.util.ArrayList;

public class ChapterIndexer {
    /**
     * Passed to readLineBounded as the bound for every line read during the scan.
     */
    private static final long CHUNK_SIZE = 144;

    /**
     * A candidate line ending in any of these chars, ASCII '.', ',', '!', '?' and ';' among them,
     * is never taken as a heading.
     */
    private static char[] TRAILING_CHARS = new char[] {
            '\u3002', '\uff0c', '\uff01', '\uff1f', '\uff1b', '\u2026', '\u201d',
            '.', ',', '!', '?', ';'
    };

    /**
     * Chars accepted after a chapter number; handleSeparator records the last one in a run, and
     * splitTitle checks for more of them to decide whether a second heading follows on the same
     * line.
     */
    private static char[] SEPARATOR_CHARS = new char[] {
            '\u7ae0', '\u8282', '\u5377', '\u90e8', '\u56de', '\u96c6', '\u7bc7'
    };

    /**
     * ASCII and full-width digits; checkLine searches for these before falling back to
     * CHINESE_NUMBER_CHARS.
     */
    private static char[]  NUMBER_CHARS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            '\uff10', '\uff11', '\uff12', '\uff13', '\uff14', '\uff15', '\uff16', '\uff17', '\uff18', '\uff19'
    };

    private static char[]  CHINESE_NUMBER_CHARS = new char[] {
            '\u3007', '\u96f6', '\u4e00', '\u4e8c', '\u4e09', '\u56db', '\u4e94', '\u516d', '\u4e03', '\u516b',
            '\u4e5d', '\u5341', '\u767e', '\u5343', '\u4e07', '\u4e24'
    };

    /**
     * Searched in order by startsWithPrefix; the first entry found anywhere in a line decides
     * which prefix the whole line is checked against.
     */
    private static String[]  LINE_PREFIXES = new String[] {
            "", "", "", "",
            "", "", "", ""
    };

    /**
     * Rebuilt by each parse and set to null when a scan stops on cancel or pause, so getChapters
     * then returns null.
     */
    private ArrayList<ChapterEntry> chapters = new ArrayList<ChapterEntry>();

    private boolean cancelled = false;

    private boolean paused = false;

    private BufferedLineFile reader;

    /**
     * File pointer before the current line; addChapter stores it as a chapter's offset and then
     * moves it to lineEnd, so a second chapter found on the same line gets that line's end as its
     * offset.
     */
    private long lineStart;
    private long lineEnd;
    /**
     * Counts every line read, so while a line is handled it holds that line's 1-based number;
     * isDuplicate compares it across entries.
     */
    private int lineIndex;
    private int readMode;

    /**
     * A marker heading needs this char followed by a number and a separator; splitTitle also
     * splits a line at a later occurrence of it.
     */
    private static char CHAPTER_MARKER = '\u7b2c';

    private Handler handler = null;
    /**
     * Last value sent; setHandler resets it to 0, so after a new handler is set any nonzero value
     * is sent.
     */
    private int lastProgress;

    /**
     * One detected heading: offset is the pointer where it starts, text the trimmed line, title a
     * slice of that line, index the line number, and position the separator's index in text, or -1
     * when none was found, in which case separator keeps its default value.
     */
    public class ChapterEntry
    {
        public long offset;
        public String title;
        public String text;
        public int index;
        public char separator;
        public int position;

        public ChapterEntry() {}
    }

    public ChapterIndexer(BufferedLineFile reader, int readMode)
    {
        this.reader = reader;
        // The encoding mode is applied to the reader here, before any line is read.
        this.reader.setEncodingType(readMode);
        this.readMode = readMode;
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
        this.lastProgress = 0;
    }

    public void setCancelled(boolean cancelled)
    {
        this.cancelled = cancelled;
    }

    public boolean isCancelled()
    {
        return this.cancelled;
    }

    public void setPaused(boolean paused)
    {
        this.paused = paused;
    }

    public boolean isPaused()
    {
        return this.paused;
    }

    public ArrayList<ChapterEntry> getChapters()
    {
        // Runs the whole scan synchronously on each call and closes the reader at its end; the
        // result is null when the scan was cancelled or paused.
        this.parseChapters();

        return this.chapters;
    }

    private void sendProgress(int progress)
    {
        // Sends only when the value differs from the last one sent, so repeated values give a
        // single message, and nothing is sent without a handler; the value arrives as the
        // message's what field.
        if(this.lastProgress != progress && this.handler != null)
        {
            // there is progress
            this.handler.sendEmptyMessage(progress);
            this.lastProgress = progress;
        }
    }

    private boolean containsChar(char inChar, char[] checkList)
    {
        boolean isFound = false;

        for(int k = 0; k < checkList.length; k++)
        {
            if(checkList[k] == inChar)
            {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * Takes the first LINE_PREFIXES entry that occurs in the line; if it has any chars, the line
     * qualifies only when each of its chars is ':' or appears in that prefix, and it is then
     * recorded at once as a chapter titled with the whole line. Otherwise it returns false.
     */
    private boolean startsWithPrefix(String line)
    {
        boolean verified = false;

        String prefix = "";

        for(int k = 0; k < LINE_PREFIXES.length; k++)
        {
            if(line.indexOf(LINE_PREFIXES[k]) != -1)
            {
                prefix = LINE_PREFIXES[k];
                break;
            } 
        }

        if(prefix.length() > 0)
        {
            for(int i = 0; i < line.length(); i++)
            {
                if(line.charAt(i) == ':')
                {
                    continue;
                }

                if(prefix.indexOf(line.charAt(i)) != -1) {
                    continue;
                }
                else
                {
                    return verified;
                }
            }

            verified = true;

            // Treat this line as a chapter
            addChapter(line, -1, 0, -1);
        }

        return verified;
    }

    /**
     * Records a chapter whose title is line from title_start up to title_end, or to the end of the
     * line when title_end is -1; a separator_index other than -1 supplies both the separator char
     * and position. An out-of-range start returns before lineStart moves, so the next accepted hit
     * still gets this line's offset.
     */
    private void addChapter(String line, int separator_index, 
                            int title_start, int title_end)
    {
        if(title_start >= line.length())
        {
            // invalid start
            return;
        }

        ChapterEntry chapter = new ChapterEntry();

        chapter.offset = this.lineStart;
        // Later hits on the same line, from splitTitle's recursion, therefore record this line's
        // end as their offset.
        this.lineStart = this.lineEnd;
        chapter.index = this.lineIndex;

        if(separator_index != -1)
        {
            chapter.separator = line.charAt(separator_index);
        }

        if(title_end == -1)
        {
            chapter.title = line.substring(title_start);
        }
        else
        {
            chapter.title = line.substring(title_start, title_end);
        }

        chapter.position = separator_index;
        chapter.text = line;

        this.chapters.add(chapter);
    }

    /**
     * Returns the index of the first char of line that appears in chars, or -1; for example with
     * NUMBER_CHARS, "ab3c5" gives 2.
     */
    private int indexOfAnyChar(String line, char[] chars)
    {
        int position = -1;

        int line_length = line.length();

        for(int k = 0; k < line_length; k++)
        {
            char current = line.charAt(k);

            if(this.containsChar(current, chars))
            {
                position = k;
                break;
            }
        }

        return position;
    }

    private boolean isPartMarker(ChapterEntry chapter)
    {
        boolean part_marker = false;

        if(chapter.separator == '\u90e8' && chapter.position < chapter.text.length() - 1)
        {
            char next_char = chapter.text.charAt(chapter.position + 1);
            if(next_char == '\u5206' || next_char == '\u4efd')
            {
                part_marker = true;
            }
        }

        return part_marker;
    }

    /**
     * Compares only against entries before position, which filterChapters has already kept, so the
     * first of a group survives. An entry is a duplicate when an earlier one came from the same
     * line with the same separator char, or has the same title while this title is only a slice of
     * its line; a title equal to its whole line is never dropped for a title match.
     */
    private boolean isDuplicate(ChapterEntry chapter, int position)
    {
        boolean duplicate = false;

        for(int k = 0; k < position; k++)
        {
            ChapterEntry previous = this.chapters.get(k);

            if(previous.index == chapter.index && previous.separator == chapter.separator)
            {
                duplicate = true;
                break;
            }
            else if(previous.title.equals(chapter.title) && !chapter.title.equals(chapter.text))
            {
                duplicate = true;
                break;
            }
        }

        return duplicate;
    }

    private void parseChapters() {
        try {

            Logger.info("$$  SmartChapter indetify begin ......");

            int dp = 0;
            int last_dp = 0;
            int maxSize = 0;

            // The total length is the denominator for the 0 to 60 scan progress.
            maxSize = (int)this.reader.length();

            this.chapters.clear();

            this.lineIndex = 0;

            String line_char = "";

            for(;;) {
                // stop when cancelled or paused
                if(this.cancelled || this.paused)
                {
                    // A null list marks the scan as stopped early; filterChapters checks for it.
                    this.chapters = null;
                    break;
                }

                // The pointers read around each line give the range that addChapter uses for
                // offsets.
                this.lineStart = this.reader.getFilePointer();
                line_char = this.reader.readLineBounded(CHUNK_SIZE);

                if(line_char != null)
                {
                    this.lineEnd = this.reader.getFilePointer();

                    if(this.handler != null)
                    {
                        // The scan covers 0 to 60 of the progress scale; for example, a lineEnd of
                        // 500 in a file of length 1000 gives 30.
                        dp = (int)(60 * (((double)this.lineEnd) / (double)maxSize));

                        if(dp != last_dp)
                        {
                            // The value computed on an earlier line is sent before dp replaces it.
                            this.sendProgress(last_dp);
                            last_dp = dp;
                        }
                    }

                    // Counted before the length check, so skipped lines still advance the line
                    // number.
                    this.lineIndex ++;

                    // Only lines of 1 to 36 chars before trimming are tried as headings, and
                    // longer lines are passed over.
                    if(line_char.length() > 0 && line_char.length() <= 36)
                    {
                        line_char = AppUtils.trimSpaces(line_char);

                        if(line_char.length() > 0)
                        {
                            // valid line, check it for a chapter title
                            this.handleLine(line_char, last_dp);
                        }
                    }
                }
                else
                {
                    // reached end of file
                    this.sendProgress(60);

                    break;
                }
            }

            // Both the normal end and a cancel leave the loop by break and reach this close; an
            // IOException skips the close and the filtering.
            this.reader.close();

            this.filterChapters();

            Logger.info("$$  SmartChapter indetify end ......");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * While no chapter has been found and progress is below 10 on the 0 to 60 scale, about the
     * first sixth of the file, a line is first tried as a prefix heading and is not parsed further
     * if it matches. Other lines are dropped when wrapped in paired brackets or ending in
     * TRAILING_CHARS, and checkLine decides the rest.
     */
    private final void handleLine(String line, int dp)
    {
        boolean parsable = true;

        if(dp < 10 && this.chapters.size() == 0) {
            // special File type, LINE_PREFIXES
            parsable = !startsWithPrefix(line);
        }

        if(parsable) {
            if(line.charAt(0) == '\uff08' && 
               line.charAt(line.length() - 1) == '\uff09') {
                return;
            }

            if(line.charAt(0) == '(' && line.charAt(line.length() - 1) == ')')
            {
                return;
            }

            if(this.containsChar(line.charAt(line.length() - 1), TRAILING_CHARS))
            {
                return;
            }

            // can reach the line head
            this.checkLine(line);
        }
    }

    /**
     * A marker line needs at least two chars after the marker: in a 5-char line a marker at index
     * 2 passes and one at index 3 does not. Lines without the marker are tested for a leading
     * number instead.
     */
    private void checkLine(String line)
    {
        int marker_index = line.indexOf(CHAPTER_MARKER);

        if(marker_index != -1)
        {
            // found marker, check next char except a space
            if(marker_index < line.length() - 2)
            {
                this.handleAfterMarker(line, marker_index);
            }
        }
        else
        {
            // No marker found, check numbers
            int number_start = this.indexOfAnyChar(line, NUMBER_CHARS);
            boolean foundNum = number_start != -1;

            if(!foundNum)
            {
                // The CHINESE_NUMBER_CHARS fallback runs only when no ASCII or full-width digit
                // occurs anywhere in the line.
                number_start = this.indexOfAnyChar(line, CHINESE_NUMBER_CHARS);
                foundNum = number_start != -1;
            }

            if(foundNum)
            {
                boolean valid = true;

                if(number_start == 0)
                {
                    // the first char is a number
                    if(number_start == line.length() - 1)
                    {
                        // only have one char, that's OK
                    }
                    else
                    {
                        int k;
                        for(k = number_start + 1; k < line.length(); k++)
                        {
                            char check_char = line.charAt(k);

                            if(this.containsChar(check_char, NUMBER_CHARS) || 
                               this.containsChar(check_char, CHINESE_NUMBER_CHARS))
                            {
                                continue;
                            }

                            if(line.charAt(k) == ' ' || line.charAt(k) == ':' ||
                            		line.charAt(k) == '\uff1a' || line.charAt(k) == '\u3001')
                            {
                                break;
                            }
                            else
                            {
                                valid = false;
                                break;
                            }
                        }

                        if(k >= line.length())
                        {
                            // the line holds nothing but numbers
                            valid = false;
                        }
                    }

                    if(valid)
                    {
                        // The title starts at the number at index 0, so it is the whole line.
                        addChapter(line, -1, number_start, -1);
                    }
                }
                else if(number_start == 1)
                {
                    if(line.charAt(0) == '\u5377')
                    {
                        // The char at index 0 is stored as separator with position 0, and the
                        // title is the whole line.
                        addChapter(line, 0, 0, -1);
                    }
                }
            }
        }
    }

    private void skip(){
    }

    /**
     * Walks past the marker skipping spaces and moves stop_position along a run of number chars
     * until the first other char, so it ends on the last number char; if the first non-space char
     * is not a number, nothing is added. For a marker followed by ' ', '1', '2' and a separator,
     * stop_position lands on '2'.
     */
    private void handleAfterMarker(String line, int marker_index)
    {
        int stop_position = -1;

        for(int k = marker_index + 1; k < line.length(); k++)
        {
            char current_char = line.charAt(k);

            if(current_char == ' ')
            {
                // skip the ' ', continue
                continue;
            }

            // found a meaningful char
            boolean stop_loop = true;

            if(this.containsChar(current_char, NUMBER_CHARS))
            {
                // it is a number
                stop_loop = false; 
                stop_position = k;
            }
            else if(this.containsChar(current_char, CHINESE_NUMBER_CHARS))
            {
                stop_loop = false;
                stop_position = k;
            }

            if(stop_loop)
            {
                break;
            }
        }

        if(stop_position != -1)
        {
            this.handleSeparator(line, stop_position);
        }
    }

    /**
     * title_start here is the index of the last number char. From the next char it skips spaces
     * and records the last char of a run of SEPARATOR_CHARS, the first other char ends the run,
     * and with no separator the line yields nothing.
     */
    private void handleSeparator(String line, int title_start)
    {
        if(title_start >= line.length())
        {
            // invalid position
            return;
        }

        int separator = -1;

        for(int k = title_start + 1; k < line.length(); k++)
        {
            char current_char = line.charAt(k);

            if(current_char == ' ')
            {
                // skip the ' ', continue
                continue;
            }

            // found a meaningful char
            if(this.containsChar(current_char, SEPARATOR_CHARS))
            {
                separator = k;
            }
            else
            {
                break;
            }
        }

        if(separator != -1)
        {
            this.splitTitle(line, separator);

        }
    }

    /**
     * title_start is the separator's index. When the marker occurs again after it and some
     * separator char follows the current one, the title is cut just before that marker; otherwise
     * it runs to the end of the line. The title always starts at index 0, and any later marker
     * sends the rest of the line back through checkLine, so one line can give several chapters.
     */
    private void splitTitle(String line, int title_start)
    {
        int title_end = -1;

        int next_marker = line.indexOf(CHAPTER_MARKER, title_start);

        if(next_marker != -1 && next_marker >= title_start)
        {
            // there is another marker, so check if there is another 
            // separator after this position
            int sep_position = this.indexOfAnyChar(line.substring(title_start + 1), SEPARATOR_CHARS);
            if(sep_position != -1)
            {
                title_end = next_marker;
            }
        }

        if(title_end == -1)
        {
            // take the rest of the line
            title_end = line.length();
        }

        // this line is a chapter
        this.addChapter(line, title_start, 0, title_end);

        if(next_marker != -1 && next_marker >= title_start)
        {
            // check next chapter
            String subline = line.substring(next_marker);

            // The recursion works on a substring that starts with the marker, so that chapter's
            // position and title are relative to the substring, and its offset is this line's end
            // because addChapter already advanced lineStart.
            this.checkLine(subline);
        }
    }

    // drop part markers and duplicate chapters
    private void filterChapters()
    {
        // k advances only when an entry is kept, because remove(k) shifts the next entry into slot
        // k; the null check covers a scan stopped by cancel or pause.
        int k = 0;

        while(this.chapters != null && k < this.chapters.size())
        {
            ChapterEntry current = this.chapters.get(k);

            if(this.isPartMarker(current) || this.isDuplicate(current, k))
            {
                this.chapters.remove(k);
            }
            else
            {
                k++;
            }

            // Filtering maps to 60 to 78; for example, k of 5 with 10 entries sends 69.
            float percent = ((float)k)/((float)this.chapters.size());
            this.sendProgress(60 + (int)(18 * percent));
        }

        this.sendProgress(78);
    }
}
