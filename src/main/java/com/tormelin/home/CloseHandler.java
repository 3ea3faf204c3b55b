/*
 * Runs on the looper of the thread that built the AdvManager2, and turns message 121212, sent by
 * CountdownTask and SkipClickListener, into closing the ad.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the advertisement of an {@link AdvManager2} on its close message.
 */
class CloseHandler extends Handler
{
    final AdvManager2 adManager;

    CloseHandler(AdvManager2 adManager)
    {
        this.adManager = adManager;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case 121212:
                // Marks the ad displayed before hideAd; any other code goes to the default Handler
                // handling.
                adManager.setAdDisplayed(true);
                adManager.hideAd();
                break;

            default:
                super.handleMessage(msg);
                break;
        }
    }
}
