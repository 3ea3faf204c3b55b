/*
 * Page area width and height, with a pixel array.
 */
package com.tormelin.page.view;

public class Viewport {
    public int width;
    public int height;

    public int[] pixels;
}
