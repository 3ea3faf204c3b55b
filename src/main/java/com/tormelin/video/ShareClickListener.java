/*
 * A click handler that stores the activity's cover URL, description, title and help URL as the
 * share content, then opens the share screen with the activity's shareHelper.
 */
package com.tormelin.video;

import android.view.View;

import com.tormelin.share.ShareDownUpActivity;

class ShareClickListener implements View.OnClickListener {
    final SoundComicActivity activity;
    ShareClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View view) {
        // setShareContent is static, so it has to run before startShare for this share to pick up
        // these values; its argument order puts the description before the title.
        ShareDownUpActivity.setShareContent(activity.coverUrl, activity.descriptionText, activity.title, activity.helpUrl);
        ShareDownUpActivity.startShare(activity, activity.shareHelper);
    }

}
