/*
 * Base for objects bound to a single track that receive TrackDownloadListener events; subclasses
 * supply refresh and the listener methods.
 */
package com.ximalaya.ting.android.download.track;

import com.ximalaya.ting.android.opensdk.model.track.Track;

public abstract class TrackHolder  implements TrackDownloadListener{
    private Track track;

    public TrackHolder(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    /**
     * Called when the downloaded tracks change, so the holder can show the track's new state.
     */
    public abstract void refresh();

    /**
     * Equality and hashing are final and delegate to the track, so holders for equal tracks are
     * equal; when the track is null, hashCode falls back to identity.
     */
    @Override
    public final boolean equals(Object obj) {

        if(obj != null && obj instanceof TrackHolder){
            TrackHolder src = (TrackHolder) obj;
            if(src.getTrack() != null){
                return src.getTrack().equals(track);
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return track != null ? track.hashCode() : super.hashCode();
    }

}
