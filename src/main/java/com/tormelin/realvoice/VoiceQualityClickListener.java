/*
 * Handles a tap on one of the quality options. When network voice is allowed for the book and the
 * proxy is off, it hides the quality chooser and shows the Wi-Fi dialog, and
 * VoiceQualityWifiCallback repeats the selection steps on confirm. Otherwise it marks the tapped
 * view, stores its position as currentQuality, applies it, and switches the player to the
 * effective quality.
 */
package com.tormelin.realvoice;

import android.view.View;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.download.url.ProxyManager;

/**
 * Click on quality button
 *
 */
class VoiceQualityClickListener implements View.OnClickListener {

    final RealVoiceActivity activity;

    VoiceQualityClickListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The setting is keyed by book id plus ID_SUFFIX, the same key passed to the dialog.
        boolean isShowWifiDialog = VoiceSettings.isNetworkVoiceAllowed(activity.bookId + RealVoiceActivity.ID_SUFFIX);
        if (isShowWifiDialog && ! ProxyManager.getInstance().isEnabled()) {
            activity.qualityChoiceView.setVisibility(View.GONE);
            activity.noWifiDialogHelper = new VoiceQualityWifiCallback(this, view);
            activity.noWifiDialog = VoiceDialogs.showWifiDialog(activity,
                    R.string.voice_no_wifi_listener,
                    R.string.cancel,
                    R.string.continue_listener,
                    activity.noWifiDialogHelper,
                    null,
                    activity.bookId + RealVoiceActivity.ID_SUFFIX);
        } else {
            // A view that is not in qualityViews deselects every option and leaves currentQuality
            // unchanged.
            for(int iIndex = 0;iIndex < activity.qualityViews.length;iIndex++){
                activity.qualityViews[iIndex].setSelected(view == activity.qualityViews[iIndex]);
                if(view == activity.qualityViews[iIndex]){
                    activity.currentQuality = iIndex;
                }
            }
            LogUtil.error ("==============================================="+"voiceQualityIndex"+activity.currentQuality);
            activity.applyQuality(activity.currentQuality);
            // The player gets VoiceSettings' effective quality after applyQuality runs, not
            // currentQuality itself.
            if (activity.player != null) {
              activity.player.switchQuality(VoiceSettings.getEffectiveVoiceQuality());
            }
        }
    }
}
