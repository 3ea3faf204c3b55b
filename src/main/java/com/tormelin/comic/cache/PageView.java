/*
 * Draws one comic page slice on a canvas and drives its loading. If the image file exists,
 * applyRequest decodes the slice's region in a RegionLoadTask into a screen-sized buffer, showing
 * a cached downscaled copy (STATE_TILE) in the meantime when one is in memory. Otherwise it
 * downloads the file through ComicImageLoader, and ViewListener starts the decode once the
 * download completes. draw renders according to state, and onTouch turns a tap on the reload
 * button of STATE_RETRY into a fresh applyRequest.
 */
package com.tormelin.comic.cache;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.MotionEvent;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.page.ExecutorHolder;
import com.tormelin.page.flip.Cancellable;
import com.tormelin.page.view.RedrawCallback;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;

import java.io.File;
import java.io.IOException;

public class PageView {
	public static final int STATE_LOADING = 1;
	public static final int STATE_LOADED = 2;
	public static final int STATE_RETRY = 3;
	public static final int STATE_TILE = 4;
	public static final int STATE_ERROR = 5;

	/**
	 * An extra divisor applied to region coordinates in STATE_TILE, on top of sampleSize.
	 */
	private static final int SCALE_FACTOR = 4;
	public static final String RELOAD_TEXT = "重新加载";
	RedrawCallback callback;
	/**
	 * A screen-sized RGB_565 bitmap set as decodeOptions.inBitmap, so region decodes are written
	 * into it. This is why STATE_LOADED draws this buffer and not the task's returned bitmap.
	 */
	public Bitmap buffer;
	public BitmapFactory.Options decodeOptions = null;
	public Rect regionRect = new Rect();
	public Rect drawRect = new Rect();
	public Rect sourceRect = new Rect();
	public Rect buttonRect = new Rect();

	int progress;
	Bitmap spinner;
	private Context context;
	private int downX;
	private int downY;
	private boolean pressed = false;
	private int sampleSize = 1;

	float charWidth = 0;
	int buttonWidth;
	Paint paint;
	int textSize;
	/**
	 * Stays 0 until a request is applied, and in that state draw paints only the black background.
	 */
	volatile int state = 0;
	private int rotation;
	boolean touchInside = false;
	boolean moved = false;
	private RegionLoadTask loadTask;
	ChapterPages.PageItem request;
	private LoadToken token;

	@TargetApi(11)
	public PageView(Context context, RedrawCallback callback) {
		this.context = context;
		this.callback = callback;
		int[] screenSize = AppUtil.getRealScreenSize((Activity) context);
		try {
			buffer = Bitmap.createBitmap(screenSize[0], screenSize[1], Bitmap.Config.RGB_565);
		} catch (Throwable e) {
			// Retries once after a collection; a second failure propagates out of the constructor.
			System.gc();
			buffer = Bitmap.createBitmap(screenSize[0], screenSize[1], Bitmap.Config.RGB_565);
		}
		decodeOptions = new BitmapFactory.Options();
		Drawable drawable = context.getResources().getDrawable(R.drawable.tag_loading_3);
		spinner = ((BitmapDrawable) drawable).getBitmap();
		decodeOptions.inBitmap = buffer;
		decodeOptions.inScaled = true;
		paint = new Paint();
		paint.setColor(Color.LTGRAY);
		textSize = (int) (AppUtil.spToPxDefault(14));
		paint.setTextSize(textSize);
		float[] result = new float[1];
		paint.getTextWidths("测", result);
		charWidth = result[0];
		// The button width is the label's character count times the width of one full-width
		// character.
		buttonWidth = (int) (RELOAD_TEXT.length() * charWidth);

	}

	public void draw(Canvas canvas, int width, int height) {
		canvas.drawColor(Color.BLACK);

		switch (state) {
		case STATE_LOADING:
			// progress runs from 0 to 1000, so 455 shows as 45%. A value of -1 (no progress yet)
			// or 1000 falls through to the spinner.
			if (progress > 0 && progress < 1000) {
				int left = (int) ((width - 2 * charWidth) / 2);
				int top = height / 2;
				canvas.drawText(progress / 10 + "%", left - 10, top, paint);
			} else {
				int left = (width - spinner.getWidth()) / 2;
				int top = (height - spinner.getHeight()) / 2;

				// Turns the spinner 10 degrees per frame; the onRedraw below keeps frames coming
				// while loading.
				rotation = (rotation + 10) % 360;
				canvas.save();
				canvas.rotate(rotation, width / 2, height / 2);
				canvas.drawBitmap(spinner, left, top, null);
				canvas.restore();

			}
			callback.onRedraw();
			break;
		case STATE_LOADED:
			// The decoded pixels sit at the buffer's top-left, scaled down by sampleSize. For
			// example, a 1080 by 3840 region at sampleSize 2 occupies 540 by 1920.
			sourceRect.set(0, 0, regionRect.width() / sampleSize, regionRect.height() / sampleSize);
			canvas.drawBitmap(buffer, sourceRect, drawRect, null);
			break;
		case STATE_RETRY:
			int left = (width - buttonWidth) / 2;
			int top = height / 2;
			paint.setColor(pressed ? Color.DKGRAY : Color.LTGRAY);
			canvas.drawText(RELOAD_TEXT, left, top, paint);
			// The button is padded by one character width on each side and spans from two text
			// heights above the baseline to one below. This rectangle is only set here, and
			// onTouch hit-tests against it.
			buttonRect.set(left - (int) charWidth, top - textSize * 2, left + buttonWidth + (int) charWidth, top + textSize);
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawRect(buttonRect, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.LTGRAY);
			break;
		case STATE_TILE:
			// the cached bitmap is a downscaled copy of the whole image
			sourceRect.set(regionRect.left / (sampleSize * SCALE_FACTOR), regionRect.top / (sampleSize * SCALE_FACTOR), regionRect.right / (sampleSize * SCALE_FACTOR),
					regionRect.bottom / (sampleSize * SCALE_FACTOR));
			// If the cached copy is missing or recycled, the frame stays black until the region
			// decode finishes.
			Bitmap bitmap = BitmapMemoryCache.getInstance().getBitmap(request.filePath);
			if (bitmap != null && !bitmap.isRecycled()) {
				canvas.drawBitmap(bitmap, sourceRect, drawRect, null);
			}

			break;
		}

	}

	public void cancelLoad() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
	}

	private class LoadToken implements Cancellable {
		volatile boolean cancelled = false;
		public String key;

		@Override
		public boolean isCancelled() {
			return false;
		}
	}

	public boolean onTouch(MotionEvent event) {
		boolean result = false;
		// Cleared on every event, so the pressed highlight lasts only until the next touch event
		// after the down.
		pressed = false;
		if (state == STATE_RETRY) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				touchInside = buttonRect.contains(x, y);
				moved = false;
				if (touchInside) {
					pressed = true;
					callback.onRedraw();
					result = true;

				}
				break;
			case MotionEvent.ACTION_MOVE:

				if (touchInside) {
					// Movement beyond 10 pixels on either axis marks the gesture as a drag, which
					// rules out the tap.
					if (!moved && (Math.abs(downX - x) > 10 || Math.abs(downY - y) > 10)) {
						moved = true;
					}
					result = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				pressed = false;
				callback.onRedraw();
				if (touchInside && !moved) {
					// A tap also needs the release within 5 pixels of the press point and still
					// inside the button.
					if (Math.abs(downX - x) < 5 && Math.abs(downY - y) < 5) {
						touchInside = buttonRect.contains(x, y);
						if (touchInside) {
							retry();
							result = true;
						}
					}
				}
				break;
			}

		}

		return result;
	}

	private void retry() {
		applyRequest(request);
	}

	final void startLoad(ChapterPages.PageItem request) {
		// A new decode starts unless a running task is already decoding the current request's
		// file; any older task is cancelled first.
		if (loadTask == null || loadTask.getStatus() != AsyncTask.Status.RUNNING || !loadTask.path.equals(this.request.filePath)) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			this.request = request;
			loadTask = new RegionLoadTask(this, callback, this.request.filePath, regionRect, decodeOptions);
			loadTask.executeOnExecutor(ExecutorHolder.EXECUTOR);
		}
	}

	public void setRequest(ChapterPages.PageItem request) {
		// This is a reference comparison, so setting the same object again does nothing. retry
		// calls applyRequest directly to force a reload.
		if (this.request != request) {
			applyRequest(request);
		}
	}

	private void applyRequest(ChapterPages.PageItem request) {
		this.request = request;
		if (token != null && (this.request == null || !this.request.url.equals(token.key))) {
			token.cancelled = true;
			token = null;
		}
		if (this.request == null) {
			state = STATE_ERROR;
		} else {
			regionRect.set(0, request.sliceX, request.sliceY, request.sliceX + request.sliceHeight);
			drawRect.set(request.drawLeft, request.drawTop, request.drawRight, request.drawBottom);
			// This is ceiling division of region size by buffer size. A 3999-pixel-tall region and
			// a 1920-pixel buffer give (3999 - 1) / 1920 + 1 = 3, and the larger of the two ratios
			// goes to nextPowerOfTwo.
			int scaleX = (regionRect.width() - 1) / buffer.getWidth() + 1;
			int scaleY = (regionRect.height() - 1) / buffer.getHeight() + 1;

			sampleSize = NumberParser.nextPowerOfTwo(Math.max(scaleX, scaleY));

			decodeOptions.inSampleSize = sampleSize;
			boolean filePath = !StringUtils.isEmpty(request.filePath) && new File(request.filePath).exists();
			if (filePath) {
				// The cached copy is shown while the full decode still runs, and the decode's
				// completion switches the state to STATE_LOADED.
				if (BitmapMemoryCache.getInstance().containsBitmap(request.filePath)) {
					state = STATE_TILE;
				} else {
					state = STATE_LOADING;
				}
				startLoad(this.request);
			} else {
				cancelLoad();
				state = STATE_LOADING;
				token = new LoadToken();
				// -1 keeps draw on the spinner until ViewListener reports progress.
				this.progress = -1;
				ComicImageLoader.loadImage(request.url, request.filePath, token, new ViewListener(this));
			}
			callback.onRedraw();
		}

	}

	public static class RegionLoadTask extends AsyncTask {

		private PageView view;
		public Rect region;
		public String path;
		private BitmapFactory.Options options;
		public RedrawCallback callback;

		public RegionLoadTask(PageView view, RedrawCallback callback, String path, Rect region, BitmapFactory.Options options) {
			this.view = view;
			this.callback = callback;
			this.path = path;
			this.region = region;
			this.options = options;

		}

		@TargetApi(10)
		@Override
		protected Object doInBackground(Object[] params) {
			Bitmap result = null;
			if (isCancelled()) {
				return null;
			}
			if (isCancelled()) {
				return null;
			}
			BitmapRegionDecoder region = null;
			try {
				// Decodes only the region rectangle of the file, using options that carry
				// inSampleSize and the shared buffer. The decoder is released in finally whether
				// decoding succeeds or not.
				region = BitmapRegionDecoder.newInstance(path, true);
				result = region.decodeRegion(this.region, options);
				if (isCancelled()) {
					return null;
				}

			} catch (IOException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
				result = null;
			} finally {
				if (region != null) {
					region.recycle();
				}
			}

			return result;
		}

		/**
		 * AsyncTask skips onPostExecute for a cancelled task, so a cancelled decode leaves the
		 * state unchanged and only logs.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Logger.error("draw  Cancel  +" + path);
		}

		@Override
		protected void onPostExecute(Object result) {
			// A null result, from an IOException or a failed decode, switches the view to the
			// retry button.
			if (result != null) {
				if (result instanceof Bitmap) {
					view.state = STATE_LOADED;
					callback.onRedraw();
				}

			} else {
				view.state = STATE_RETRY;
				callback.onRedraw();
			}
		}

	}

}
