/*
 * Factory for track comparators that sort by download time, order position, order number, or a
 * ranked mix of these keys named by the SORT_ constants.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;
import java.util.LinkedHashMap;

public class TrackComparators {
    public static final int SORT_DOWNLOAD_TIME = 1;
    public static final int SORT_ORDER_POSITION = 2;
    public static final int SORT_ORDER_NUM = 3;

    /**
     * A null or empty map is rejected with IllegalArgumentException; the LinkedHashMap parameter
     * type lets its insertion order decide which key is compared first.
     */
    public static Comparator<Track> multiKey(LinkedHashMap<Integer,Boolean> sortKeys){
        if(sortKeys == null || sortKeys.isEmpty()){
            throw new IllegalArgumentException("sortType 不能为空");
        }
        return new MultiKeyComparator(sortKeys);
    }

    public static Comparator<Track> byDownloadTime(boolean isAsc){
        return new DownloadTimeComparator(isAsc);
    }

    public static Comparator<Track> byOrderPosition(boolean isAsc){
        return new OrderPositionComparator(isAsc);
    }

    public static Comparator<Track> byOrderNum(boolean isAsc){
        return new OrderNumComparator(isAsc);
    }

}
