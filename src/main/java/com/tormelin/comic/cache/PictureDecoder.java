/*
 * Draws a page's image slices into a target bitmap. It clears the target to black, then decodes
 * only each slice's source region, downsampled by a power of two, and scales it into the slice's
 * draw rectangle; slices without an existing cached file are skipped. The redraw callback fires
 * after the clear and after each drawn slice, and cancellation is checked between steps. The Rect,
 * Canvas and options fields are reused across calls, so one instance must not decode on two
 * threads at once.
 */
package com.tormelin.comic.cache;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.comic.cache.ChapterPages.PageItem;
import com.tormelin.page.flip.Cancellable;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.page.view.Viewport;
import com.tormelin.util.NumberParser;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;

public class PictureDecoder {
	
	public Bitmap bitmap;
	
	Rect srcRect = new Rect();
	Rect dstRect = new Rect();
	Rect clipRect = new Rect();
	Canvas canvas = new Canvas();
	BitmapFactory.Options decodeOptions = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public PictureDecoder(int width, int height) {
		// RGB_565 uses two bytes per pixel and has no alpha.
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		
		decodeOptions = new BitmapFactory.Options();
        // inBitmap asks the decoder to reuse this bitmap's memory; the identity check in the
        // finally block keeps it from being recycled.
        decodeOptions.inBitmap = bitmap;
        decodeOptions.inScaled = true;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void decodePages(Bitmap bitmap2, ChapterPages page, Viewport viewport, Cancellable cancellable, RedrawCallback redrawCallback) {
		if (page == null)
			return;
		// Drawing goes to the bitmap2 argument, not to the field bitmap.
		canvas.setBitmap(bitmap2);
			canvas.drawColor(Color.BLACK);
			if (cancellable.isCancelled())
				return;
			redrawCallback.onRedraw();
		
		Bitmap bitmap3 = null;
		for (PageItem item : page.pageList){
			File file = new File(item.filePath);
			if (file.exists()){
                long time = Calendar.getInstance().getTimeInMillis();
                // x spans 0 to sliceY, the region width, and y spans sliceX to sliceX +
                // sliceHeight, following how addPage stored them.
                srcRect.set(0, item.sliceX, item.sliceY, item.sliceX + item.sliceHeight);
                // Sample size comes from this item's region width against the target's width.
                decodeOptions.inSampleSize = NumberParser.nextPowerOfTwo((srcRect.width() - 1) / bitmap2.getWidth() + 1);

                // Example: a 1080-wide region into a 720-wide target gives (1080 - 1) / 720 + 1 =
                // 2 before nextPowerOfTwo is applied.
                try {
                    // A new region decoder is opened for each slice and recycled right after its
                    // one decode; true marks the input as shareable.
                    BitmapRegionDecoder tempDecoder = BitmapRegionDecoder.newInstance(item.filePath, true);
                    bitmap3 = tempDecoder.decodeRegion(srcRect, decodeOptions);
                    tempDecoder.recycle();

                    if (cancellable.isCancelled())
                        return;

                    if (bitmap3 != null) {
                        dstRect.set(item.drawLeft, item.drawTop, item.drawRight, item.drawBottom);
                        // clipRect is the decoded size, the region divided by the sample size. For
                        // example, 1080x1920 at sample 2 gives 540x960, which is then stretched
                        // into dstRect.
                        clipRect.set(0, 0, srcRect.width() / decodeOptions.inSampleSize, srcRect.height() / decodeOptions.inSampleSize);

                        canvas.drawBitmap(bitmap3, clipRect, dstRect, null);
                        if (cancellable.isCancelled())
                            return;

                        redrawCallback.onRedraw();
                    }
                    Logger.error("time use in decode:"+(Calendar.getInstance().getTimeInMillis() - time));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    // Each decoded slice is recycled once drawn, unless the decoder returned the
                    // shared buffer itself.
                    if (bitmap3 != null && bitmap3 != bitmap)
                        bitmap3.recycle();
                }
			}
		}
		
	}
	
	private void releaseBitmap(Bitmap bitmap3) {
	}
}
