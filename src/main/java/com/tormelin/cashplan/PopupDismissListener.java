/*
 * Once the popup is dismissed, restores the window alpha that RechargePopup's constructor saved
 * before dimming it to 0.5.
 */
package com.tormelin.cashplan;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener{
    final RechargePopup popup;
    PopupDismissListener(RechargePopup popup){
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        // Uses the same Activity check as the constructor, so alpha is restored only where it was
        // changed.
        if(popup.context instanceof Activity){
            Activity activity = ((Activity)popup.context);
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = popup.originalAlpha;
            activity.getWindow().setAttributes(lp);
        }
    }

}
