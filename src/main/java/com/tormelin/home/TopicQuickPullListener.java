/*
 * Passes each topic quick-entry response to the activity's onTopicsLoaded, and only logs errors.
 */
package com.tormelin.home;

import android.util.Log;

import com.tormelin.common.data.IPullListener;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData.TopicQuickResponse;

class TopicQuickPullListener implements IPullListener {
    final Changdu activity;

    TopicQuickPullListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int pullCode, Object ndData, LoadOptions options) {
        handleTopicResponse(pullCode, (TopicQuickResponse) ndData, options);
    }

    @Override
    public void onError(int pullCode, int errorCode, LoadOptions options) {
        Log.e(Changdu.TAG, "pullTopicQuickDataListener onError:" + errorCode);
    }

    public void handleTopicResponse(int pullCode, TopicQuickResponse response,
                                    LoadOptions options) {
        // The response is passed on as received, with no null or state check here, so
        // onTopicsLoaded sees every outcome the loader reports as pulled.
        activity.onTopicsLoaded(response);
    }
}
