/*
 * Opens the voucher picker against StandInServer for a recharge of 1000. It checks how the
 * server's list is ordered, which entries can be chosen, and what the screen returns.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Choosing a voucher for a recharge, from the list the server gives. */
@RunWith(RobolectricTestRunner.class)
public class VoucherActivityTest {
	private static Reply voucher(long id, String money, String name, int needCharge) {
		// Fields in reply order: id, money, name, a description, a date, the recharge the voucher
		// needs, and two empty strings.
		return new Reply().l(id).s(money).s(name).s("for any book").s("2099-12-31").i(needCharge).s("").s("");
	}

	private static VoucherActivity open(Reply list) {
		StandInServer server = StandInServer.start();
		// The list is the reply to request 50037; the server must answer before the activity is
		// built.
		server.answer(50037, Reply.ok(list).bytes());
		VoucherActivity activity = Robolectric.buildActivity(VoucherActivity.class,
				new Intent().putExtra("recharge", 1000).putExtra("isvisit", 0)).setup().get();
		// Time for the request and the list to load.
		Screens.settle(1500);
		return activity;
	}

	@Test
	public void usableVouchersComeFirstAndTheChosenOneIsReturned() {
		// Voucher 12 needs 3000, more than the recharge of 1000, so it is disabled and listed
		// second although the reply gives it first; voucher 11 needs only 500.
		VoucherActivity activity = open(new Reply().i(2)
				.record(voucher(12, "20", "Twenty off", 3000))
				.record(voucher(11, "5", "Five off", 500)).l(12));
		ListAdapter list = ((ListView) activity.findViewById(R.id.voucher_body_lv)).getAdapter();
		assertEquals(2, list.getCount());
		assertTrue(Screens.text(list.getView(0, null, null)).contains("Five off"));
		assertTrue(list.isEnabled(0));
		assertFalse("a voucher needing more than the recharge cannot be chosen", list.isEnabled(1));

		activity.findViewById(R.id.voucher_bottom_confirm).performClick();
		// Without a tap, confirm returns voucher 11, the usable one.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(11L, shadowOf(activity).getResultIntent().getLongExtra("RESULT_CODE", 0));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void noVouchersShowsTheEmptyPageAndReturnsNothing() {
		VoucherActivity activity = open(new Reply().i(0).l(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.voucher_isempty).getVisibility());
		activity.findViewById(R.id.voucher_bottom_confirm).performClick();
		// With nothing to choose, confirm cancels and still finishes.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
