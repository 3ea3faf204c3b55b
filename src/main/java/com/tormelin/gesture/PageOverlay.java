package com.tormelin.gesture;

/**
 * 视图上的缩放手势层，同 com.tormelin.page.PageOverlay
 */
public interface PageOverlay extends com.tormelin.page.PageOverlay {
}
