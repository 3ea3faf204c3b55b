/*
 * Applies brightness live while the user drags the seek bar, saves it only when the drag ends, and
 * then restarts the hide timer.
 */
package com.tormelin.common;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessRegulator owner;

    BrightnessSeekListener(BrightnessRegulator obj) {
        super();
        this.owner = obj;
    }

    @Override
    public void onStopTrackingTouch(SeekBar stopEvent) {
        // 记录滚动到什么位置
        owner.saveBrightnessProgress(stopEvent.getProgress());
        // 开启延时隐藏功能
        owner.delayedHidentBrightnessMessage();
    }

    @Override
    public void onStartTrackingTouch(SeekBar startEvent) {
    }

    /**
     * Only user drags are applied here; progress set from code, such as the step buttons'
     * setProgress call, arrives with fromUser false and is skipped, so it is not applied twice.
     */
    @Override
    public void onProgressChanged(SeekBar changeEvent, int progress, boolean fromUser) {
        // 用户手动才让其工作
        if (fromUser) {
            // 删除隐藏进度条的延时消息
            owner.brightnessHandler.removeMessages(1635);
            // 改变亮度
            BrightnessRegulator.setBrightness(owner.activity, progress);

            owner.setBrightButton(progress);
            owner.setTxtPercent(progress);
        }
    }
}
