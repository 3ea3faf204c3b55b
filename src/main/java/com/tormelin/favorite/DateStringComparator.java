/*
 * Orders BookMarkItems by their mark-time strings, newest first. Items lacking a time are placed
 * after all dated ones.
 */
package com.tormelin.favorite;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;

import com.tormelin.favorite.items.BookMarkItem;

class DateStringComparator implements Comparator{
    final BaseBookMarkFragment owner;

    DateStringComparator(BaseBookMarkFragment owner){
        this.owner = owner;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByDate((BookMarkItem) lhs, (BookMarkItem) rhs);
    }

    public int compareByDate(BookMarkItem oldInfo,BookMarkItem oldInfo1) {
        int result;

        String newInfoRebuildDate = oldInfo.getMarkTime();
        String oldInfoRebuildDate = oldInfo1.getMarkTime();
        // Example: the left item has no time and the right item has one, so the result is 1 and
        // the left item sorts after the right; two missing times compare as equal.
        if (newInfoRebuildDate == null && oldInfoRebuildDate != null){
            result = 1;
        }else if (newInfoRebuildDate != null && oldInfoRebuildDate == null){
            result = -1;
        }else if (newInfoRebuildDate == null && oldInfoRebuildDate == null){
            result = 0;
        }else{
            SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar c1 = Calendar.getInstance();
            Calendar c2 = Calendar.getInstance();
            try {
                // If a string fails to parse, its Calendar keeps the current time set by
                // getInstance, so that item compares as the present moment.
                c1.setTime(sf.parse(newInfoRebuildDate));
                c2.setTime(sf.parse(oldInfoRebuildDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Negating compareTo reverses ascending order, so the later time gives -1 and sorts
            // first.
            result = c1.compareTo(c2) * -1;
        }
        return result;
    }
}
