/*
 * Drives the background picker through Robolectric and checks what reaches the shared ReadSettings
 * singleton and the scheme files. Two tests work through the screen: one picks a cell, closes the
 * screen and reopens it, and one recreates it. The other two skip the screen and call FileUtils2,
 * BackPageColorConfig and SettingScheme directly, the way the picker's closing code and the reader
 * use them. Each test first calls ReadSettings.refresh(), since all of them read and write the
 * same singleton.
 */
package com.tormelin.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The reading background screen: a background with its text colour is kept for the reader, and marked when the screen opens again. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundChooseTest {
	/**
	 * Builds the picker with size extras of 720 by 1280 and runs it through setup. It calls
	 * Screens.settle(300) before returning, and the caller owns the controller and its later
	 * lifecycle calls.
	 */
	private static ActivityController<BackgroundChooseActivity> open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackgroundChooseActivity.class)
				.putExtra("width", 720).putExtra("height", 1280);
		ActivityController<BackgroundChooseActivity> screen = Robolectric.buildActivity(BackgroundChooseActivity.class, intent).setup();
		Screens.settle(300);
		return screen;
	}

	/** The cell of the grid that shows the given label. */
	private static View cell(View root, String label) {
		// Depth-first search that returns the first view, in pre-order, whose tag is an Item with
		// this label, or null when none matches; label must not be null, since equals is called on
		// it.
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
		// The label is read from resources, so the lookup matches whatever text the build's
		// strings give the cell.
		String label = screen.get().getString(R.string.dou_sha_lv);
		View green = cell(screen.get().getWindow().getDecorView(), label);
		// Failing here gives a clear message instead of a NullPointerException from performClick.
		assertNotNull(green);
		green.performClick();
		// The screen goes through pause, stop and destroy before the checks, so anything the
		// activity writes while closing is counted.
		screen.pause().stop().destroy();

		// These ARGB values must match what the activity stores for this cell; if its palette
		// changes, these numbers must change too.
		assertEquals(0xFF6B7D65, ReadSettings.getInstance().getBackgroundColor());
		assertEquals(0xFF151F12, ReadSettings.getInstance().getTextColor());
		assertEquals(2, ReadSettings.getInstance().getBackgroundType());
		// A new screen is opened and searched afresh, so the selection must come from the stored
		// settings, not from the old views.
		assertTrue(cell(open().get().getWindow().getDecorView(), label).isSelected());
	}

	@Test
	public void aTurnedScreenKeepsTheColumnsOfItsSize() {
		ReadSettings.refresh();
		ActivityController<BackgroundChooseActivity> screen = open();
		// Recreating runs the activity through a configuration change, which is what a turned
		// screen produces.
		screen.recreate();
		// The grid's first child is its first row, so that row's child count is the number of
		// columns.
		TableLayout grid = (TableLayout) screen.get().findViewById(R.id.tablelayout);
		// a short side of 720 gives five columns
		assertEquals(5, ((ViewGroup) grid.getChildAt(0)).getChildCount());
	}

	@Test
	public void theCustomSchemeSavedOnLeavingGivesTheReaderItsTextColourBack() throws Exception {
		ReadSettings.refresh();
		// The first argument is the one the reader later reports as its text colour (checked
		// below); the second is 0.
		ReadSettings.getInstance().setColorScheme(0xFF123456, 0);
		// what the screen writes for the custom scheme when it closes, and what the reader applies
		FileUtils2.saveDefaultScheme(AppUtil.getCustomColorLabel());
		// Loads the scheme back by the same label and applies it, the same round trip the reader
		// makes.
		SettingScheme.apply(BackPageColorConfig.loadSchemeByName(AppUtil.getCustomColorLabel()));
		assertEquals(0xFF123456, ReadSettings.getInstance().getTextColor());
	}

	@Test
	public void aPictureSchemeWrittenAgainFromThePickerKeepsItsPicture() throws Exception {
		ReadSettings.refresh();
		// nanoTime makes the key unique, so an earlier run's scheme file cannot change the
		// outcome.
		String key = "picture" + System.nanoTime();
		ReadSettings.getInstance().setFontType(1);
		ReadSettings.getInstance().setFontPath("bg/paper.jpg");
		// Saves a picture scheme: font type 1 with the path bg/paper.jpg.
		FileUtils2.saveDefaultScheme(key);
		// the picker leaves a colour background and a new text colour in the settings
		ReadSettings.getInstance().setFontType(2);
		ReadSettings.getInstance().setCustomSize(0xFF6B7D65);
		ReadSettings.getInstance().setColorScheme(0xFF123456, 0);
		// prepareSchemeFile rewrites the file under the same key from the changed settings; the
		// checks below expect type 1 and the picture path to survive while the new colour comes
		// through.
		FileUtils2.prepareSchemeFile(key);
		SettingScheme scheme = BackPageColorConfig.loadSchemeByName(key);
		// The file is deleted before the asserts, so a failing assert does not leave it behind.
		FileUtils2.deleteScheme(key);
		assertEquals(1, scheme.getFontType());
		assertEquals("bg/paper.jpg", scheme.getFontPath());
		// getLineSpacing is expected to return the text colour 0xFF123456 set above, which is
		// where this scheme keeps it.
		assertEquals(0xFF123456, scheme.getLineSpacing());
	}
}
