/*
 * Base class for book viewer screens. On create it takes the shared drawable puller, on every
 * resume it applies the brightness settings, on pause it restores the system auto-brightness
 * state, and on destroy it releases the puller.
 */
package com.tormelin;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.common.BrightnessRegulator;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.power.SavePower;

/**
 * 电子书所涉及的界面的基类
 */
public abstract class SuperViewerActivity extends BaseActivity {
    /**
     * 底层资源管理类
     */
    protected IDrawablePullover drawablePullover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawablePullover = DrawablePullerProvider.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyBrightnessSettings();
    }

    /**
     * With auto brightness on, passes -1 to BrightnessRegulator. Otherwise it saves the system
     * auto-brightness state, which onPause pops again, copies the system brightness into the mode
     * set, and then applies either the default power-saving mode or the reader's manual
     * brightness.
     */
    protected void applyBrightnessSettings() {
        if (ReadSettings.getInstance().isAutoBrightness()) {
            BrightnessRegulator.setBrightness(this, -1);
        } else {
            BrightnessRegulator.pushSystemAutoBrightSetting();
            // 将当前的系统默认亮度设置到界面上去
            SavePower.getModeSet().setScreenLight(SavePower.getSystemScreenBrightness((Context) this));
            if (settingContent.getSavePowerMode() == SavePower.DEFAULT_MODE_INDEX) {
                SavePower.getInstance().refreshMode();
                SavePower.applyModeImmediately(this);
            } else {
                SavePower.setBrightnessImmediate(this, ReadSettings.getInstance().getManualBrightness());
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pops only under the same condition that pushed in applyBrightnessSettings, keeping push
        // and pop paired.
        if (!ReadSettings.getInstance().isAutoBrightness()) {
            BrightnessRegulator.popSystemAutoBrightness();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the holder cache, then the resources, then destroys the puller, before
        // super.onDestroy; clearing the field makes a second call do nothing.
        if (null != drawablePullover) {
            drawablePullover.releaseHolderCache();
            drawablePullover.releaseResource();
            drawablePullover.destroy();
            drawablePullover = null;
        }
        super.onDestroy();
    }
}
