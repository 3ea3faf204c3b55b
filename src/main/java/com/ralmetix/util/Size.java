/*
 * A mutable pair of pixel width and height, set in the constructor and open to change afterwards.
 */
package com.ralmetix.util;

/**
 * A width and a height in pixels.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
