/*
 * Locks the play button and seek bar while the SDK fetches ads and unlocks them when the ads
 * complete or fail, so playback controls can't be used during that span. Both views must exist
 * before either is changed. Ad start, ad info and buffering events are ignored.
 */
package com.tormelin.realvoice.ximalaya;

import android.util.Log;

import com.tormelin.AppConfig;
import com.ximalaya.ting.android.opensdk.model.advertis.Advertis;
import com.ximalaya.ting.android.opensdk.model.advertis.AdvertisList;
import com.ximalaya.ting.android.opensdk.player.advertis.IXmAdsStatusListener;

class XimalayaAdsListener implements IXmAdsStatusListener {
    final XimalayaPlayerActivity activity;

    XimalayaAdsListener(XimalayaPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStartPlayAds(Advertis adsInfo, int position) {
    }


    @Override
    public void onStartGetAdsInfo() {
        // If either view is null, neither is touched.
        if (activity.playButton != null && activity.seekBar != null) {
            activity.playButton.setEnabled(false);
            activity.seekBar.setEnabled(false);
        }
    }

    @Override
    public void onGetAdsInfo(AdvertisList adsInfo) {
    }

    @Override
    public void onError(int what, int extra) {
        // Controls are re-enabled on error as well as in onCompletePlayAds.
        if (AppConfig.debugLogEnabled)
            Log.e("XimalayaPlayerActivity", "ads onError");
        if (activity.playButton != null && activity.seekBar != null) {
            activity.playButton.setEnabled(true);
            activity.seekBar.setEnabled(true);
        }
    }

    @Override
    public void onCompletePlayAds() {
        if (activity.playButton != null && activity.seekBar != null) {
            activity.playButton.setEnabled(true);
            activity.seekBar.setEnabled(true);
        }
    }

    @Override
    public void onAdsStopBuffering() {
    }

    @Override
    public void onAdsStartBuffering() {
    }
}
