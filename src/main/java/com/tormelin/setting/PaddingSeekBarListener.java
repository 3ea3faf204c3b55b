/*
 * Writes each padding SeekBar's value into the shared reading settings, updates the matching label
 * and redraws the demo panel. In fill mode 0, a bottom change also resizes the demo panel by how
 * much the footer height changed.
 */
package com.tormelin.setting;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tormelin.R;
import com.tormelin.bookread.text.textpanel.TextDraw;

/** 改变后同时修改demo区域的Padding*/
class PaddingSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    final SettingTypeSet settings;

    PaddingSeekBarListener(SettingTypeSet settingTypeSet) { this.settings = settingTypeSet; }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        switch (seekBar.getId())
        {
            case R.id.seekbar_padding_top:
                ReadSettings.getInstance().setPaddingTop(progress);
                settings.setPaddingLabel(R.id.label_padding_top, progress);
                break;
            case R.id.seekbar_padding_bottom:
                // Saved before setPaddingBottom, so the demo height can be adjusted by the
                // difference if that call changes the footer height.
                int oldReserve = TextDraw.footerHeight;

                ReadSettings.getInstance().setPaddingBottom(progress);
                settings.setPaddingLabel(R.id.label_padding_bottom, progress);

                // 当修改bottom时，修改demopanel
                if (ReadSettings.getInstance().getFillMode() == 0 && settings.demoPanel != null)
                {
                    ViewGroup.LayoutParams lp = settings.demoPanel.getLayoutParams();
                    // New height is old height plus old footer minus new footer. Example: height
                    // 800, footer 60 becoming 64, gives 796.
                    lp.height = oldReserve + lp.height;
                    lp.height -= TextDraw.footerHeight;
                    settings.demoPanel.setLayoutParams(lp);
                }

                break;
            case R.id.seekbar_padding_left:
                ReadSettings.getInstance().setPaddingLeft(progress);
                settings.setPaddingLabel(R.id.label_padding_left, progress);
                break;
            case R.id.seekbar_padding_right:
                ReadSettings.getInstance().setPaddingRight(progress);
                settings.setPaddingLabel(R.id.label_padding_right, progress);
                break;
        }

        // Any change from an id listed above or not triggers a redraw when the demo panel exists.
        if (settings.demoPanel != null)
            settings.demoPanel.invalidate();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
