/*
 * Clears the pressed state of the rightInfo and rightIcon views inside a selected view, but only
 * while the owning creator's press effect is enabled.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.view.OnViewSelectedListener;

class PressResetListener implements OnViewSelectedListener {
    final PortalStyle4Creator owner;

    PressResetListener(PortalStyle4Creator owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(View v, boolean selected) {
        if (owner.pressEffectEnabled && v != null) {
            owner.setPressedState(v.findViewById(R.id.rightInfo), false);
            owner.setPressedState(v.findViewById(R.id.rightIcon), false);
        }
    }
}
