/*
 * Opens NewComicActivity through Screens with a fixed book id, name and chapter index, shows the
 * CartoonReadMenu bars, and checks three of its items: switching between paging and scrolling, the
 * comment badge, and the light chooser. Every test goes through open and then shownMenu, so the
 * items are clicked only after showMenuBars and a settle; mode and brightness are checked both on
 * the views and in the stored settings.
 */
package com.tormelin.cartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.cartoon.env.BrightnessHelper;
import com.tormelin.cartoon.view.CartoonReadMenu;
import com.tormelin.comic.NewComicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The cartoon reader's menus, as the comic reader shows them: a tap shows them, the second item
 * switches between paging and scrolling, the third opens the light chooser, whose slider and auto
 * button set the window's brightness and are kept in the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class CartoonMenuTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private NewComicActivity open() {
		Intent intent = new Intent(app, NewComicActivity.class).putExtra(NewComicActivity.EXTRA_BOOK_ID, "81")
				.putExtra(NewComicActivity.EXTRA_BOOK_NAME, "Cartoon").putExtra(NewComicActivity.EXTRA_CHAPTER_INDEX, "0");
		NewComicActivity reader = (NewComicActivity) Screens.open(intent);
		Screens.settle(300);
		return reader;
	}

	/** The reader's menu, once its bars are shown. */
	private static CartoonReadMenu shownMenu(NewComicActivity reader) {
		CartoonReadMenu menu = reader.findViewById(R.id.menu);
		// The bars are shown directly instead of by a tap, and the 500 ms settle lets them finish
		// appearing.
		menu.showMenuBars();
		Screens.settle(500);
		return menu;
	}

	@Test
	public void theMenuSwitchesBetweenPagingAndScrolling() {
		NewComicActivity reader = open();
		CartoonReadMenu menu = shownMenu(reader);
		assertTrue(menu.isMenuShowing());
		assertTrue(Screens.text(menu).contains("Cartoon"));
		TextView item = menu.findViewById(R.id.menu_item_text_2);
		// The current mode is read rather than assumed, so the check holds whichever mode is
		// stored.
		boolean rolling = CartoonSettings.isRollingMode();
		String[] pageTurnTexts = app.getResources().getStringArray(R.array.cartoon_menu_items_lr);
		String[] scrollTexts = app.getResources().getStringArray(R.array.cartoon_menu_items_ud);
		// Index 1 is the second item's label, taken from the ud array in rolling mode and from the
		// lr array otherwise.
		assertEquals((rolling ? scrollTexts : pageTurnTexts)[1], item.getText().toString());

		menu.findViewById(R.id.menu_item_2).performClick();
		Screens.settle(300);
		// One click flips the stored mode, and the label swaps to the other array's text.
		assertEquals(!rolling, CartoonSettings.isRollingMode());
		assertEquals((rolling ? pageTurnTexts : scrollTexts)[1], item.getText().toString());
	}

	@Test
	public void theCommentBadgeComesBackAfterTheCommentsWereOpened() {
		NewComicActivity reader = open();
		CartoonReadMenu menu = shownMenu(reader);
		menu.findViewById(R.id.menu_item_4).performClick();
		TextView badge = menu.findViewById(R.id.comment_count);
		// Once the comments have been opened the badge is hidden; showPage(3) must show it again
		// with the text 3.
		assertFalse(badge.isShown());
		reader.showPage(3);
		assertTrue(badge.isShown());
		assertEquals("3", badge.getText().toString());
	}

	@Test
	public void theLightChooserSetsTheBrightness() {
		NewComicActivity reader = open();
		CartoonReadMenu menu = shownMenu(reader);
		menu.findViewById(R.id.menu_item_3).performClick();
		Screens.settle(300);
		SeekBar slider = menu.findViewById(R.id.choose_light_seekbar);
		assertTrue(slider.isShown());

		// Calling the listener with fromUser true acts as a drag, after onStartTrackingTouch as a
		// real touch would.
		SeekBar.OnSeekBarChangeListener drag = shadowOf(slider).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(slider);
		slider.setProgress(51);
		drag.onProgressChanged(slider, 51, true);
		// 0.2 is 51 / 255; the raw 51 is what gets saved, and auto brightness is switched off.
		assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(51, BrightnessHelper.getSavedBrightness());
		assertFalse(BrightnessHelper.isAutoBrightness());

		View auto = menu.findViewById(R.id.choose_light_auto);
		auto.performClick();
		assertTrue(BrightnessHelper.isAutoBrightness());
		// -1 leaves the brightness to the system, which is what auto means here.
		assertEquals(-1f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
		auto.performClick();
		// Turning auto off again brings back the saved 51, so the brightness is 0.2 again.
		assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
	}
}
