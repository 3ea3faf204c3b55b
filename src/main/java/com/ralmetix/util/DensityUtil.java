/*
 * Passes size conversions straight to AppUtil and adds no logic of its own.
 */
package com.ralmetix.util;

import android.content.Context;

import com.tormelin.util.AppUtil;

/**
 * Sizes in pixels, as AppUtil works them out.
 */
public class DensityUtil {

    public static float spToPx(float sp) {
        return AppUtil.spToPxFloat(sp);
    }

    public static int dipToPx(Context context, float dip) {
        return AppUtil.dpToPxCtx(context, dip);
    }

    /** A size given in dp, in the pixels of the context's screen. */
    public static int scaleDimension(Context context, int dp) {
        // The same conversion as dipToPx, but it takes the dp as an int.
        return AppUtil.dpToPxCtx(context, dp);
    }
}
