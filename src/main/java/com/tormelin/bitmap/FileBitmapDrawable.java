/*
 * Bitmap drawable that can build its bitmap from an image file, decoding it as RGB_565, optionally
 * scaling it to an exact size and rounding its corners, and that declines to draw a bitmap
 * reported as null or recycled. Most constructors pass straight to BitmapDrawable; only the
 * path-with-size one goes through loadScaledBitmap.
 */
package com.tormelin.bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.BitmapUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileBitmapDrawable extends BitmapDrawable {
    public FileBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    public FileBitmapDrawable(Bitmap bitmap) {
        super(bitmap);
    }

    public FileBitmapDrawable() {
        super();
    }

    /**
     * Decodes the file before the superclass is built, so a failed decode hands a null bitmap to
     * BitmapDrawable. Example: a 200x160 image with width 100, height 80 and roundPx 0 yields a
     * 100x80 copy; a width or height of 0 keeps the decoded size.
     */
    public FileBitmapDrawable(String filePath, int width, int height,
                              int roundPx) {
        super(loadScaledBitmap(filePath, width, height, roundPx));
    }

    public FileBitmapDrawable(InputStream is) {
        super(is);
    }

    public FileBitmapDrawable(Resources res) {
        super(res);
    }

    public FileBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    public FileBitmapDrawable(Resources res, String filePath) {
        super(res, filePath);
    }

    private static Bitmap loadScaledBitmap(String filePath, int width, int height, int roundPx) {
        Bitmap bitmapTemp = null;
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of the
        // source image are lost.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream stream = null;
        try {
            stream = new FileInputStream(new File(filePath));
            bitmapTemp = BitmapFactory.decodeStream(stream, null, options);
            // Failures from here on are only printed, and whatever bitmapTemp holds at that moment
            // is returned; with positive width and height, a null decode result makes getHeight
            // throw, and null is returned.
            try {
                if (width > 0 && height > 0) {
                    if (bitmapTemp.getHeight() != height
                            || bitmapTemp.getWidth() != width) {
                        bitmap = Bitmap.createScaledBitmap(bitmapTemp, width,
                                height, true);
                        BitmapUtils.recycleIfDifferent(bitmapTemp, bitmap);
                        bitmapTemp = bitmap;
                    }
                }

                // Rounding runs after scaling so roundPx applies to the final size; the
                // pre-rounding bitmap is recycled because only the rounded copy is returned.
                if (roundPx > 0) {
                    bitmap = BitmapUtils.roundCorners(bitmapTemp, roundPx);
                    bitmapTemp.recycle();
                    bitmapTemp = bitmap;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Logger.error(e);
                }
            }
        }
        return bitmapTemp;
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            // Canvas throws when asked to draw a recycled bitmap, so the bitmap is checked first,
            // and any other exception from drawing is logged instead of reaching the view system.
            if (!BitmapUtils.isNullOrRecycled(getBitmap())) {
                super.draw(canvas);
            } else {
                Logger.error("$$$ Bitmap is recycled.");
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
