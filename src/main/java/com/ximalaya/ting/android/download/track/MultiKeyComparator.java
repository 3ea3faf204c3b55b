/*
 * Compares tracks by an ordered list of sort keys and moves on to the next key only when the
 * current one ties.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;

final class MultiKeyComparator implements Comparator<Track> {
    /**
     * Stored as passed, not copied; its iteration order sets key priority, and a value of true
     * means ascending while false means descending.
     */
    final LinkedHashMap<Integer, Boolean> sortKeys;

    MultiKeyComparator(LinkedHashMap<Integer, Boolean> sortKeys){
        this.sortKeys = sortKeys;
    }

    @Override
    public int compare(Track o1, Track o2) {
        return compareByKeys(o1,o2);
    }

    /**
     * Example: with keys {SORT_ORDER_NUM: true, SORT_DOWNLOAD_TIME: false}, equal order numbers
     * tie at 0, and download times 100 and 300 then give 300 - 100 = 200, so o1 sorts after o2. A
     * key that matches no constant leaves res at 0.
     */
    public int compareByKeys(Track o1, Track o2){
        int res = 0;
        for (Map.Entry<Integer, Boolean> entry : sortKeys.entrySet()){
            if(res != 0){ //如果上一个排序键的比较结果为0表示相等,则继续比较下一个排序键
                break;
            }
            if(entry.getKey() == TrackComparators.SORT_DOWNLOAD_TIME){
                long diff = (entry.getValue() ? o1.getDownloadCreated()-o2.getDownloadCreated() : o2.getDownloadCreated()-o1.getDownloadCreated());
                if(diff >= Integer.MAX_VALUE){
                    res = 1;
                }else if(diff <= Integer.MIN_VALUE){
                    res = -1;
                }else{
                    res = (int) diff;
                }
            }
            if(res != 0){break;}
            if(entry.getKey() == TrackComparators.SORT_ORDER_POSITION){
                res = (entry.getValue() ? o1.getOrderPositon()-o2.getOrderPositon() : o2.getOrderPositon()-o1.getOrderPositon());
            }
            if(res != 0){break;}
            if(entry.getKey() == TrackComparators.SORT_ORDER_NUM){
                res = (entry.getValue() ? o1.getOrderNum()-o2.getOrderNum() : o2.getOrderNum()-o1.getOrderNum());
            }
            if(res != 0){break;}
        }
        return res;
    }
}
