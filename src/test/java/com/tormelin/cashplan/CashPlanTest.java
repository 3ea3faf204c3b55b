/*
 * Drives the cash plan activities under Robolectric against StandInServer, which answers numbered
 * actions with Reply bytes that the test builds. Each server test queues its answer before
 * building the activity, so the answer is in place when the request comes, then waits with
 * PayServer.await for a view state that shows the reply was bound before reading the screen. Pages
 * started by clicks are read from the activity shadow's next started intent.
 */
package com.tormelin.cashplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.stream.Collectors;

/**
 * The cash plan: its page leads to the profits, which show the balance, the tasks (each opening its page) and the
 * earners; the profit ranking lists the week's and all-time earners.
 */
@RunWith(RobolectricTestRunner.class)
public class CashPlanTest {
	@Test
	public void thePlanLeadsToTheProfits() {
		CashPlanActivity plan = Robolectric.buildActivity(CashPlanActivity.class).setup().get();
		plan.findViewById(R.id.panel_profit).performClick();
		// The profit panel must start CashProfitActivity.
		assertEquals(CashProfitActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theProfitsShowTheBalanceTasksAndEarnersAndATaskOpensItsPage() {
		StandInServer server = StandInServer.start();
		// The last field is the task page's address on the same server, which the click must hand
		// on unchanged.
		Reply task = new Reply().s("").s("Invite a friend").s("Both of you earn").s("2.5").s(server.url("/task/invite"));
		// Balance 8.5 and a title, then three lists of one record each, with i(1) before each
		// record: a pair of numbers, the task, and the earner Ann.
		server.answer(50040, Reply.ok(new Reply().s("8.5").s("Earn by reading").i(1).record(new Reply().i(5).i(50))
				.i(1).record(task).i(1).record(new Reply().s("Ann").s("").s("+3.5"))).bytes());
		CashProfitActivity profits = Robolectric.buildActivity(CashProfitActivity.class).setup().get();
		TextView balance = (TextView) profits.findViewById(R.id.balance);
		// Waits until the balance shows 8.5, which means the reply has been bound.
		PayServer.await(() -> "8.5".contentEquals(balance.getText()));
		String shown = Screens.text(profits.getWindow().getDecorView());
		// Each text is checked with its newline, so it has to match a whole view's text and not
		// part of a longer one; the earner's +3.5 appears with the money unit after it.
		for (String text : new String[] {profits.getString(R.string.cash_plan) + "\n", profits.getString(R.string.cash_detail) + "\n", "Earn by reading\n", "Invite a friend\n", "Ann\n",
				"+3.5" + profits.getString(R.string.money_unit) + "\n"}) {
			assertTrue(text + " in " + shown, shown.contains(text));
		}

		((ViewGroup) profits.findViewById(R.id.missionList)).getChildAt(0).performClick();
		Intent page = shadowOf(profits).getNextStartedActivity();
		assertEquals(CashMissionActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(server.url("/task/invite"), page.getStringExtra(CashMissionActivity.EXTRA_URL));
	}

	@Test
	public void aTaskPageLoadsItsAddressAndItsButtonAsksForWeChat() {
		String address = StandInServer.start().url("/task/invite");
		CashMissionActivity page = Robolectric.buildActivity(CashMissionActivity.class,
				new Intent().putExtra(CashMissionActivity.EXTRA_URL, address)).setup().get();
		// The loaded URL must begin with the given address.
		assertTrue(page.viewHolder.webView.getUrl(), page.viewHolder.webView.getUrl().startsWith(address));

		page.findViewById(R.id.rightButton).performClick();
		Screens.settle(100);
		// No WeChat app is installed under Robolectric, so the button shows not_install_wx.
		assertEquals(page.getString(R.string.not_install_wx), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theRankingListsTheWeekAndAllTime() {
		StandInServer server = StandInServer.start();
		Reply earner = new Reply().s("Ann").s("").s("+3.5");
		// One answer serves every 50041 request, so both the week list and the all-time list get
		// Ann.
		server.answer(50041, Reply.ok(new Reply().i(1).i(1).record(earner)).bytes());
		CashProfitRankActivity rank = Robolectric.buildActivity(CashProfitRankActivity.class).setup().get();
		// Both lists load when the screen opens; the test waits for both flags.
		PayServer.await(() -> rank.weekLoaded && rank.allLoaded);
		assertEquals("Ann", ((ProtocolData.Response_50040_ProfitItem) rank.adapter.getItem(0)).name);
		// The week tab starts selected.
		assertTrue(rank.findViewById(R.id.week_rank).isSelected());

		rank.findViewById(R.id.all_rank).performClick();
		assertTrue(rank.findViewById(R.id.all_rank).isSelected());
		// Switching tabs shows the all-time list, which has one row.
		assertEquals(1, rank.adapter.getCount());
		// Exactly two 50041 requests, Type 0 and Type 1, so switching tabs sent no new request.
		assertEquals("[0, 1]", server.requests().stream().filter(r -> "50041".equals(r.param("ActionID"))).map(r -> r.param("Type")).sorted().collect(Collectors.toList()).toString());
		// With a row present, the noData view stays gone.
		assertEquals(View.GONE, rank.findViewById(R.id.noData).getVisibility());
	}
}
