/*
 * Blurs bitmaps with a stack blur, through the inherited blurBitmap or blurPixels calls or the
 * Java stackBlur. Every entry point returns null for a radius below 1, runs the input through
 * prepareSource, and returns that bitmap unblurred for radius 1. stackBlur runs a horizontal pass
 * into separate channel arrays, then a vertical pass that writes back into the pixel array.
 */
package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Stack blur 模糊处理
 */
public final class StackBlur extends StackNative {

	private static Bitmap prepareSource(Bitmap original, boolean noAlpha) {
		// A null bitmap throws NullPointerException and any other config throws RuntimeException,
		// so callers get no null return from this step.
		if (original == null)
			throw new NullPointerException("Blur bitmap original isn't null");

		Bitmap.Config conf = original.getConfig();

		// 仅支持 ARGB_8888 与 RGB_565；noAlpha 为 false 时复制一份再处理
		if (conf == Bitmap.Config.ARGB_8888 || conf == Bitmap.Config.RGB_565) {
			return !noAlpha ? original.copy(conf, true) : original;
		} else {
			throw new RuntimeException(
					"Blur bitmap only supported Bitmap.Config.ARGB_8888 and Bitmap.Config.RGB_565.");
		}
	}

	/**
	 * Stack blur, processed by the native implementation
	 */
	public static Bitmap blur(Bitmap bitmap, int radius, boolean noAlpha) {
		if (radius < 1) {
			return null;
		}

		Bitmap source = prepareSource(bitmap, noAlpha);

		if (radius != 1) {
			blurBitmap(source, radius);
		}

		return source;
	}

	/**
	 * Blur based on the pixel array, processed by the native implementation
	 */
	public static Bitmap blurViaPixels(Bitmap bitmap, int radius, boolean noAlpha) {

		if (radius < 1) {
			return null;
		}

		Bitmap source = prepareSource(bitmap, noAlpha);

		if (radius == 1) {
			return source;
		}

		int w = source.getWidth();
		int h = source.getHeight();
		// The whole bitmap is copied out with stride w, blurred in the array, and written back
		// into the same bitmap.
		int[] pixels = new int[w * h];

		source.getPixels(pixels, 0, w, 0, 0, w, h);

		blurPixels(pixels, w, h, radius);

		source.setPixels(pixels, 0, w, 0, 0, w, h);

		return source;
	}

	/**
	 * Stack blur in Java: a horizontal pass followed by a vertical pass
	 */
	public static Bitmap stackBlur(Bitmap bitmap, int radius, boolean noAlpha) {
		if (radius < 1) {
			return null;
		}

		Bitmap source = prepareSource(bitmap, noAlpha);

		if (radius == 1) {
			return source;
		}

		var w = source.getWidth();
		var h = source.getHeight();

		var pixels = new int[w * h];
		source.getPixels(pixels, 0, w, 0, 0, w, h);

		var widthMinus1 = w - 1;
		var heightMinus1 = h - 1;
		var size = w * h;
		// The window holds 2r+1 samples weighted 1, 2, up to r+1 at the centre and back down, so
		// the weights total (r+1)^2, kept in divSum.
		var divisor = radius + radius + 1;

		var r = new short[size];
		var g = new short[size];
		var b = new short[size];
		var vmin = new int[Math.max(w, h)];
		var radiusPlus1 = divisor + 1 >> 1;
		var divSum = radiusPlus1 * radiusPlus1;
		// dv turns a weighted sum into its average without a division per pixel. For radius 2 the
		// weights 1,2,3,2,1 sum to 9, dv has 2304 entries, and an all-255 window sums to 2295,
		// giving dv 255.
		var dv = new short[256 * divSum];
		for (var i = 0; i < 256 * divSum; i++) {
			dv[i] = (short) (i / divSum);
		}
		var stack = new int[divisor][3];
		var r1 = radius + 1;
		var yw = 0;
		var yi = 0;
		int[] sir;

		// 水平方向
		for (var y = 0; y < h; y++) {
			var rInSum = 0;
			var gInSum = 0;
			var bInSum = 0;
			var rOutSum = 0;
			var gOutSum = 0;
			var bOutSum = 0;
			var rSum = 0;
			var gSum = 0;
			var bSum = 0;
			for (var i = -radius; i <= radius; i++) {
				// Offsets before the row start repeat its first pixel and offsets past the end
				// repeat its last.
				var p = pixels[yi + Math.min(widthMinus1, Math.max(i, 0))];
				sir = stack[i + radius];
				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				var rbs = r1 - Math.abs(i);
				rSum += sir[0] * rbs;
				gSum += sir[1] * rbs;
				bSum += sir[2] * rbs;
				// Samples right of the centre feed the in-sums, the centre and left ones the
				// out-sums; each step subtracts the out-sum and adds the in-sum, so the weighted
				// sum slides without rescanning the window.
				if (i > 0) {
					rInSum += sir[0];
					gInSum += sir[1];
					bInSum += sir[2];
				} else {
					rOutSum += sir[0];
					gOutSum += sir[1];
					bOutSum += sir[2];
				}
			}
			var stackPointer = radius;
			for (var x = 0; x < w; x++) {
				// Horizontal results go to r, g and b so pixels keeps the original values, whose
				// alpha the vertical pass reuses.
				r[yi] = dv[rSum];
				g[yi] = dv[gSum];
				b[yi] = dv[bSum];
				rSum -= rOutSum;
				gSum -= gOutSum;
				bSum -= bOutSum;

				// The slot at stackPointer minus radius holds the sample leaving on the left; it
				// is removed from the out-sum and then reused for the sample entering on the
				// right.
				sir = stack[(stackPointer - radius + divisor) % divisor];

				rOutSum -= sir[0];
				gOutSum -= sir[1];
				bOutSum -= sir[2];

				// vmin depends only on x, so it is filled on the first row and reused for every
				// later row.
				if (y == 0) {
					vmin[x] = Math.min(x + radius + 1, widthMinus1);
				}
				var p = pixels[yw + vmin[x]];

				sir[0] = (p & 0xff0000) >> 16;
				sir[1] = (p & 0x00ff00) >> 8;
				sir[2] = (p & 0x0000ff);

				rInSum += sir[0];
				gInSum += sir[1];
				bInSum += sir[2];

				rSum += rInSum;
				gSum += gInSum;
				bSum += bInSum;

				stackPointer = (stackPointer + 1) % divisor;
				sir = stack[(stackPointer) % divisor];

				rOutSum += sir[0];
				gOutSum += sir[1];
				bOutSum += sir[2];

				rInSum -= sir[0];
				gInSum -= sir[1];
				bInSum -= sir[2];

				++yi;
			}
			yw += w;
		}

		// 垂直方向，保留原像素的 alpha
		for (var x = 0; x < w; x++) {
			var rInSum = 0;
			var gInSum = 0;
			var bInSum = 0;
			var rOutSum = 0;
			var gOutSum = 0;
			var bOutSum = 0;
			var rSum = 0;
			var gSum = 0;
			var bSum = 0;
			// yp starts r rows above the top and max(0, yp) reads row 0 for those; yp stops
			// advancing once i reaches h - 1. Example h = 2, r = 3: rows read are 0,0,0,0,1,1,1.
			var yp = -radius * w;
			for (var i = -radius; i <= radius; i++) {
				yi = Math.max(0, yp) + x;
				sir = stack[i + radius];
				sir[0] = r[yi];
				sir[1] = g[yi];
				sir[2] = b[yi];

				var rbs = r1 - Math.abs(i);
				rSum += r[yi] * rbs;
				gSum += g[yi] * rbs;
				bSum += b[yi] * rbs;
				if (i > 0) {
					rInSum += sir[0];
					gInSum += sir[1];
					bInSum += sir[2];
				} else {
					rOutSum += sir[0];
					gOutSum += sir[1];
					bOutSum += sir[2];
				}
				if (i < heightMinus1) {
					yp += w;
				}
			}
			yi = x;
			var stackPointer = radius;
			for (var y = 0; y < h; y++) {
				pixels[yi] = (0xff000000 & pixels[yi]) | (dv[rSum] << 16) | (dv[gSum] << 8) | dv[bSum];
				rSum -= rOutSum;
				gSum -= gOutSum;
				bSum -= bOutSum;

				sir = stack[(stackPointer - radius + divisor) % divisor];

				rOutSum -= sir[0];
				gOutSum -= sir[1];
				bOutSum -= sir[2];

				// Rebuilt on the first column as row offsets times w, replacing the horizontal
				// values that are no longer needed.
				if (x == 0) {
					vmin[y] = Math.min(y + r1, heightMinus1) * w;
				}
				var p = x + vmin[y];

				sir[0] = r[p];
				sir[1] = g[p];
				sir[2] = b[p];

				rInSum += sir[0];
				gInSum += sir[1];
				bInSum += sir[2];

				rSum += rInSum;
				gSum += gInSum;
				bSum += bInSum;

				stackPointer = (stackPointer + 1) % divisor;
				sir = stack[stackPointer];

				rOutSum += sir[0];
				gOutSum += sir[1];
				bOutSum += sir[2];

				rInSum -= sir[0];
				gInSum -= sir[1];
				bInSum -= sir[2];

				yi += w;
			}
		}
		source.setPixels(pixels, 0, w, 0, 0, w, h);
		return (source);
	}
}
