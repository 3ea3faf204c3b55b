/*
 * Static helpers for decoding, scaling, rotating and composing Android bitmaps, plus small stream,
 * file and rectangle utilities. Decoding takes two passes: getBoundsOptions reads only the image
 * size, the caller adjusts the returned Options (sample size and target out sizes), and a
 * decode*Scaled method decodes with that same Options object. The Options object carries state
 * between the passes, and the decoder overwrites its outWidth and outHeight with the decoded size,
 * which the shrink step then compares with the target. applyCipher hands data to Encypt only when
 * a nonzero key and nonempty data are given.
 */
package com.tormelin.changdulib.parser.ndb;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.tormelin.changdulib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@SuppressWarnings("deprecation")
public class BitmapUtil {
	/**
	 * Probing bounds allocates no pixels; when the decoder can't read the data, outWidth and
	 * outHeight come back as -1, which callers test before decoding.
	 */
	public static BitmapFactory.Options getBoundsOptions(byte[] raw) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(raw, 0, raw.length, opt);
		return opt;
	}
	
	public static BitmapFactory.Options getBoundsOptions(InputStream in){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(in, null, opt);
		return opt;
	}
	
	/**
	 * Reuses the caller's Options so a sample size set after a bounds probe applies here, then
	 * shrinks the result only when the decoder-reported size exceeds the limits.
	 */
	public static Bitmap decodeStreamScaled(InputStream in, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		// Clears the flag a bounds probe leaves set; with it still true the decoder would return
		// no bitmap.
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		bitmap = scaleBitmapChecked(bitmap, options, maxWidth, maxHeight);
		return bitmap;
	}
	
	public static Bitmap decodeFileScaled(String filePath, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}
	
	/**
	 * maxWidth and maxHeight act as the target size; Layer passes the out sizes computed by
	 * Layer.fitSampleOptions. Decode failures are logged and yield null.
	 */
	public static Bitmap decodeByteArrayScaled(byte[] raw, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		options.inJustDecodeBounds = false;
		//先用RGB_565解码，失败时改用ARGB_4444
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
			if(bitmap == null)
			{
				options.inPreferredConfig = Bitmap.Config.ARGB_4444;
				bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length, options);
			} 
		} catch (Exception e) {
			Logger.error(e);
		}
		

		
		// After decoding, options.outWidth and outHeight hold the decoded (sampled) size, so this
		// compares the real result with the target. Example: an 800x600 image fitted to 320x480
		// gets inSampleSize 2 and target 320x240; the decode yields 400x300, which differs, so
		// scaleBitmap shrinks it to 320x240.
		if(options.outHeight!= maxHeight || options.outWidth != maxWidth)
		{
			try {
				bitmap = scaleBitmap(bitmap, options, maxWidth, maxHeight);
			} catch (Exception e) {
				Logger.error(e);
			}
		}
		return bitmap;
	}
	
	/**
	 * Angles that are multiples of 360, including 0 and -360, return the same bitmap object; any
	 * other angle builds a new filtered bitmap, whose bounds grow for angles that aren't right
	 * angles.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmap, int rotateAngle) {
		if (bitmap != null && rotateAngle % 360 != 0) { // 有角度
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateAngle);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
		}
		return bitmap;
	}

	public static Drawable rotateDrawable(Drawable sourceDrawable,
			int rotateAngle) {
		Drawable drawable = sourceDrawable;
		// Only BitmapDrawable sources are rotated; any other drawable, or a multiple of 360, comes
		// back unchanged.
		if (sourceDrawable != null && sourceDrawable instanceof BitmapDrawable
				&& rotateAngle % 360 != 0) {
			Bitmap bitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
			bitmap = rotateBitmap(bitmap, rotateAngle);
			drawable = new BitmapDrawable(bitmap);
		}
		return drawable;
	}

	/**
	 * The matrix is applied to the whole bitmap with filtering; a null matrix or a drawable that
	 * isn't a BitmapDrawable returns the source.
	 */
	public static Drawable transformDrawable(Drawable sourceDrawable,
			Matrix matrix) {
		Drawable output = sourceDrawable;
		if (sourceDrawable != null
				&& matrix != null
				&& sourceDrawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
					bitmap.getHeight(), matrix, true);
			output = new BitmapDrawable(bitmap);
		}
		return output;
	}
	
	/**
	 * Only shrinks: it acts when maxWidth is positive, the decoder-reported size in opt exceeds a
	 * limit, and the bitmap isn't already the target size. The result is stretched to exactly
	 * maxWidth by maxHeight, so the aspect ratio is kept only if the target already has it.
	 */
	private static Bitmap scaleBitmap(Bitmap bitmap, BitmapFactory.Options opt, int maxWidth, int maxHeight) {
		if (bitmap != null && maxWidth > 0
			&& (opt.outWidth > maxWidth || opt.outHeight > maxHeight)) {	// 图片超过最大宽度
			if(bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
				// The source is recycled only when the scaled bitmap differs from it and the API
				// level is outside 14 to 19; the returned bitmap replaces it either way.
				if(!scaledBitmap.sameAs(bitmap)) {
					if(Build.VERSION.SDK_INT>=14 && Build.VERSION.SDK_INT <=19)
					{
						
					}
					else
					{
						bitmap.recycle();
					}
				}
				bitmap = scaledBitmap;
			}
		}
		return bitmap;
	}
	
	/**
	 * Same rules as scaleBitmap; used by the stream decode path.
	 */
	private static Bitmap scaleBitmapChecked(Bitmap bitmap, BitmapFactory.Options opt, int maxWidth, int maxHeight) {
		if (bitmap != null && maxWidth > 0
			&& (opt.outWidth > maxWidth || opt.outHeight > maxHeight)) {	// 图片超过最大宽度
			if(bitmap.getWidth() != maxWidth || bitmap.getHeight() != maxHeight) {
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
				if(!scaledBitmap.sameAs(bitmap)) {
					if(Build.VERSION.SDK_INT>=14 && Build.VERSION.SDK_INT <=19)
					{
						
					}
					else
					{
						bitmap.recycle();
					}
				}
				bitmap = scaledBitmap;
			}
		}
		return bitmap;
	}
	

	/**
	 * Requires a BitmapDrawable with nonzero size; the whole bitmap is scaled to newW by newH.
	 */
	public static Drawable scaleDrawable(Drawable sourceDrawable, int newW,
			int newH) {
		Bitmap bitmap = ((BitmapDrawable) sourceDrawable).getBitmap();
		Matrix matrix = new Matrix();
		// The factors map the bitmap onto the requested size; for example, 200x100 to 100x100
		// scales by 0.5 and 1.0.
		matrix.postScale(newW * 1.0F / bitmap.getWidth(), newH * 1.0F
				/ bitmap.getHeight());
		bitmap = Bitmap
				.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Builds a log tag such as "[Layer]" from the class's simple name.
	 */
	public static String classTag(Class<?> clazz) {
		return "[" + clazz.getSimpleName() + "]";
	}

	/**
	 * Without stretching, centers the source's aspect ratio inside a dstW by dstH box and returns
	 * left, top, right and bottom in box coordinates. Example: a 100x50 rect in a 200x200 box
	 * gives scaleX 2 and scaleY 4, so the height is trimmed: dstY = (200 - 2*50)/2 = 50, bottom =
	 * 150, result (0, 50, 200, 150).
	 */
	public static Rect fitRect(Rect rect, int dstW, int dstH, boolean useStretch) {
		int dstX = 0, dstY = 0, srcW = rect.width(), srcH = rect.height();
		float scaleX = dstW * 1.0F / srcW, scaleY = dstH * 1.0F / srcH;
		if (useStretch) {
			dstW = (short) dstW;
			dstH = (short) dstH;
		} else if (scaleX >= scaleY) {
			dstX = (int) ((dstW - scaleY * srcW) / 2);
			dstW = dstW - dstX;
		} else {
			dstY = (int) ((dstH - scaleX * srcH) / 2);
			dstH = dstH - dstY;
		}
		return new Rect(dstX, dstY, dstW, dstH);
	}

	/**
	 * Fits src into a box of dst's size, then shifts the result from box coordinates to dst's own
	 * position.
	 */
	public static Rect alignRect(Rect src, Rect dst) {
		Rect outputRect = fitRect(src, dst.width(), dst.height(), false);
		outputRect.offset(dst.left, dst.top);
		return outputRect;
	}

	/**
	 * Fits srcW by srcH inside dstW by dstH with the aspect ratio kept, returning {width, height};
	 * for example, 100x50 into 200x200 returns {200, 100}.
	 */
	public static int[] fitSize(int srcW, int srcH, int dstW, int dstH) {
		float scaleX = dstW * 1.0F / srcW, scaleY = dstH * 1.0F / srcH;
		if (scaleX >= scaleY) {
			dstW = (int) (srcW * scaleY);
		} else {
			dstH = (int) (scaleX * srcH);
		}
		return new int[] { dstW, dstH };
	}

	public static byte[] applyCipher(byte[] cipher, int fileKey) {
		return applyCipher(cipher, fileKey, cipher == null ? 0 : cipher.length);
	}

	/**
	 * A zero key, a null array or a zero length returns the input array itself; otherwise the
	 * array, key and length are handed to Encypt.applyKeyWithLength.
	 */
	public static byte[] applyCipher(byte[] cipher, int fileKey, int length) {
		if (fileKey == 0 || cipher == null || length == 0) {
			return cipher;
		} else {
			return Encypt.applyKeyWithLength(cipher, fileKey, length);
		}
	}

	/**
	 * An interrupt ends the wait early and isn't rethrown.
	 */
	public static void sleep(long timeoutMs) {
		try {
			Thread.sleep(timeoutMs);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Creates the file if it is missing, replaces its content, and closes the stream even when the
	 * write fails.
	 */
	public static void writeFile(String filepath, byte[] data)
			throws IOException {
		File file = new File(filepath);
		file.createNewFile();
		OutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
	}
	
	/**
	 * Copies the view's drawing cache into a new mutable ARGB_4444 bitmap, so the result stays
	 * valid after the cache is rebuilt or disabled; the view's cache setting is restored
	 * afterwards. Returns null for a null view or when no cache bitmap exists.
	 */
	public static Bitmap captureView(View view) {
		Bitmap output = null;
		if (view != null) {
			boolean cacheChanged = false;
			boolean cacheEnabled = view.isDrawingCacheEnabled();
			if(!cacheEnabled){
				view.setDrawingCacheEnabled(true);
				cacheChanged = true;
			}
			view.buildDrawingCache();
			Bitmap tmpBitmap = view.getDrawingCache();
			if (tmpBitmap != null && !tmpBitmap.isRecycled()) {
				output = tmpBitmap.copy(Bitmap.Config.ARGB_4444,true);
			}
			if(cacheChanged){
				view.setDrawingCacheEnabled(false);
			}
		}
		return output;
	}
	
	/**
	 * Copies in 1 KB chunks until end of stream; neither stream is flushed or closed, so the
	 * caller owns both.
	 */
	public static void copyStream(InputStream from, OutputStream to) throws IOException{
		byte[] buffer = new byte[1024];
		int len = Integer.MAX_VALUE;
		while ((len=from.read(buffer))!=-1) {
			to.write(buffer, 0, len);
		}

	}
	
	/**
	 * Returns a new ARGB_4444 bitmap of the background's size with fg's rows pasted at (x, y),
	 * replacing background pixels rather than blending; the background bitmap itself isn't
	 * changed. The foreground must fit inside the background at that position.
	 */
	public static Bitmap overlayBitmap(Drawable from, int x, int y, Bitmap fg) {
		Bitmap bg = ((BitmapDrawable) from).getBitmap();
		int fgWidth = fg.getWidth(), fgHeight = fg.getHeight();
		int[] fgColors = new int[fgWidth * fgHeight];
		fg.getPixels(fgColors, 0, fgWidth, 0, 0, fgWidth, fgHeight);
		int bgWidth = bg.getWidth(), bgHeight = bg.getHeight();
		int[] bgColors = new int[bgWidth * bgHeight];
		bg.getPixels(bgColors, 0, bgWidth, 0, 0, bgWidth, bgHeight);
		int bgIndex = y * bgWidth + x;
		for (int i = 0; i < fgColors.length; i++) {
			// Subtracting 0x99000000 lowers each pixel's top (alpha) byte; an opaque pixel with
			// alpha 0xFF ends with 0x66.
			fgColors[i] -= 0x99000000;
		}
		// i steps through fg one row at a time and j counts rows, so row j lands at background
		// index (y + j) * bgWidth + x.
		for (int i = 0, j = 0; i < fgColors.length; i += fgWidth, j++) {
			System.arraycopy(fgColors, i, bgColors, bgIndex + j * bgWidth,
					fgWidth);
		}
		return Bitmap.createBitmap(bgColors, 0, bgWidth, bgWidth, bgHeight,
				Bitmap.Config.ARGB_4444);
	}

	public static Bitmap decodeFile(String filePath, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		return decodeFileScaled(filePath, options, maxWidth, maxHeight);
	}
}
