/*
 * Plays a gif Movie in a View. Playback is kept by clock time: movieStart is the uptime the
 * current loop began, and onDraw derives currentTime from it, scales the frame to fit the view and
 * invalidates itself to get the next frame. setPaused freezes currentTime and, on resume, moves
 * movieStart back so play continues from the same frame.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.R;

/**
 * 播放gif动画的View。动画来自属性gif或setMovieResource，缩放到View大小，循环播放直到暂停
 */
public class GifView extends View {

	/** gif没有时长信息时按一秒循环 */
	private static final int DEFAULT_DURATION = 1000;

	private Movie movie;
	/** 本轮播放开始的时刻，0表示尚未开始 */
	private long movieStart;
	/** 当前帧在动画中的时刻 */
	private int currentTime;
	private boolean paused;

	public GifView(Context context) {
		this(context, null);
	}

	public GifView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Movie cannot draw on a hardware canvas.
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifView, defStyle, 0);
		int resId = array.getResourceId(R.styleable.GifView_gif, 0);
		// The paused attribute lets a view declared in XML start frozen on its first frame.
		paused = array.getBoolean(R.styleable.GifView_paused, false);
		array.recycle();
		if (resId != 0) {
			setMovieResource(resId);
		}
	}

	/**
	 * 换成资源中的gif，从头播放
	 */
	public void setMovieResource(int resId) {
		// If decoding yields null, onMeasure falls back to the default measurement and onDraw
		// draws nothing.
		movie = Movie.decodeStream(getResources().openRawResource(resId));
		// Zero makes the next onDraw take its own time as the start.
		movieStart = 0;
		currentTime = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 暂停时停在当前帧，继续时从这一帧接着播放
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Example: paused at currentTime 400 and resumed at uptime 10000 gives movieStart
			// 9600, so the next frame again computes 400.
			movieStart = SystemClock.uptimeMillis() - currentTime;
		}
		invalidate();
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		// The gif's own size is the wanted size, limited by what the parent allows.
		setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
				resolveSize(movie.height(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Zero width or height is skipped, which also keeps the scale division below from dividing
		// by zero.
		if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
			return;
		}
		// While paused, currentTime stays as it is, so the same frame is drawn again.
		if (!paused) {
			long now = SystemClock.uptimeMillis();
			if (movieStart == 0) {
				movieStart = now;
			}
			int duration = movie.duration() > 0 ? movie.duration() : DEFAULT_DURATION;
			// Example: duration 1200, start 5000 and now 7500 give 2500 % 1200 = 100 ms into the
			// loop.
			currentTime = (int) ((now - movieStart) % duration);
		}
		movie.setTime(currentTime);
		// The smaller ratio keeps the aspect: a 100x50 gif in a 300x300 view scales by 3 and is
		// drawn 300x150 from the top-left corner.
		float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
		canvas.save();
		canvas.scale(scale, scale);
		movie.draw(canvas, 0, 0);
		canvas.restore();
		// The next frame is drawn only while the animation runs and can be seen.
		if (!paused && getVisibility() == VISIBLE) {
			invalidate();
		}
	}
}
