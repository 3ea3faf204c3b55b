/*
 * Skip button of the image ad: it sends the close message at once, and hideAd then removes the
 * countdown step still pending.
 */
package com.tormelin.home;

import android.view.View;

class SkipClickListener implements View.OnClickListener
{
    final AdvManager2 adManager;

    SkipClickListener(AdvManager2 adManager)
    {
        this.adManager = adManager;
    }

    @Override
    public void onClick(View v)
    {
        // close message of AdvManager2
        adManager.uiHandler.sendEmptyMessage(121212);
    }
}
