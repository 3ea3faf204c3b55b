/*
 * Sends the back key to the hosting BaseActivity's doBackPressEvent on key release, and leaves
 * every key to the normal LinearLayout dispatch.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.tormelin.BaseActivity;

/**
 * 拦截按键事件的容器 便于做全局按键控制
 */
public class KeyEventDispatchWrapper extends LinearLayout {

    public KeyEventDispatchWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyEventDispatchWrapper(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // 返回键改成调用方法，触发回退键事件
                if (event.getAction() == KeyEvent.ACTION_UP && getContext() instanceof BaseActivity) {
                    ((BaseActivity)getContext()).doBackPressEvent();
                }
        }
        // The back key still goes to super after the activity call, so both handle the release.
        return super.dispatchKeyEvent(event);
    }

}
