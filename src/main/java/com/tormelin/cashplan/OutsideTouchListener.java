/*
 * Dismisses the popup when a touch on its root view ends.
 */
package com.tormelin.cashplan;

import android.view.MotionEvent;
import android.view.View;

class OutsideTouchListener implements View.OnTouchListener{
    final RechargePopup popup;
    OutsideTouchListener(RechargePopup popup){
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP){

            // 抬起时隐藏 popupWindow
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }
        // Returning true consumes the gesture from ACTION_DOWN on, which the root needs in order
        // to receive the later ACTION_UP.
        return true;
    }
}
