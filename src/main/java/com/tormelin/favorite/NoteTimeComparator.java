/*
 * Sorts BookNotes by note time, parsed with the supplied date format, newest first. Notes with
 * equal times are ordered by id.
 */
package com.tormelin.favorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.favorite.items.BookNote;

class NoteTimeComparator implements Comparator{
    final BookNoteListFragment owner;
    final SimpleDateFormat format;

    NoteTimeComparator(BookNoteListFragment owner, SimpleDateFormat format){
        this.owner = owner;
        this.format = format;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByTime((BookNote) lhs, (BookNote) rhs);
    }

    public int compareByTime(BookNote info1, BookNote info2){
        int compare = 0;
        try {
            // Example: equal times with ids 4 and 7 give 7 - 4 = 3, so the note with id 7 comes
            // first.
            long time1 = format.parse(info1.getNoteTime()).getTime();
            long time2 = format.parse(info2.getNoteTime()).getTime();
            // newest first; a plain int cast of the difference can overflow
            if(time1 != time2)
                compare = time2 > time1 ? 1 : -1;
            else
                compare = info2.getId() - info1.getId();
        }catch (ParseException e){
            // If either time fails to parse, the pair compares as equal (0).
            LogUtil.error(e);
        }
        return compare;
    }
}
