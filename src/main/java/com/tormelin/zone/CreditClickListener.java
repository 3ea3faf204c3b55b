/*
 * Forwards a click to CreditActivity's static creditsListener, passing the activity's web view,
 * share URL, thumbnail, title and subtitle; it does nothing when no listener is set.
 */
package com.tormelin.zone;

import android.view.View;

class CreditClickListener implements View.OnClickListener {

    final CreditActivity activity;

    CreditClickListener(CreditActivity creditActivity) {
        activity = creditActivity;
    }

    @Override
    public void onClick(View view) {
        if (CreditActivity.creditsListener != null)
            CreditActivity.creditsListener.onShareClick(activity.webView, activity.shareUrl, activity.shareThumbnail,
                    activity.shareTitle, activity.shareSubtitle);
    }
}
