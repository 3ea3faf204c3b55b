/*
 * An ArrayList of track ids that starts with exactly one element, the given id. It also keeps the
 * manager and that id as fields.
 */
package com.ximalaya.ting.android.download;

import java.util.ArrayList;

class SingleIdListA extends ArrayList<Long> {

        final DownloadManager owner;

        final long trackId;

        SingleIdListA(final DownloadManager manager, final long trackId) {
            super();
            this.owner = manager;
            this.trackId = trackId;
            add(trackId);
        }
    }
