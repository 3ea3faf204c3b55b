/*
 * Static helpers that convert between Drawables, Bitmaps and PNG bytes, read image sizes, pick a
 * state from a StateListDrawable, clip a bitmap to a rounded rectangle, save to files and release
 * bitmap memory. Most Drawable helpers go through toBitmap, so a Drawable that is not a
 * BitmapDrawable gives null or a default result further on. Null arguments give null, false or a
 * zero size everywhere except getByteSize.
 */
package com.ralmetix.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class BitmapUtil {
    public BitmapUtil() {
    }

    /**
     * A resource id of 0 means no image and gives 0 by 0. Any other id needs AppContext to supply
     * a context and reports the drawable's intrinsic size, which is -1 for a drawable that has
     * none.
     */
    public static Size getDrawableSize(int rId) {
        Size size = new Size(0, 0);
        if (rId != 0) {
            Drawable drawable = AppContext.getContext().getResources().getDrawable(rId);
            size = new Size(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        return size;
    }

    public static Size getImageSize(String path) {
        Size size = new Size(0, 0);
        if (!TextUtils.isEmpty(path) && (new File(path)).exists()) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Bounds-only decoding fills outWidth and outHeight without allocating pixels, so even
            // a large file costs little to measure.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);
            size = new Size(option.outWidth, option.outHeight);
        }

        return size;
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return bitmap != null ? new BitmapDrawable(bitmap) : null;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawable != null && drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    public static Drawable decodeDrawable(byte[] bytes) {
        // If the bytes are not a decodable image, decodeByteArray gives null and the result is a
        // BitmapDrawable with no bitmap rather than null.
        return bytes != null && bytes.length > 0 ? new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)) : null;
    }

    public static Bitmap decodeBitmap(byte[] bytes) {
        return bytes != null && bytes.length > 0 ? new BitmapDrawable(BitmapFactory.decodeByteArray(bytes, 0, bytes.length)).getBitmap() : null;
    }

    /**
     * Gives null for a null bitmap or when compression throws. The quality value 100 has no effect
     * because PNG is lossless.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        byte[] bytes = null;

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                bytes = stream.toByteArray();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return bytes;
    }

    /**
     * Same steps as the Bitmap overload after toBitmap, so a Drawable that is not a BitmapDrawable
     * gives null.
     */
    public static byte[] toPngBytes(Drawable drawable) {
        byte[] bytes = null;
        Bitmap bitmap = toBitmap(drawable);

        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();

            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                stream.flush();
                bytes = stream.toByteArray();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        }

        return bytes;
    }

    /**
     * States are tried first. baseStates is the fallback only when both arrays are given and
     * states selects nothing, and the empty state set is the last resort on every path. Example:
     * with states {pressed} and baseStates {enabled}, if no item matches pressed, the enabled item
     * is returned. setState changes sd itself, so the caller's drawable is left in the last state
     * tried.
     */
    public static Drawable selectStateDrawable(StateListDrawable sd, int[] states, int[] baseStates) {
        Drawable drawable = null;
        if (sd != null) {
            if (states != null && baseStates != null) {
                sd.setState(states);
                drawable = sd.getCurrent();
                if (drawable == null) {
                    sd.setState(baseStates);
                    drawable = sd.getCurrent();
                }
            } else if (states != null && baseStates == null) {
                sd.setState(states);
                drawable = sd.getCurrent();
            } else if (states == null && baseStates != null) {
                sd.setState(baseStates);
                drawable = sd.getCurrent();
            }

            if (drawable == null) {
                sd.setState(new int[0]);
                drawable = sd.getCurrent();
            }
        }

        return drawable;
    }

    /**
     * Gives null when the selected child is not a BitmapDrawable.
     */
    public static Bitmap selectStateBitmap(StateListDrawable sd, int[] states, int[] baseStates) {
        return toBitmap(selectStateDrawable(sd, states, baseStates));
    }

    public static Drawable roundDrawable(Drawable drawable, Rect r, int radius, Bitmap.Config config) {
        return toDrawable(roundBitmap(toBitmap(drawable), r, radius, config));
    }

    /**
     * The whole source bitmap is scaled into r, and the output takes r's width and height. When r
     * is null, the bitmap's own bounds are used. Example: a 200x100 bitmap with r (0,0,50,50)
     * gives a 50x50 output holding the image squeezed to fit, with rounded corners of the given
     * radius.
     */
    public static Bitmap roundBitmap(Bitmap bitmap, Rect r, int radius, Bitmap.Config config) {
        Bitmap output = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            if (r == null) {
                r = src;
            }

            output = Bitmap.createBitmap(r.right - r.left, r.bottom - r.top, config);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            RectF rectF = new RectF(r);
            paint.setAntiAlias(true);
            // Clearing to colour 0 leaves every pixel outside the rounded rectangle transparent.
            canvas.drawColor(0);
            paint.setColor(-12434878);
            canvas.drawRoundRect(rectF, (float) radius, (float) radius, paint);
            // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn, so the
            // mask must be drawn before this mode is set.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, r, paint);
        }

        return output;
    }

    /**
     * Recurses into each layer of a LayerDrawable and detaches the callback only on the leaf
     * drawables.
     */
    public static void clearCallbacks(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) drawable;
                int count = ld.getNumberOfLayers();

                for (int i = 0; i < count; ++i) {
                    Drawable childDrawable = ld.getDrawable(i);
                    clearCallbacks(childDrawable);
                }
            } else {
                drawable.setCallback(null);
            }
        }

    }

    /**
     * Recycles the bitmap of each BitmapDrawable leaf after detaching its callback.
     * StateListDrawables and other types only lose their callback, so the bitmaps inside them are
     * not recycled. A drawable passed here must not be drawn again.
     */
    public static void recycleDrawable(Drawable drawable) {
        if (drawable != null) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) drawable;
                int count = ld.getNumberOfLayers();

                for (int i = 0; i < count; ++i) {
                    Drawable childDrawable = ld.getDrawable(i);
                    recycleDrawable(childDrawable);
                }
            } else if (drawable instanceof StateListDrawable) {
                drawable.setCallback(null);
            } else if (drawable instanceof BitmapDrawable) {
                drawable.setCallback(null);
                Bitmap bitmap = toBitmap(drawable);
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                drawable.setCallback(null);
            }
        }

    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

    }

    /**
     * A null bitmap counts as not recycled here, but isBitmapInvalid treats null as invalid.
     */
    public static boolean isBitmapRecycled(Bitmap bitmap) {
        return bitmap != null ? bitmap.isRecycled() : false;
    }

    /**
     * Also gives false for a Drawable that is not a BitmapDrawable.
     */
    public static boolean isDrawableRecycled(Drawable drawable) {
        return isBitmapRecycled(toBitmap(drawable));
    }

    public static boolean isBitmapInvalid(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * Any Drawable that is not a BitmapDrawable counts as invalid.
     */
    public static boolean isDrawableInvalid(Drawable drawable) {
        return isBitmapInvalid(toBitmap(drawable));
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // A null or empty path gives false without touching the file system.
        return !TextUtils.isEmpty(path) ? saveBitmap(bitmap, new File(path), format) : false;
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        boolean saved = false;
        if (file != null && bitmap != null && !bitmap.isRecycled()) {
            BufferedOutputStream bos = null;

            try {
                // Missing parent directories and the file are created first. For a path with no
                // parent directory, getParentFile is null, which ends in the catch with a false
                // result.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }

                bos = new BufferedOutputStream(new FileOutputStream(file));
                // A null format falls back to PNG. An existing file is overwritten, and the result
                // is compress's own success flag.
                saved = bitmap.compress(format == null ? Bitmap.CompressFormat.PNG : format, 100, bos);
                bos.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

            }
        }

        return saved;
    }

    public static int getByteSize(Bitmap bitmap) {
        // Row stride times height, so any row padding is counted. A null bitmap throws
        // NullPointerException. Example: a 100x50 bitmap with 400-byte rows gives 20000.
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
