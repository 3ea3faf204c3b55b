/*
 * Flips the clicked view's selected state on each click.
 */
package com.tormelin.common;

import android.view.View;

public class ToggleSelectedListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
    }
}
