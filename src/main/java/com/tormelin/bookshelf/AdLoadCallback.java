/*
 * Receives the result of the ad pull and hands it to the activity, which picks an ad item from the
 * response and shows it.
 */
package com.tormelin.bookshelf;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class AdLoadCallback implements PullListener {
    final BookShelfActivity activity;

    AdLoadCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int which, Object data, NetDataLoader.LoadOptions options) {
        // The cast assumes the loader delivers a Response_3009 to this listener. Any other type
        // throws ClassCastException here, outside the try below.
        handleAdResponse(which, (ProtocolData.Response_3009) data, options);
    }

    public void handleAdResponse(int which, ProtocolData.Response_3009 data,
                                 NetDataLoader.LoadOptions options) {
        try {
            // The flag is set before getAdItem runs, so it stays true even when picking or showing
            // the item throws and the exception is only printed.
            activity.isAdRequested = true;
            activity.showAdItem(activity.getAdItem(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int which, int errorCode, NetDataLoader.LoadOptions options) {
        // On failure only the error code is printed, and isAdRequested is left as it was.
        System.out.println(errorCode);
    }
}
