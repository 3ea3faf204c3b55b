/*
 * One tick of AdvManager2's image countdown, posted every second on uiHandler.
 */
package com.tormelin.home;

import com.tormelin.payment.PaymentTask;

class CountdownTask extends PaymentTask
{
    final AdvManager2 adManager;

    CountdownTask(AdvManager2 adManager)
    {
        this.adManager = adManager;
    }

    @Override
    public void run()
    {
        try
        {
            // With countdownSeconds at 3, the ticks show 2 and 1, and the third tick sends the
            // close message 100 ms later, about 3.1 s after the start. An exception stops the
            // chain with no close message.
            --adManager.countdownSeconds;
            if (adManager.countdownSeconds > 0)
            {
                adManager.showCountdownText(adManager.countdownSeconds);
            }
            if (adManager.countdownSeconds > 0)
            {
                adManager.uiHandler.postDelayed(this, 1000);
            }
            else
            {
                // close message of AdvManager2
                adManager.uiHandler.sendEmptyMessageDelayed(121212, 100);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
