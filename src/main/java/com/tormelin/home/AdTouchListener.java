/*
 * Handles touches on the image ad built by AdvManager2.showImageAdv: when a touch is accepted it
 * passes the item's imagePath to the click listener and cancels the pending countdown step.
 */
package com.tormelin.home;

import android.view.MotionEvent;
import android.view.View;

import com.tormelin.util.AppUtil;

class AdTouchListener implements View.OnTouchListener
{
    final AdvManager2 adManager;

    final AdvManager2.OnAdClickListener listener;

    final AdItem item;

    AdTouchListener(AdvManager2 adManager, AdvManager2.OnAdClickListener listener, AdItem item)
    {
        this.adManager = adManager;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        boolean result;
        // onTouch runs for every motion event of a gesture, not only a tap. The only gates are a
        // set listener and AppUtil.hasDelegateFlags on the view's hash code with 1000. Returning
        // true consumes the event.
        if (listener != null && AppUtil.hasDelegateFlags(v.hashCode(), 1000))
        {
            listener.onAdClick(item.imagePath);
            result = true;
            if (adManager.hideRunnable != null && adManager.uiHandler != null)
            {
                adManager.uiHandler.removeCallbacks(adManager.hideRunnable);
            }
        }
        else
        {
            result = false;
        }

        return result;
    }
}
