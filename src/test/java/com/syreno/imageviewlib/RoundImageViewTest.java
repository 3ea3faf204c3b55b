/*
 * Renders each round image view into a 40 by 40 bitmap over a solid red drawable and reads single
 * pixels to check the clipping and the border. The draw helper sets the drawable, the scale type,
 * an exact measure and the layout, in that order, because the view needs its final size before it
 * can draw onto a canvas of the same size. One test builds a circle from attributes and the other
 * sets a corner radius in code.
 */
package com.syreno.imageviewlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.syreno.imageviewlib.roundimageview.newview.RoundImageView;
import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Round image views cut their picture to a circle or rounded corners and draw the border their attributes give. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoundImageViewTest {
	private static Bitmap draw(ImageView view) {
		view.setImageDrawable(new ColorDrawable(Color.RED));
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		view.measure(View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 40, 40);
		Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	@Test
	public void aCircleFromItsAttributesKeepsTheCornersClearAndDrawsItsBorder() {
		AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.circle, "true")
				.addAttribute(R.attr.border_width, "4px").addAttribute(R.attr.border_color, "#ff0000ff").build();
		Bitmap bitmap = draw(new RoundImageView(RuntimeEnvironment.getApplication(), attrs));
		// Pixel (1,1) is about 26.9 pixels from the centre (20,20), which is outside the radius of
		// 20, so a fully clear pixel shows the circular clip.
		assertEquals(0, Color.alpha(bitmap.getPixel(1, 1)));
		assertEquals(Color.RED, bitmap.getPixel(20, 20));
		// Pixel (20,2) is about 18 pixels from the centre, inside the outer 4-pixel band of the
		// circle, so it carries the blue border and not the red picture.
		assertEquals(Color.BLUE, bitmap.getPixel(20, 2));
	}

	@Test
	public void roundedCornersClipOnlyTheCorners() {
		RoundedImageView view = new RoundedImageView(RuntimeEnvironment.getApplication());
		view.setCornerRadius(10);
		Bitmap bitmap = draw(view);
		// With a radius of 10 the very corner pixel falls outside the arc, while (20,0) on the top
		// edge away from the corners stays red and (39,20) on the right edge stays opaque.
		assertEquals(0, Color.alpha(bitmap.getPixel(0, 0)));
		assertEquals(Color.RED, bitmap.getPixel(20, 0));
		assertTrue(Color.alpha(bitmap.getPixel(39, 20)) == 255);
	}
}
