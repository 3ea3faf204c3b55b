/*
 * Handles clicks on the synopsis screen: the root and cancel close it, OK delegates to
 * confirmAndFinish, and the URL view acts on the read-action string stored in its tag.
 */
package com.tormelin.bookshelf.synopsis;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.util.AppUtil;

class ActionClickListener implements View.OnClickListener {
    final SynopsisActivity owner;

    ActionClickListener(SynopsisActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.root:
                owner.finish();
                break;
            case R.id.btn_cancel:
                owner.finish();
                break;
            case R.id.url:
                Object tag = owner.urlView.getTag();
                // The tag is set in initViews; a missing or non-string tag makes the click do
                // nothing.
                if (tag != null && (tag instanceof String)) {
                    String url = (String) tag;
                    // Without a local path the URL is opened here, and the screen finishes 300 ms
                    // later through FinishHandler rather than at once.
                    if (TextUtils.isEmpty(owner.bookPath)) {
                        AppUtil.openBookByUrl(owner, url);
                        new FinishHandler(this).sendEmptyMessageDelayed(0, 300L);
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        // With a local path the URL is handed back to the caller with RESULT_OK
                        // instead of being opened.
                        owner.setResult(Activity.RESULT_OK, intent);
                        owner.finish();
                        return;
                    }
                }
                // Reached only when the tag is not a string, so the click is ignored.
                return;
            case R.id.btn_ok:
                owner.confirmAndFinish();
                break;
        }
    }
}
