/*
 * Builds the media source for a URL and then either prepares playback or shows a network message.
 * The no-connection view comes first; on a connection that is not available, the network-check
 * prompt is shown unless manual play is set.
 */
package com.tormelin.video;

import com.tormelin.AppConfig;
import com.tormelin.changdulib.util.LogUtil;

class DataSourceLoader implements Runnable {

    final String sourceUrl;
    final String mediaId;
    final CustomExoPlayerView view;

    DataSourceLoader(CustomExoPlayerView view, String sourceUrl, String mediaId) {
        this.view = view;
        this.sourceUrl = sourceUrl;
        this.mediaId = mediaId;
    }

    @Override
    public void run() {
        if (AppConfig.debugLogEnabled) LogUtil.error("处理数据源===================");
        // The media source is stored even when playback is not started, so a later prepareMedia
        // can use it.
        view.mediaSource = view.buildMediaSource(sourceUrl, mediaId);
        if (view.netReceiver.connected) {
            // With manualPlay set, playback starts even when netReceiver reports the network as
            // not available.
            if (!view.netReceiver.isAvailable() && !CustomExoPlayerView.manualPlay) {
                view.showNetCheck();
            } else {
                view.hidePauseView();
                view.prepareMedia();
            }
        } else {
            view.showNotNet();
        }
    }
}
