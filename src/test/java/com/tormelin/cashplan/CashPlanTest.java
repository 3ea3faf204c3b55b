package com.tormelin.cashplan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.StandInServer;
import com.tormelin.netprotocol.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.stream.Collectors;

/** The cash plan: its page leads to the profits, and the profit ranking lists the week's and all-time earners. */
@RunWith(RobolectricTestRunner.class)
public class CashPlanTest {
	@Test
	public void thePlanLeadsToTheProfits() {
		CashPlanActivity plan = Robolectric.buildActivity(CashPlanActivity.class).setup().get();
		plan.findViewById(R.id.panel_profit).performClick();
		assertEquals(CashProfitActivity.class.getName(), shadowOf(plan).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theRankingListsTheWeekAndAllTime() {
		StandInServer server = StandInServer.start();
		Reply earner = new Reply().s("Ann").s("").s("+3.5");
		server.answer(50041, Reply.ok(new Reply().i(1).i(1).record(earner)).bytes());
		CashProfitRankActivity rank = Robolectric.buildActivity(CashProfitRankActivity.class).setup().get();
		PayServer.await(() -> rank.weekLoaded && rank.allLoaded);
		assertEquals("Ann", ((ProtocolData.Response_50040_ProfitItem) rank.adapter.getItem(0)).name);
		assertTrue(rank.findViewById(R.id.week_rank).isSelected());

		rank.findViewById(R.id.all_rank).performClick();
		assertTrue(rank.findViewById(R.id.all_rank).isSelected());
		assertEquals(1, rank.adapter.getCount());
		assertEquals("[0, 1]", server.requests().stream().filter(r -> "50041".equals(r.param("ActionID"))).map(r -> r.param("Type")).sorted().collect(Collectors.toList()).toString());
		assertEquals(View.GONE, rank.findViewById(R.id.noData).getVisibility());
	}
}
