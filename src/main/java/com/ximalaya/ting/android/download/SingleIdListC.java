/*
 * An ArrayList of ids that begins holding one element, the constructor's track id. The manager and
 * the id are stored alongside.
 */
package com.ximalaya.ting.android.download;

import java.util.ArrayList;

class SingleIdListC extends ArrayList<Long> {

        final DownloadManager owner;

        final long trackId;

        SingleIdListC(final DownloadManager manager, final long trackId) {
            super();
            this.owner = manager;
            this.trackId = trackId;
            add(trackId);
        }
    }
