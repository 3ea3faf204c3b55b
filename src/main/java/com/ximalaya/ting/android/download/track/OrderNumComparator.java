/*
 * Orders tracks by order number; ascending numbers 3 and 7 return 3 - 7 = -4, which puts the first
 * track earlier, and the descending form negates this result.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;

final class OrderNumComparator implements Comparator<Track> {
    final boolean ascending;

    OrderNumComparator(boolean ascending){
        this.ascending = ascending;
    }
    @Override
    public int compare(Track o1, Track o2) {
        return compareTracks(o1,o2);
    }

    public int compareTracks(Track o1, Track o2) {
        return (ascending ? o1.getOrderNum()-o2.getOrderNum() : o2.getOrderNum()-o1.getOrderNum());
    }
}
