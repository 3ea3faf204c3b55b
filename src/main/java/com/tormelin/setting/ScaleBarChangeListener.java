/*
 * Stores the chosen indent, line spacing or paragraph spacing in the shared reading settings and
 * redraws the demo panel. Only gear changes act; press and release do nothing.
 */
package com.tormelin.setting;

import com.tormelin.R;
import com.tormelin.common.view.ScaleBar;

/**
 * 改变行距、缩进、段距时应用<br>
 * 并重绘demo区域
 */
class ScaleBarChangeListener implements ScaleBar.OnScaleGearChangeListener
{
    final SettingTypeSet settings;
    ScaleBarChangeListener(SettingTypeSet settingTypeSet) { this.settings = settingTypeSet; }

    @Override
    public void onGearPressed(ScaleBar seekBar, int position, ScaleBar.ScaleGear gear)
    {

    }

    @Override
    public void onGearReleased(ScaleBar seekBar, int position, ScaleBar.ScaleGear gear)
    {

    }

    @Override
    public void onGearChanged(ScaleBar seekBar, int position, ScaleBar.ScaleGear gear)
    {
        switch (seekBar.getId())
        {
            case R.id.scale_indent:
                // Indent and line-spacing gears must hold Integer values, and paragraph-spacing
                // gears Float; any other type makes the cast throw.
                ReadSettings.getInstance().setIndent((Integer) gear.value);
                break;
            case R.id.scale_empty:
                ReadSettings.getInstance().setLineSpacing((Integer) gear.value);
                break;
            case R.id.scale_paragrah_distance:
                ReadSettings.getInstance().setParagraphSpacing((Float) gear.value);
                break;
        }
        // The demo panel is redrawn even when the bar's id matches none of the three cases.
        if (settings.demoPanel != null)
        {
            settings.demoPanel.invalidate();
        }
    }
}
