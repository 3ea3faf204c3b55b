package com.tormelin.common;

import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;

/**
 * The hardware screen size, not effective width
 *
 */
public class ScreenSize {

    public int width;

    public int height;

    /* The landscape flag */
    public boolean landscape;
    
    public static final int LARGE_SCREEN_PX = 960;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The size with the landscape flag.
     * 
     * @param landscape
     * @param width
     * @param height
     */
    public ScreenSize(boolean landscape, int width, int height) {
        this.landscape = landscape;
        this.width = width;
        this.height = height;
    }

    /**
     * Get the effective width of legal content while the screen devided into two parts
     */
    public int getEffectiveWidth() {
        // In landscape the screen is split into two halves, so the effective width is half: a
        // width of 1920 gives 960.
        return landscape ? this.width >> 1 : this.width;
    }

    /**
     * Get the hardware exactly diagonal size
     */
    public double getDiagonal() {
        return Math.hypot(width, height);
    }

    /**
     * Instance the screen size with hardware information.
     */
    public static ScreenSize fromDisplay() {
        DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();
        // Landscape is derived from the current metrics: wider than tall, so a square screen
        // counts as portrait.
        return new ScreenSize(dm.widthPixels > dm.heightPixels, dm.widthPixels, dm.heightPixels);
    }

    /**
     * Indicates whether this device is "large screen".
     * 
     * @return If current screen size is large and not mid or small
     */
    public static boolean isLargeScreen() {
        ScreenSize screenSize = fromDisplay();
        // Uses the longer side so the result does not depend on orientation; 1280x800 counts as
        // large, 960x540 does not.
        int maxW = Math.max(screenSize.height, screenSize.width);
        return maxW > LARGE_SCREEN_PX;
    }
    

    /**
     * Check the width and height equals or not instead of the system default compare.
     */
    @Override
    public boolean equals(Object o) {
        // Only width and height are compared; the landscape flag is ignored, and hashCode is not
        // overridden to match.
        return null != o && o instanceof ScreenSize && ((ScreenSize) o).width == this.width
                && ((ScreenSize) o).height == this.height;
    }

}
