package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.url.ProxyManager;

/**
 * Handles a click on one of the clock options.
 */
class VoiceRateClickListener implements View.OnClickListener {

    final RealVoiceActivity activity;

    VoiceRateClickListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Selection is marked before the network check, so the clicked option shows selected even
        // when the timer is deferred.
        for (int i = 0; i < activity.clockViews.length; i++) {
            activity.clockViews[i].setSelected(view == activity.clockViews[i]);
        }
        // State 2 asks for confirmation (with a proxy on it sets the timer like 1), 1 sets the
        // timer, 0 shows a network error; other values do nothing.
        int isShowWifiDialog = VoiceSettings.getNetworkVoiceState(activity.bookId + RealVoiceActivity.ID_SUFFIX, 0);
        if (isShowWifiDialog == 2 && ! ProxyManager.getInstance().isEnabled()) {
            activity.noWifiDialogHelper = new VoiceRateWifiCallback(this, view);
            activity.noWifiDialog = VoiceDialogs.showWifiDialog(activity,
                    R.string.voice_no_wifi_listener,
                    R.string.cancel,
                    R.string.continue_listener,
                    activity.noWifiDialogHelper,
                    null,
                    activity.bookId + RealVoiceActivity.ID_SUFFIX);
        } else {
            if (isShowWifiDialog == 1 || isShowWifiDialog == 2) {
                if (view.getTag() != null) {
                    // The tag holds seconds as a String; a non-numeric tag throws
                    // NumberFormatException.
                    int passTime = Integer.parseInt((String) view.getTag());
                    if (activity.player != null) {
                        // The service counts tag * 1000 * 60 ms down, so a tag of "15" sleeps in 15 minutes.
                        activity.player.setSleepTimer(passTime * 1000);
                    }
                }
            } else {
                if (isShowWifiDialog == 0) {
                    ToastUtils.showResShort(R.string.network_anomaly);
                }
            }
        }
        // The clock menu closes 200 ms later on every path, letting the selection show briefly
        // first.
        view.postDelayed(new DelayedRunnable(this), 200);
    }
}
