/*
 * Toggles the selector view on each tap and mirrors its state into the AdvResult's isNew flag,
 * which StartClickListener later passes to the root click listener.
 */
package com.tormelin.home;

import android.view.View;

class SelectorClickListener implements View.OnClickListener
{
    final AdvManager2 adManager;

    final View selectorView;

    final AdvManager.AdvResult result;

    SelectorClickListener(AdvManager2 adManager, View selectorView, AdvManager.AdvResult result)
    {
        this.adManager = adManager;
        this.selectorView = selectorView;
        this.result = result;
    }

    @Override
    public void onClick(View v)
    {
        selectorView.setSelected(!selectorView.isSelected());
        result.isNew = selectorView.isSelected();
    }
}
