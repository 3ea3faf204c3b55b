/*
 * Opens MetaDetailActivity for personal-list entries found in MetaDetailHelper's local metadata by
 * code, with user 5 signed in, and checks three pages against StandInServer. The payments page
 * lists a bought item and asks for page 1. A header refresh of the account page finishes without
 * an error view. A failed refresh of the automatic-payments tab still stops. Each test sets the
 * session itself, through open or directly.
 */
package com.tormelin.zone.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.common.view.RefreshGroup;

import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Personal pages: a signed-in reader's page of the personal list, filled from the server. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageTest {
	@Test
	public void paymentsPageListsWhatWasBought() {
		StandInServer server = StandInServer.start();
		// One bought item. The values are positional and end with the range of chapters bought.
		Reply bought = new Reply().s("").s("b1").s("Dragon Book").s("30").s("2024-05-01").i(1).s("Chapters 1-10");
		// Answer to request 1004: a count, the item record, then one more record.
		server.answer(1004, Reply.ok(new Reply().i(1).record(bought).i(1).record(new Reply().i(1).i(1).i(20).i(1))).bytes());
		UserInfo2 user = new UserInfo2();
		user.setUserId(5L);
		user.setAccount("reader");
		UserSessionManager.setCurrentSession(user);
		MetaDetailHelper.Entry payments = null;
		// Keeps the last entry whose code is Payment. If there is none, payments stays null and
		// the page is opened with a null extra.
		for (MetaDetailHelper.Entry entry : MetaDetailHelper.getLocalMetadatas()) {
			if ("Payment".equals(entry.code)) {
				payments = entry;
			}
		}

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetaDetailActivity.class);
		Activity page = Screens.open(intent.putExtra(MetaDetailActivity.CODE_META_DATA, payments));

		ListView list = page.findViewById(R.id.lv_more);
		assertTrue(ZoneScreens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000));
		// The header count reflects the one listed item, as "Payments (1)".
		assertTrue(Screens.text(page.getWindow().getDecorView()).contains("Payments (1)\n"));
		// The rows as the list draws them (the navigation bar above takes the whole height: see the report).
		String row = Screens.text(list.getAdapter().getView(0, null, list));
		assertTrue(row, row.contains("Dragon Book\n") && row.contains("Chapters 1-10\n") && row.contains("30\n"));
		// The first load asks for page 1.
		assertEquals("1", server.request(1004).param("pi"));
	}

	@Test
	public void accountPageRefreshesTheUserInfo() {
		StandInServer server = StandInServer.start();
		// A full positional user record for request 1001. The refresh reads every field in order,
		// so none can be left out.
		server.answer(1001, Reply.ok(new Reply().s("reader").l(5).s("Reader").i(0).i(30).i(0).b(false).s("").s("").i(0).i(0)
				.b(false).i(0).s("").s("").i(0).s("").i(0).s("").s("").s("").s("").b(false).s("").i(0).s("").s("").b(false)
				.i(0).l(0).i(0).b(false).s("")).bytes());
		Activity page = open("Account");
		View balance = page.findViewById(R.id.sv_more);
		// The balance section becoming visible shows that the first load finished.
		assertTrue(ZoneScreens.until(() -> balance.getVisibility() == View.VISIBLE, 10000));

		RefreshGroup refresh = page.findViewById(R.id.refreshGroup);
		refresh.startHeaderRefresh();
		assertTrue(ZoneScreens.until(() -> !refresh.isRefreshing(), 10000));
		// A successful refresh ends without showing the error view.
		assertFalse(refresh.isErrorViewShowing());
	}

	@Test
	public void failedRefreshOfAutomaticPaymentsStops() {
		// No answer is set for automatic payments, so the refresh fails; the test only requires
		// the spinner to stop.
		StandInServer.start();
		Activity page = open("Payment");
		assertTrue(ZoneScreens.click(page.getWindow().getDecorView(), "Automatic payments"));
		RefreshGroup refresh = page.findViewById(R.id.refreshGroup_auto);
		refresh.startHeaderRefresh();
		assertTrue(ZoneScreens.until(() -> !refresh.isRefreshing(), 10000));
	}

	/**
	 * Signs in user 5, then opens the first entry whose code matches. It returns null when no
	 * entry has that code.
	 */
	private static Activity open(String code) {
		UserInfo2 user = new UserInfo2();
		user.setUserId(5L);
		user.setAccount("reader");
		UserSessionManager.setCurrentSession(user);
		for (MetaDetailHelper.Entry entry : MetaDetailHelper.getLocalMetadatas()) {
			if (code.equals(entry.code)) {
				Intent intent = new Intent(RuntimeEnvironment.getApplication(), MetaDetailActivity.class);
				return Screens.open(intent.putExtra(MetaDetailActivity.CODE_META_DATA, entry));
			}
		}
		return null;
	}
}
