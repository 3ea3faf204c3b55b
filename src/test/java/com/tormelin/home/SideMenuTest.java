/*
 * Tests the home screen's side menu under Robolectric. Each test starts the home screen, opens the
 * drawer with a menu key press, acts on one part of the drawer, then reads the Intent the app last
 * started from the application's shadow. The tap helper checks an entry's label and that the entry
 * lies fully inside the window before clicking it. It returns the started class name joined to its
 * code_visit_url extra, so a single string comparison checks both. Tests that need server replies
 * start the StandInServer before the home screen.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.favorite.FavoritesActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.setting.SettingAll;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.personal.MetaDetailActivity;
import com.tormelin.zone.personal.MyCommentActivity;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.style.StyleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side menu from the start: its grid of entries inside the screen, each opening its screen, the reading circle first;
 * its list of the server's topics, each opening its page; Bind signed out. */
@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {
	/**
	 * The drawer is opened by a full menu-key press, down then up; the assertion fails here if the
	 * drawer stays closed, before any later lookup runs into a missing view.
	 */
	private static void openMenu(Changdu home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		Screens.settle(800);
		assertTrue(home.isDrawerOpen());
	}

	/** Taps the grid's entry at the position, which shows its title inside the screen; the screen it starts. */
	private static String tap(Changdu home, int position, int title) {
		GridView grid = (GridView) home.findViewById(R.id.gv_menu_item);
		// getChildAt counts only the grid's laid-out children, so position matches the adapter
		// position only while the grid shows its entries from the top; the first test checks there
		// are five.
		View entry = grid.getChildAt(position);
		int[] at = new int[2];
		entry.getLocationInWindow(at);
		assertEquals(home.getString(title), ((TextView) entry.findViewById(R.id.tv_head_name)).getText().toString());
		// The entry must have a height, and its bottom in window coordinates must not pass the
		// decor view's bottom; an entry pushed off-screen fails here even if its click would still
		// work.
		assertTrue(entry.getHeight() > 0 && at[1] + entry.getHeight() <= home.getWindow().getDecorView().getHeight());
		grid.performItemClick(entry, position, position);
		Screens.settle(300);
		// getNextStartedActivity consumes the recorded intent, so each tap reads only the screen
		// it started itself; if the click started nothing, this is null and the next line throws.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// A missing extra turns into "null" through string concatenation, which is why the
		// expected strings end in " null" for screens opened without an address.
		return started.getComponent().getClassName() + " " + started.getStringExtra("code_visit_url");
	}

	@Test
	public void eachEntryShowsInsideTheScreenAndOpensItsScreen() {
		Changdu home = (Changdu) Screens.start();
		openMenu(home);
		assertEquals(5, ((GridView) home.findViewById(R.id.gv_menu_item)).getChildCount());
		// Signed out, the reading-circle entry at position 0 leads to the sign-in screen, not its
		// page.
		assertEquals(UserLoginActivity.class.getName() + " null", tap(home, 0, R.string.read));
		assertEquals(MyCommentActivity.class.getName() + " null", tap(home, 2, R.string.menu_label_comment));
		assertEquals(FavoritesActivity.class.getName() + " null", tap(home, 3, R.string.book_list));
		assertEquals(SettingAll.class.getName() + " null", tap(home, 4, R.string.head_id_setting));
	}

	@Test
	public void aSignedInReaderReachesTheReadingCircleAndMessages() {
		StandInServer.start();
		Changdu home = NewReader.signUp().home;
		openMenu(home);
		// Signed in, the same entry opens the browser screen with AppConfig.url as its
		// code_visit_url extra, and position 1 opens the messages screen.
		assertEquals(ShowInfoBrowserActivity.class.getName() + " " + AppConfig.url, tap(home, 0, R.string.read));
		assertEquals(MetaDetailActivity.class.getName() + " null", tap(home, 1, R.string.menu_label_msg));
	}

	@Test
	public void theListShowsTheTopicsAndOneOpensItsPage() {
		StandInServer server = StandInServer.start();
		Changdu home = (Changdu) Screens.start();
		openMenu(home);
		ListView topics = (ListView) home.findViewById(R.id.listView);
		// The topic list fills from the server's reply, so the test waits for the "Featured" row
		// before looking up any other; row returns null until the row exists.
		assertTrue(ZoneScreens.until(() -> NewReader.row(topics, "Featured") != null, 10000));
		View boys = NewReader.row(topics, "Boys");
		topics.performItemClick(boys, 1, 1);
		Screens.settle(300);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), started.getComponent().getClassName());
		View page = Screens.open(started).getWindow().getDecorView();
		assertTrue(ZoneScreens.until(() -> Screens.text(page).contains("The Salt Road\n"), 10000));
		// Request 8001 must carry page=boys, which ties the tapped row to the topic sent to the
		// server.
		assertEquals("boys", server.request(8001).param("page"));
	}

	@Test
	public void bindSignedOutOpensTheMailScreenWithItsHint() {
		StandInServer.start();
		Changdu home = (Changdu) Screens.start();
		openMenu(home);
		home.findViewById(R.id.iv_phone_bind).performClick();
		Screens.settle(300);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MailBindingActivity.class.getName(), started.getComponent().getClassName());
		EditText mail = (EditText) Screens.open(started).findViewById(R.id.et_name);
		// Signed out, the mail field starts empty and shows only its hint.
		assertEquals("", mail.getText().toString());
		assertEquals(home.getString(R.string.usergrade_edit_imput_email), mail.getHint().toString());
	}
}
