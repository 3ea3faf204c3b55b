/*
 * Interpolates an int from a start to an end value over a time span measured with
 * System.currentTimeMillis; the caller polls it rather than a timer driving it. A start method
 * records the endpoints, the duration and the start time. getCurrentValue maps elapsed time to a
 * fraction through the interpolator and evaluator, falling back to an accelerate curve and linear
 * evaluation when none were set. isRunning is what ends the animation: once the duration has
 * passed it pins current to the end value and clears running.
 */
package com.tormelin.util;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

public class IntAnimator {
	int from;
	int to;
	int current;
	long duration;
	long startTime;
	long defaultDuration = 500;
	boolean running = true;

	public interface Evaluator<T> {
		public T evaluate(float fraction, T startValue, T endValue);
	}

	public IntAnimator() {
		this(null, null);
	}

	public IntAnimator(Interpolator interpolator, Evaluator<Integer> evaluator) {
		super();
		this.interpolator = interpolator;
		this.evaluator = evaluator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void setEvaluator(Evaluator<Integer> evaluator) {
		this.evaluator = evaluator;
	}

	Interpolator interpolator;
	Interpolator defaultInterpolator = new AccelerateInterpolator();
	Evaluator<Integer> evaluator;
	Evaluator<Integer> defaultEvaluator = new DefaultIntEvaluator();

	public void startWithDuration(int from, int to, int duration) {
		this.from = from;
		this.to = to;
		this.duration = duration;

		running = true;
		startTime = System.currentTimeMillis();
	}

	public void start(int from, int to) {
		this.from = from;
		this.to = to;
		this.duration = defaultDuration;

		running = true;
		startTime = System.currentTimeMillis();
	}

	public boolean isRunning() {
		if (!running)
			return running;
		if (from == to) {
			current = to;
			running = false;
			return running;
		}
		long dp = System.currentTimeMillis() - startTime;
		if (running && dp >= duration) {
			current = to;
			running = false;
			return running;
		}
		return running;
	}

	public void stop() {
		this.running = false;
	}

	public int getCurrentValue() {
		if (!running) {
			return current;
		}
		long dp = System.currentTimeMillis() - startTime;
		float progress = (float) dp / duration;

		// Past the end this returns to without touching current or running; only isRunning settles
		// that state.
		if (progress >= 1) {
			return to;
		}
		ensureDefaults();

		float fraction = interpolator.getInterpolation(progress);
		// For a descending range the evaluator always gets the smaller value first and the result
		// is mirrored: from 100 to 0 at fraction 0.25, linear evaluation gives 25, then 100 - 25 +
		// 0 = 75.
		if (from > to) {
			current = evaluator.evaluate(fraction, to, from);
			current = from - current + to;
		} else
			current = evaluator.evaluate(fraction, from, to);
		return current;
	}

	public float getProgress() {
		long dp = System.currentTimeMillis() - startTime;
		float progress = (float) dp / duration;

		return progress;
	}

	private void ensureDefaults() {
		if (interpolator == null) {
			interpolator = defaultInterpolator;
		}
		if (evaluator == null) {
			evaluator = defaultEvaluator;
		}
	}


	public class DefaultIntEvaluator implements Evaluator<Integer> {
		@Override
		public Integer evaluate(float fraction, Integer startValue,
				Integer endValue) {
			int startInt = startValue;
			// Linear, and the cast truncates toward zero: 0 to 10 at fraction 0.33 gives 3.
			return (int) (startInt + fraction * (endValue - startInt));
		}
	}

}
