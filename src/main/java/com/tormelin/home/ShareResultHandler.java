/*
 * Main-thread handler for three message kinds. What 1 steps the coin label toward coinTarget by
 * getCoinStep. What 2 shows an added-to-shelf toast and refreshes the bookshelf when it is the
 * current activity. What 3 shows an already-on-shelf toast.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ToastUtils;

class ShareResultHandler extends Handler {
    final Changdu activity;

    ShareResultHandler(Changdu activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1: {
                // The label text must parse as an integer. Example: with text 90, target 100 and a
                // step of 15, temp is 105, so 100 is shown and the timer stops.
                int temp = Integer.valueOf(activity.changduCoinText.getText().toString());
                temp += activity.getCoinStep(activity.coinTarget);

                // If the step overshoots, the target itself is shown and the timer stops.
                if (temp <= activity.coinTarget) {
                    activity.changduCoinText.setText(String.valueOf(temp));
                } else {
                    activity.changduCoinText.setText(String.valueOf(activity.coinTarget));
                    activity.coinTimer.cancel();
                }

                break;
            }
            case 2: {

                // Any exception from the toast or the bookshelf refresh is caught and printed, so
                // it does not escape handleMessage.
                try {
                    ToastUtils.showResLong(R.string.share_addbook_success);
                    if (activity.getCurrentActivity() instanceof BookShelfActivity) {
                        ((BookShelfActivity) activity.getCurrentActivity()).refreshBookshelf(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }

            // Any other what value matches no case and does nothing.
            case 3: {
                ToastUtils.showResLong(R.string.share_addbook_exist);
                break;
            }
        }
    }
}
