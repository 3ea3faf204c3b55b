/*
 * Handles the plus and minus buttons for the four page paddings. Each button is mapped to its
 * padding SeekBar, which is moved one step and kept within 0 to 40.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.SeekBar;

import com.tormelin.R;

class PaddingButtonClickListener implements View.OnClickListener
{
    final SettingTypeSet settings;
    PaddingButtonClickListener(SettingTypeSet settingTypeSet) { this.settings = settingTypeSet; }

    @Override
    public void onClick(View v)
    {
        SeekBar sb = null;
        // Both the add and the sub button of a side map to the same bar; any other view id leaves
        // sb null, and the method returns.
        switch (v.getId())
        {
            case R.id.btn_padding_top_add:
            case R.id.btn_padding_top_sub:
                sb = (SeekBar) settings.findViewById(R.id.seekbar_padding_top);
                break;
            case R.id.btn_padding_bottom_add:
            case R.id.btn_padding_bottom_sub:
                sb = (SeekBar) settings.findViewById(R.id.seekbar_padding_bottom);
                break;
            case R.id.btn_padding_left_add:
            case R.id.btn_padding_left_sub:
                sb = (SeekBar) settings.findViewById(R.id.seekbar_padding_left);
                break;
            case R.id.btn_padding_right_add:
            case R.id.btn_padding_right_sub:
                sb = (SeekBar) settings.findViewById(R.id.seekbar_padding_right);
                break;
        }

        if (sb == null)
            return;
        int value = sb.getProgress();
        boolean isSub = v.getId() == R.id.btn_padding_top_sub || v.getId() == R.id.btn_padding_bottom_sub
            || v.getId() == R.id.btn_padding_left_sub || v.getId() == R.id.btn_padding_right_sub;
        if (isSub)
            value--;
        else
            value++;
        // Example: progress 40 plus one gives 41, which is clamped back to 40. SeekBar calls its
        // change listener only when the value actually changes.
        sb.setProgress(settings.clamp(value, 0, 40));
    }
}
