/*
 * Wifi dialog callback that finishes a deferred quality change. The second button repeats the
 * listener's selection loop, applyQuality and player switch for the saved view, then dismisses;
 * the first button only dismisses.
 */
package com.tormelin.realvoice;

import android.app.Dialog;
import android.view.View;

class VoiceQualityWifiCallback implements VoiceDialogs.DialogCallback {
    final VoiceQualityClickListener outer;
    final View view;

    VoiceQualityWifiCallback(VoiceQualityClickListener outer, View view) {
        this.outer = outer;
        this.view = view;
    }

    @Override
    public void onButton1(Dialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onButton2(Dialog dialog) {
        // The view was saved when the dialog opened, so the option tapped then is the one applied.
        for(int iIndex = 0;iIndex < outer.activity.qualityViews.length;iIndex++){
            outer.activity.qualityViews[iIndex].setSelected(view == outer.activity.qualityViews[iIndex]);
            if(view == outer.activity.qualityViews[iIndex]){
                outer.activity.currentQuality = iIndex;
            }
        }
        outer.activity.applyQuality(outer.activity.currentQuality);
        if (outer.activity.player != null) {
            outer.activity.player.switchQuality(VoiceSettings.getEffectiveVoiceQuality());
        }
        dialog.dismiss();
    }

    @Override
    public void onButton3(Dialog dialog) {
        // Third button saves the book to the shelf now instead of dismissing; the dialog is left open here.
        if (outer.activity.player != null) {
            // Works the same as the third button of the playback Wi-Fi callback.
            outer.activity.player.scheduleCover(0);
        }
    }
}
