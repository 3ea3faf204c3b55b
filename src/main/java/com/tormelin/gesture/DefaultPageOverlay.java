/*
 * Reuses the page package overlay unchanged, adding only the gesture PageOverlay interface and
 * handing both constructor arguments to the parent.
 */
package com.tormelin.gesture;

import android.content.Context;

import com.tormelin.page.view.RedrawCallback;

/**
 * 缩放手势层的默认实现，同 com.tormelin.page.DefaultPageOverlay
 */
public class DefaultPageOverlay extends com.tormelin.page.DefaultPageOverlay implements PageOverlay {
    public DefaultPageOverlay(Context context, RedrawCallback redraw) {
        super(context, redraw);
    }
}
