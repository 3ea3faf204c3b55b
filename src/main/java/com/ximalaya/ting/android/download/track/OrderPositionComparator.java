/*
 * Orders tracks by their getOrderPositon value; with ascending positions 5 and 2, compareTracks
 * returns 3, which puts the second track first, and descending swaps the operands.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.Comparator;

final class OrderPositionComparator implements Comparator<Track> {
    final boolean ascending;

    OrderPositionComparator(boolean ascending){
        this.ascending = ascending;
    }
    @Override
    public int compare(Track o1, Track o2) {
        return compareTracks(o1,o2);
    }

    public int compareTracks(Track o1, Track o2) {
        return (ascending ? o1.getOrderPositon()-o2.getOrderPositon() : o2.getOrderPositon()-o1.getOrderPositon());
    }
}
