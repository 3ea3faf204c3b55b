package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The reading background screen: a background with its text colour is kept for the reader, and marked when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChooseTest {
	private static ActivityController<BackgroundChooseActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundChooseActivity.class)
				.putExtra("width", 720).putExtra("height", 1280);
		ActivityController<BackgroundChooseActivity> screen = Robolectric.buildActivity(BackgroundChooseActivity.class, intent).setup();
		Screens.settle(300);
		return screen;
	}

	/** The cell of the grid that shows the given label. */
	private static View cell(View root, String label) {
		if (root.getTag() instanceof BackgroundChooseActivity.Item
				&& label.equals(((BackgroundChooseActivity.Item) root.getTag()).getLabel())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = cell(((ViewGroup) root).getChildAt(i), label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void aBackgroundWithItsTextColourIsKeptAndMarkedAgain() {
		ReadSettings.refresh();
		ActivityController<BackgroundChooseActivity> screen = open();
		String label = screen.get().getString(R.string.dou_sha_lv);
		View green = cell(screen.get().getWindow().getDecorView(), label);
		assertNotNull(green);
		green.performClick();
		screen.pause().stop().destroy();

		assertEquals(0xFF6B7D65, ReadSettings.getInstance().getBackgroundColor());
		assertEquals(0xFF151F12, ReadSettings.getInstance().getTextColor());
		assertEquals(2, ReadSettings.getInstance().getBackgroundType());
		assertTrue(cell(open().get().getWindow().getDecorView(), label).isSelected());
	}
}
