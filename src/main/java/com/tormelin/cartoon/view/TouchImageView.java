/*
 * Drives a MATRIX-scaled ImageView from two gesture detectors. Pinch and double tap go through
 * zoom, drags translate the matrix directly, and both paths end in keepInside, which corrects the
 * offset and installs the matrix. fit resets everything whenever the drawable or the view size
 * changes. scale holds the zoom relative to the fitted size and stays between 1 and MAX_SCALE.
 */
package com.tormelin.cartoon.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image that fits the view and can be zoomed by pinching or a double tap (up to MAX_SCALE) and
 * moved while zoomed, never past its edges.
 */
public class TouchImageView extends ImageView {

	private static final float MAX_SCALE = 3f;

	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;
	private float scale = 1f;

	public TouchImageView(Context context) {
		this(context, null);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// At any zoom above 1 this goes back to 1, otherwise it goes to MAX_SCALE. For
				// example, at 1.5 the factor is 1/1.5, and at 1 it is 3.
				zoom((scale > 1f ? 1f : MAX_SCALE) / scale, e.getX(), e.getY());
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the previous position minus the new one, so they are
				// negated to move the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				keepInside();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fit();
	}

	/**
	 * Scales the image to fit the view, centred, at zoom 1.
	 */
	private void fit() {
		Drawable drawable = getDrawable();
		// Before layout, or without a drawable of known width, nothing is fitted and scale keeps
		// its value.
		if (drawable == null || getWidth() == 0 || getHeight() == 0 || drawable.getIntrinsicWidth() <= 0) {
			return;
		}
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		scale = 1f;
		setImageMatrix(matrix);
	}

	private void zoom(float factor, float focusX, float focusY) {
		// Clamps the product and recomputes the factor so the zoom lands exactly on the limit; for
		// example, scale 2.5 with factor 2 gives target 3 and factor 1.2.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		factor = target / scale;
		scale = target;
		// Back at 1, the image is refitted rather than scaled, which also recentres it.
		if (scale == 1f) {
			fit();
			return;
		}
		matrix.postScale(factor, factor, focusX, focusY);
		keepInside();
	}

	/**
	 * Moves the image back so that it covers the view where it is larger, or is centred where
	 * smaller.
	 */
	private void keepInside() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		matrix.getValues(values);
		float width = drawable.getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float height = drawable.getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float dx = limit(values[Matrix.MTRANS_X], width, getWidth());
		float dy = limit(values[Matrix.MTRANS_Y], height, getHeight());
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
	}

	private static float limit(float offset, float size, float viewSize) {
		// When the image is no larger than the view, this is the shift that centres it; for
		// example, size 600 in a view of 1000 at offset 50 gives 150.
		if (size <= viewSize) {
			return (viewSize - size) / 2 - offset;
		}
		// When the image is larger, a gap at the start is closed by moving the offset back to 0,
		// and a gap at the end by moving the image's end to the view's edge.
		if (offset > 0) {
			return -offset;
		}
		if (offset + size < viewSize) {
			return viewSize - size - offset;
		}
		return 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}
}
