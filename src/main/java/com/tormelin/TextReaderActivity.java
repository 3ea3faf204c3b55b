/*
 * Stops the reading screen from timing out. Each resume records the system screen-off timeout
 * once, applies the keep-screen-on option and starts the StateReceiverTask; each pause restores
 * the recorded timeout. The AtomicBoolean pairs every capture with exactly one restore.
 */
package com.tormelin;

import android.os.Bundle;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.setting.power.ScreenSettings;
import com.tormelin.setting.power.StateReceiverTask;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 阅读界面基类，防止阅读界面进入息屏模式
 */
public class TextReaderActivity extends ReaderActivity {
    /**
     * True between a successful capture in acquirePowerLock and the restore in releasePowerLock.
     */
    private AtomicBoolean sleepLockAcquired;
    private int savedPowerState;
    private StateReceiverTask powerHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sleepLockAcquired = new AtomicBoolean(false);
        powerHelper = new StateReceiverTask(this);
    }

    /**
     * 避免阅读过程中息屏，请省电部分的设置交由阅读界面来管理
     */
    private void acquirePowerLock() {
        // compareAndSet captures the timeout only on the first acquire after a release, so
        // repeated resumes never overwrite the saved value. If reading fails, the flag is reset so
        // no restore runs with a bad value.
        try {
            if (sleepLockAcquired != null) {
                if(sleepLockAcquired.compareAndSet(false, true)) {
                    savedPowerState = ScreenSettings.getScreenOffTimeout(this);
                }
            }
        } catch (Exception e) {
            if (sleepLockAcquired != null) {
                sleepLockAcquired.compareAndSet(true, false);
            }
            Logger.logError(e);
        }
    }

    private void releasePowerLock() {
        if (sleepLockAcquired != null) {
            // Restores the saved timeout only if a capture happened, and clears the flag so a
            // second pause does nothing.
            if (sleepLockAcquired.compareAndSet(true, false)) {
                ScreenSettings.setScreenOffTimeout(this, savedPowerState);
            }
        }
    }

    private void reapplyPowerLock() {
        if(sleepLockAcquired != null) {
            if(sleepLockAcquired.get()) {
                // Only while the lock is held: applies the keep-screen-on option, passing the
                // saved timeout as the fallback value.
                ScreenSettings.applyScreenTimeoutOption(this, ScreenSettings.getKeepScreenOn(), savedPowerState);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquirePowerLock();
        reapplyPowerLock();
        // The helper is started on every resume; this class never stops it.
        if (powerHelper != null) {
            powerHelper.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releasePowerLock();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns the StateReceiverTask on or off; it does nothing before onCreate has created it.
     */
    public void applyPowerPolicy(boolean enable) {
        if (powerHelper != null) {
            powerHelper.setEnabled(enable);
        }
    }
}
