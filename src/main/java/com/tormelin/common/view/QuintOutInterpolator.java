/*
 * Eases out with f(t) = (t - 1)^5 + 1, so 0 maps to 0, 1 to 1 and 0.5 to 0.96875.
 */
package com.tormelin.common.view;

import android.view.animation.Interpolator;

final class QuintOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float input) {
		input -= 1.0f;
		return (input * input * input * input * input + 1);
	}
}
