/*
 * An id list whose constructor adds just the given track id. The manager and the id remain
 * available as fields.
 */
package com.ximalaya.ting.android.download;

import java.util.ArrayList;

class SingleIdListE extends ArrayList<Long> {

        final DownloadManager owner;

        final long trackId;

        SingleIdListE(final DownloadManager manager, final long trackId) {
            super();
            this.owner = manager;
            this.trackId = trackId;
            add(trackId);
        }
    }
