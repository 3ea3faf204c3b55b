/*
 * Switches between page-turn mode 1 (left-right button) and mode 0 (any other button). Then it
 * refreshes the buttons, the state panel and banner, the demo panel, and the four padding bars.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.SeekBar;

import com.tormelin.R;

/** 设置界面翻页方向按钮点击后的处理*/
class TurnPageModeClickListener implements View.OnClickListener
{
    final SettingTypeSet settings;
    TurnPageModeClickListener(SettingTypeSet settingTypeSet) { this.settings = settingTypeSet; }

    @Override
    public void onClick(View v)
    {
        boolean isLeftRight = v.getId() == R.id.btn_turn_page_lr;
        if (isLeftRight)
        {
            ReadSettings.getInstance().setTurnPageMode(1);
        } else
        {
            ReadSettings.getInstance().setTurnPageMode(0);
        }
        settings.updateTurnPageButtons();
        settings.updateStatePanelVisibility();
        settings.updateBannerVisibility();
        if (settings.demoPanel != null)
        {
            settings.layoutDemoPanel();
            // Padding outlines are drawn in the demo only in left-right mode.
            settings.demoPanel.setDrawPaddingEnable(isLeftRight);
            settings.demoPanel.invalidate();
        }

        // 更新padding控件的显示
        ((SeekBar)settings.findViewById(R.id.seekbar_padding_top)).setProgress(ReadSettings.getInstance().getPaddingTop());
        ((SeekBar)settings.findViewById(R.id.seekbar_padding_bottom)).setProgress(ReadSettings.getInstance().getPaddingBottom());
        ((SeekBar)settings.findViewById(R.id.seekbar_padding_left)).setProgress(ReadSettings.getInstance().getPaddingLeft());
        ((SeekBar)settings.findViewById(R.id.seekbar_padding_right)).setProgress(ReadSettings.getInstance().getPaddingRight());
    }
}
