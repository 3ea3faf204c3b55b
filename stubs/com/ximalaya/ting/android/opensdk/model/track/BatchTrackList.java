// Stand-in for the Ximalaya open SDK's data model: tracks fetched by their ids.
package com.ximalaya.ting.android.opensdk.model.track;

import java.util.List;

public class BatchTrackList {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
