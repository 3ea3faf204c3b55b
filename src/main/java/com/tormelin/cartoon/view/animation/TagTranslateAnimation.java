package com.tormelin.cartoon.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;

/**
 * 继承自TransLateAnimation，动画回调的时候带有说明动画类型的标签
 *
 */
public class TagTranslateAnimation extends TranslateAnimation {
	
	/** 动画标签 */
	private Object tag;

	/**
	 * Gets the tag.
	 *
	 * @return the tag
	 */
	public Object getTag() {
		// Null until setTag is called. The top bar listener expects a String that is equal to its
		// show or hide type.
		return tag;
	}

	/**
	 * Sets the tag.
	 *
	 * @param tag the new tag
	 */
	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * Instantiates a new tag translate animation.
	 *
	 * @param context the context
	 * @param attrs the attributes
	 */
	public TagTranslateAnimation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Instantiates a new tag translate animation.
	 *
	 * @param fromXDelta the from x delta
	 * @param toXDelta the to x delta
	 * @param fromYDelta the from y delta
	 * @param toYDelta the to y delta
	 */
	public TagTranslateAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta) {
		super(fromXDelta, toXDelta, fromYDelta, toYDelta);
	}

	/**
	 * Instantiates a new tag translate animation.
	 *
	 * @param fromXType the from x type
	 * @param fromXValue the from x value
	 * @param toXType the to x type
	 * @param toXValue the to x value
	 * @param fromYType the from y type
	 * @param fromYValue the from y value
	 * @param toYType the to y type
	 * @param toYValue the to y value
	 */
	public TagTranslateAnimation(int fromXType, float fromXValue, int toXType,
			float toXValue, int fromYType, float fromYValue, int toYType,
			float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue,
				toYType, toYValue);
	}

}
