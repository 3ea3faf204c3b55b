/*
 * Relays every seek bar event to the progressListener field of the owning CartoonBottomMenu,
 * unchanged. The field is read again on each event, so the menu can set, replace or clear its
 * listener after this relay is attached, and nothing is called while it is null.
 */
package com.tormelin.cartoon.view;

import android.widget.SeekBar;

class CartoonBottomMenuSeekListener implements SeekBar.OnSeekBarChangeListener {
    final CartoonBottomMenu menu;

    CartoonBottomMenuSeekListener(CartoonBottomMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int index, boolean auto) {
        if (menu.progressListener != null) {
            menu.progressListener.onProgressChanged(seekBar, index, auto);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (menu.progressListener != null) {
            menu.progressListener.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (menu.progressListener != null) {
            menu.progressListener.onStopTrackingTouch(seekBar);
        }
    }
}
