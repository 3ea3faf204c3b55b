/*
 * Posted after a single-track removal. It refreshes every registered track holder first, then
 * calls onAllFinished on every registered listener, so holders are updated before listeners hear
 * of completion.
 */
package com.ximalaya.ting.android.download;

import com.ximalaya.ting.android.download.track.TrackDownloadListener;
import com.ximalaya.ting.android.download.track.TrackHolder;

import java.util.Iterator;

class RemoveTrackCallbackRunnable implements Runnable {

        final RemoveTrackRunnable outer;

        RemoveTrackCallbackRunnable(final RemoveTrackRunnable outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            // The raw iterators need casts, and an element of any other type in these collections
            // would throw ClassCastException.
            final Iterator holderIterator = this.outer.owner.getTrackHolders().iterator();
            while (holderIterator.hasNext()) {
                ((TrackHolder)holderIterator.next()).refresh();
            }
            final Iterator listenerIterator = this.outer.owner.listeners.iterator();
            while (listenerIterator.hasNext()) {
                ((TrackDownloadListener)listenerIterator.next()).onAllFinished();
            }
        }
    }
