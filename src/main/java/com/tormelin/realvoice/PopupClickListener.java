/*
 * Forwards a click to the voice menu popup's toggleUpdate, passing the clicked view.
 */
package com.tormelin.realvoice;

import android.view.View;

class PopupClickListener implements View.OnClickListener {
    final RealVoiceActivity.VoiceMenuPopup popup;

    PopupClickListener(RealVoiceActivity.VoiceMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.toggleUpdate(view);
    }
}
