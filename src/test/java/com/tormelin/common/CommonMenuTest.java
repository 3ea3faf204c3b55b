/*
 * Builds a CommonMenu on a bare activity with two items, each given a label, a 0 and a click
 * listener, plus a visibility listener, then shows it and works it through the views it adds.
 * Every callback appends to one list, so the final text checks both which callbacks ran and in
 * what order.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The pop-up menu of a screen: it lists its items, runs the one tapped, and a tap beside it closes it. */
@RunWith(RobolectricTestRunner.class)
public class CommonMenuTest {
	@Test
	public void theMenuShowsItsItemsRunsOneAndClosesOnATapBeside() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<String> heard = new ArrayList<>();
		// The three arrays are parallel, one entry per item.
		CommonMenu menu = new CommonMenu(activity, new int[] { R.string.menu_wifi, R.string.menu_exit }, new int[] { 0, 0 },
				new View.OnClickListener[] { v -> heard.add("wifi"), v -> heard.add("exit") }, new CommonMenu.VisibilityListener() {
					public void onShow() {
						heard.add("shown");
					}

					public void onHide() {
						heard.add("hidden");
					}
				});
		assertFalse(menu.isShowing());
		menu.show();
		assertTrue(menu.isShowing());

		// Only TextView children of the container count as items; any other child is skipped.
		LinearLayout items = activity.findViewById(R.id.common_menu_contain);
		List<TextView> labels = new ArrayList<>();
		for (int i = 0; i < items.getChildCount(); i++) {
			if (items.getChildAt(i) instanceof TextView) {
				labels.add((TextView) items.getChildAt(i));
			}
		}
		assertEquals(2, labels.size());
		assertEquals(activity.getString(R.string.menu_exit), labels.get(1).getText().toString());
		// Tapping the exit label runs its listener; a tap on the container's parent, outside the
		// items, then closes the menu.
		labels.get(1).performClick();

		((View) items.getParent()).performClick();
		assertFalse(menu.isShowing());
		// "shown" comes from show, "exit" from the tapped item and "hidden" from the closing tap;
		// the wifi listener never ran.
		assertEquals("[shown, exit, hidden]", heard.toString());
	}
}
