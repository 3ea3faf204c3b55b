/*
 * Handles a buy-button click by first turning off the buy alert setting when the check view is
 * selected, then passing the click on to the wrapped listener.
 */
package com.tormelin.realvoice;

import android.view.View;
import android.widget.TextView;

/**
 * 购买按钮
 *
 */
final class BuyClickListener implements View.OnClickListener {
    final TextView checkBox;
    final View.OnClickListener listener;

    BuyClickListener(TextView checkBox, View.OnClickListener listener) {
            this.checkBox = checkBox;
            this.listener = listener;
    }

    @Override
    public void onClick(View v) {
            if (checkBox.isSelected()) {
                    // 不再带提醒购买
                    VoiceSettings.setShowBuyAlert(false);
            }
            // A null listener is allowed; the setting above is still saved.
            if (listener != null) {
                    listener.onClick(v);
            }
    }
}
