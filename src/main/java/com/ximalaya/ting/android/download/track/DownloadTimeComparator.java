/*
 * Orders tracks by download creation time, ascending or descending.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;

final class DownloadTimeComparator implements Comparator<Track> {
    final boolean ascending;

    DownloadTimeComparator(boolean ascending){
        this.ascending = ascending;
    }
    @Override
    public int compare(Track o1, Track o2) {
        return compareTracks(o1,o2);
    }

    /**
     * The difference is taken as a long and clamped to ±1 once it leaves the int range: ascending
     * times 1000 and 400 give 600, while a gap of 3000000000 gives 1.
     */
    public int compareTracks(Track o1, Track o2) {
        long diff = (ascending ? o1.getDownloadCreated()-o2.getDownloadCreated() : o2.getDownloadCreated()-o1.getDownloadCreated());
        if(diff >= Integer.MAX_VALUE){
            return 1;
        }else if(diff <= Integer.MIN_VALUE){
            return -1;
        }else{
            return (int) diff;
        }

    }
}
