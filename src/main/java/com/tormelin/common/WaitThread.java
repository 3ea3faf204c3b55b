/*
 * Polls Wait.ready in the background, then sets the wait screen's result from its intent's
 * transferResultCode extra and finishes the screen.
 */
package com.tormelin.common;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.changdulib.util.Logger;

class WaitThread extends Thread {
    final Wait owner;

    WaitThread(Wait act) {
        super();
        this.owner = act;
    }

    @Override
    public void run() {
        try {
            while (Wait.ready) {
                Thread.sleep(Wait.intervalMs);
                // oneTime ends the loop after one sleep, and a ready flag that is already false
                // skips sleeping entirely.
                if (owner.oneTime) {
                    break;
                }
            }

            Intent data = owner.getIntent();
            owner.setResult(data.getIntExtra("transferResultCode", Activity.RESULT_OK), data);
            // 关闭等待界面
            owner.finish();
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
