/*
 * Starts the proxy view screen from the clicked view's context when it is an Activity, then
 * dismisses the popup.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.view.View;

import com.tormelin.download.url.UnionProxyViewActivity;

class ProxyViewClickListener implements View.OnClickListener {
    final RealVoiceActivity.VoiceMenuPopup popup;

    ProxyViewClickListener(RealVoiceActivity.VoiceMenuPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (view.getContext() instanceof Activity) {
            UnionProxyViewActivity.start((Activity) view.getContext());
        }
        // Runs even when no screen was started.
        popup.dismiss();
    }
}
