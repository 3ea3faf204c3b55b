/*
 * Immutable pair of a track id and a url, built when a task starts.
 */
package com.ximalaya.ting.android.download.task.model;

/**
 * Names one download task: the track and the url it is fetched from.
 */
public class TaskKey {

    public final long trackId;

    public final String url;

    public TaskKey(long trackId, String url) {
        this.trackId = trackId;
        this.url = url;
    }
}
