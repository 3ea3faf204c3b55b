/*
 * Click handler that switches between the email panel and the reply panel, focusing the input of
 * whichever panel it shows.
 */
package com.tormelin;

import android.view.View;

class ToggleInputListener implements View.OnClickListener {

    final CustomActivity activity;

    ToggleInputListener(CustomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Only an exactly VISIBLE email panel counts as shown. INVISIBLE and GONE both take the
        // else branch, which reloads the stored email each time the panel opens and replaces any
        // unsaved text.
        if (activity.emailLayout.getVisibility() == View.VISIBLE) {
            activity.emailLayout.setVisibility(View.GONE);
            activity.replyLayout.setVisibility(View.VISIBLE);
            activity.replyInput.requestFocus();
        } else {
            activity.emailLayout.setVisibility(View.VISIBLE);
            activity.replyLayout.setVisibility(View.GONE);
            activity.emailInput.requestFocus();
            activity.emailInput.setText(FeedbackHelper.getEmail(activity));
        }
    }

}
