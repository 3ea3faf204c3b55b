/*
 * Builds a PickerView on a plain activity, measured and laid out at 300 by 700, holding six items
 * with index 2 selected. A listener records each pick as text@index. drag sends a down event,
 * moves 10 ms apart and an up at the last point. It then settles so the wheel can finish moving
 * before the assertions.
 */
package com.tormelin.wheel.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The wheel that picks a chapter or page: a drag turns it item by item, and letting go picks the item in the middle. */
@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {
	private final List<String> picked = new ArrayList<>();

	private PickerView wheel() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PickerView picker = new PickerView(activity);
		picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
		picker.layout(0, 0, 300, 700);
		picker.setData(Arrays.asList("1", "2", "3", "4", "5", "6"));
		picker.setSelected(2);
		picker.setOnSelectListener((text, index) -> picked.add(text + "@" + index));
		return picker;
	}

	private void drag(PickerView picker, float... ys) {
		long t = SystemClock.uptimeMillis();
		picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			picker.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 150, ys[i], 0));
		}
		picker.onTouchEvent(MotionEvent.obtain(t, t + 10 * ys.length, MotionEvent.ACTION_UP, 150, ys[ys.length - 1], 0));
		Screens.settle(400);
	}

	@Test
	public void draggingUpTwoItemsPicksTheItemTwoFurtherOn() {
		PickerView picker = wheel();
		// an item takes a fifth of the wheel's height: 140 of 700
		drag(picker, 500, 430, 360, 290, 220);
		// Four moves of 70 px add up to 280 px upward, which is two items of 140, so index 2
		// becomes 4, whose text is 5.
		assertEquals(4, picker.getSelected());
		assertEquals("[5@4]", picked.toString());
	}

	@Test
	public void aDragPastTheEndStopsAtTheFirstItemAndSettlesBack() {
		PickerView picker = wheel();
		// A downward drag of 590 px would pass the first item. The wheel stops at index 0 and
		// reports a single pick.
		drag(picker, 100, 300, 500, 690);
		assertEquals(0, picker.getSelected());
		assertEquals("[1@0]", picked.toString());
	}
}
