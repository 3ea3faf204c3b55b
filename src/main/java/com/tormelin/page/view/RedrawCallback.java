/*
 * Asks the display to repaint after a turn or a render.
 */
package com.tormelin.page.view;

public interface RedrawCallback {
    void onRedraw();
}
