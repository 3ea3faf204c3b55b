/*
 * Checkbox callback that stores the inverse of the checked state as the temporary purchase hint,
 * which PanelCloseListener later copies into the real setting; checking the box turns it off.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.ChapterBuyDialogs;

class PanelToggleListener implements ChapterBuyDialogs.CheckCallback{
    final PullResultListener owner;

    PanelToggleListener(PullResultListener owner){
        this.owner = owner;
    }

    @Override
    public void onCheckChanged(View checkBox, boolean selected) {
        boolean retainState = !selected;
        AppUtil.setPurchaseHintTmp(retainState);
    }
}
