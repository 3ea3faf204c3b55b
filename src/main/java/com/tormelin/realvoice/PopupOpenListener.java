/*
 * Shows the voice menu popup under the clicked view.
 */
package com.tormelin.realvoice;

import android.view.View;

class PopupOpenListener implements View.OnClickListener {
    final RealVoiceActivity activity;

    PopupOpenListener(RealVoiceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The popup is built once and kept on the activity, so its book id and update-remind flag
        // are the ones from the first click.
        if (this.activity.voiceMenu == null) {
            this.activity.voiceMenu = new RealVoiceActivity.VoiceMenuPopup(v.getContext(),
                    this.activity.bookId, this.activity.hasUpdateRemind);
        }
        // Refreshed on every show, unlike the constructor values; the popup then opens 20 px below
        // the anchor.
        this.activity.voiceMenu.refreshFreeMobileData();
        this.activity.voiceMenu.showAsDropDown(v, 0, 20);
    }
}
