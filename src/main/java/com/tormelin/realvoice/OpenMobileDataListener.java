/*
 * Starts the proxy view screen on click; if the context is not an Activity, the click does
 * nothing.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.download.url.UnionProxyViewActivity;

final class OpenMobileDataListener implements View.OnClickListener {
    final Context context;

    OpenMobileDataListener(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (context instanceof Activity) {
            UnionProxyViewActivity.start((Activity) context);
        }
    }
}
