/*
 * Email submit handler: it swaps the email panel for the reply panel, focuses the reply box and
 * saves the typed address through FeedbackHelper, with no check on its content.
 */
package com.tormelin;

import android.view.View;

class SubmitInputListener implements View.OnClickListener {

    final CustomActivity activity;

    SubmitInputListener(CustomActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        String email = activity.emailInput.getText().toString();
        activity.emailLayout.setVisibility(View.GONE);
        activity.replyLayout.setVisibility(View.VISIBLE);
        activity.replyInput.requestFocus();
        FeedbackHelper.setEmail(activity, email);
    }

}
