/*
 * Start button of the root ad: it hands the AdvResult, with isNew as the selector left it, to the
 * OnRootClickListener. A null listener makes the tap do nothing.
 */
package com.tormelin.home;

import android.view.View;

class StartClickListener implements View.OnClickListener
{
    final AdvManager2 adManager;

    final AdvManager2.OnRootClickListener listener;

    final AdvManager.AdvResult result;

    StartClickListener(AdvManager2 adManager, AdvManager2.OnRootClickListener listener, AdvManager.AdvResult result)
    {
        this.adManager = adManager;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onRootClick(result);
        }
    }
}
