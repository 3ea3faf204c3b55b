/*
 * Robolectric tests of SettingTypeSet. One test reaches it from the home screen's menu through the
 * settings screen and steps the margins. The other opens it directly and checks that a turn-page
 * choice survives closing. ShelfScreensTest.opened supplies each screen that a click started.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.ShelfScreensTest;
import com.tormelin.home.Changdu;
import com.tormelin.home.newmenu.HeadGridLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The type-setting screen, opened from the settings, steps the page margins with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class TypeSetTest {
	@Test
	public void thePaddingButtonsChangeTheValuesShown() {
		Activity home = Screens.start();
		// the side menu's "Settings" entry
		((Changdu) home).onMenuItemClick(HeadGridLinearLayout.TYPE_SETTING);
		// Each opened call must follow the click that starts the screen it returns.
		Activity settings = ShelfScreensTest.opened();
		settings.findViewById(R.id.typeset_setting_layout).performClick();
		Activity typeSet = ShelfScreensTest.opened();
		assertEquals(SettingTypeSet.class, typeSet.getClass());
		int top = ReadSettings.getInstance().getPaddingTop();
		typeSet.findViewById(R.id.btn_padding_top_add).performClick();
		// The left margin is stepped down too, but only the top one is checked. Its label must
		// read the top label plus the old value plus one: a stored 12 shows 13.
		typeSet.findViewById(R.id.btn_padding_left_sub).performClick();
		assertEquals(typeSet.getString(R.string.margin_setting_top) + (top + 1),
				((TextView) typeSet.findViewById(R.id.label_padding_top)).getText().toString());
		assertEquals(top + 1, ReadSettings.getInstance().getPaddingTop());
	}

	@Test
	public void theTurnPageModeChosenHereIsKeptWhenTheScreenCloses() {
		ActivityController<SettingTypeSet> screen = Robolectric.buildActivity(SettingTypeSet.class).setup();
		// The mode picked is always the one not stored now, so the click really changes it. A
		// stored 1 picks 0 and the up-down button; anything else picks 1 and the left-right
		// button.
		int chosen = ReadSettings.getInstance().getTurnPageMode() == 1 ? 0 : 1;
		screen.get().findViewById(chosen == 1 ? R.id.btn_turn_page_lr : R.id.btn_turn_page_ud).performClick();
		// The value is read only after destroy, so the test covers what is saved when the screen
		// closes.
		screen.pause().stop().destroy();
		assertEquals(chosen, ReadSettings.getInstance().getTurnPageMode());
	}
}
