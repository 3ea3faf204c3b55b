/*
 * One eager singleton holding a single shared reference: saveTrackLists replaces it and
 * getTrackLists hands back that same list, which is null before the first save; nothing
 * synchronizes access.
 */
package com.tormelin.realvoice.cache;

import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.List;

/**
 * The pages of tracks of the album being played, handed between the Ximalaya player and its
 * chapter list screen.
 */
public class TrackListCache {

	private static final TrackListCache instance = new TrackListCache();

	private List<TrackList> trackLists;

	public static TrackListCache getInstance() {
		return instance;
	}

	public List<TrackList> getTrackLists() {
		return trackLists;
	}

	public void saveTrackLists(List<TrackList> trackLists) {
		this.trackLists = trackLists;
	}
}
