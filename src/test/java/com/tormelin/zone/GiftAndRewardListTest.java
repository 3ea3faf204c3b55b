/*
 * Opens GiftListActivity and RewardListActivity for book b42 against a StandInServer that answers
 * numbered requests with canned replies, then waits, with ZoneScreens.until and a 10000 limit, for
 * the adapters, the refresh spinner or the request log to change. Replies are built field by field
 * with Reply, so their order must match what each screen reads. Tests check the shown rows and
 * captions, the parameters the screens send and what happens after a refused reply.
 */
package com.tormelin.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A book's gift and reward lists: the givers the server lists for the book, the book's header and the send button. */
@RunWith(RobolectricTestRunner.class)
public class GiftAndRewardListTest {
	/**
	 * Both screens read the book id from the bookid extra; it must come back as the BookId
	 * parameter.
	 */
	private static Intent forBook(Class<?> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("bookid", "b42");
	}

	@Test
	public void theGiftGiversAreListedAndTheSendButtonTakesTheServersCaption() {
		StandInServer server = StandInServer.start();
		// The third, fifth and sixth strings are the ones the row must show: the name, the amount
		// and the time.
		Reply giver = new Reply().s("").s("").s("Ann").s("").s("30").s("Yesterday").s("").i(0);
		// Request 40064 gets the button caption and its action, then the list holding one giver.
		server.answer(40064, Reply.ok(new Reply().s("Send a gift").s("ndaction:gift(b42)").i(1).record(giver).i(1)).bytes());
		GiftListActivity gifts = (GiftListActivity) Screens.open(forBook(GiftListActivity.class));

		assertTrue(ZoneScreens.until(() -> gifts.giftAdapter.getCount() == 1, 10000));
		String row = Screens.text(gifts.giftAdapter.getView(0, null, null));
		// The amount is shown after the send_gift_tip string.
		assertTrue(row, row.contains("Ann\n") && row.contains(gifts.getString(R.string.send_gift_tip) + "30\n") && row.contains("Yesterday\n"));
		assertEquals("Send a gift", ((TextView) gifts.findViewById(R.id.sendgift)).getText().toString());
		assertEquals("b42", server.request(40064).param("BookId"));
	}

	@Test
	public void aRankingRefreshThatTheServerRefusesStopsTheSpinner() {
		StandInServer server = StandInServer.start();
		Reply giver = new Reply().s("").s("").s("Ann").s("").s("30").s("Yesterday").s("").i(0);
		server.answer(40064, Reply.ok(new Reply().s("Send a gift").s("ndaction:gift(b42)").i(1).record(giver).i(1)).bytes());
		// Request 40021 is refused with code 10001, so the ranking refresh gets no data.
		server.answer(40021, Reply.head(10001, "Ranking is resting").bytes());
		GiftListActivity gifts = (GiftListActivity) Screens.open(forBook(GiftListActivity.class));
		assertTrue(ZoneScreens.until(() -> gifts.giftAdapter.getCount() == 1, 10000));

		// The second tab has to be selected before the header refresh for the ranking reply to be
		// the one used.
		gifts.tabViews[1].performClick();
		assertTrue(gifts.tabViews[1].isSelected());
		gifts.refreshGroup.startHeaderRefresh();
		assertTrue(ZoneScreens.until(() -> !gifts.refreshGroup.isHeaderRefreshing(), 10000));
	}

	@Test
	public void aGiftPageThatTheServerRefusesIsAskedForAgain() {
		StandInServer server = StandInServer.start();
		Reply giver = new Reply().s("").s("").s("Ann").s("").s("30").s("Yesterday").s("").i(0);
		server.answer(40064, Reply.ok(new Reply().s("Send a gift").s("").i(1).record(giver).i(1)).bytes());
		// The ranking is answered too, so the wait below covers both replies before the page tests
		// begin.
		server.answer(40021, Reply.ok(new Reply().i(0).i(0).s("Rank").s("")).bytes());
		GiftListActivity gifts = (GiftListActivity) Screens.open(forBook(GiftListActivity.class));
		assertTrue(ZoneScreens.until(() -> gifts.giftAdapter.getCount() == 1 && gifts.giftRankResponse != null, 10000));

		// From here on every gift page is refused.
		server.answer(40064, Reply.head(10001, "Gifts are resting").bytes());
		// Each footer refresh waits until loading ends; page 1 is loaded, the first refresh asks
		// for page 2 and is refused, and the second asks for page 2 again.
		for (int k = 0; k < 2; k++) {
			gifts.refreshGroup.startFooterRefresh();
			assertTrue(ZoneScreens.until(() -> !gifts.loading, 10000));
		}
		// A pi of 2 on the last request shows the refused page was not skipped.
		assertEquals("2", server.request(40064).param("pi"));
	}

	@Test
	public void aRewardRefreshThatTheServerRefusesStopsTheSpinner() {
		StandInServer server = StandInServer.start();
		server.answer(40063, Reply.head(10001, "Rewards are resting").bytes());
		RewardListActivity rewards = (RewardListActivity) Screens.open(forBook(RewardListActivity.class));
		// Waits until the refused request has arrived before the refresh below starts.
		assertTrue(ZoneScreens.until(() -> server.request(40063) != null, 10000));

		rewards.refreshGroup.startHeaderRefresh();
		assertTrue(ZoneScreens.until(() -> !rewards.refreshGroup.isHeaderRefreshing(), 10000));
	}

	@Test
	public void theRewardGiversAreListedUnderTheBooksHeader() {
		StandInServer server = StandInServer.start();
		Reply giver = new Reply().s("").s("").s("Bob").s("").s("50").s("Today").i(0);
		// The second string is the book name and the sixth the button caption, as the checks below
		// expect.
		server.answer(40063, Reply.ok(new Reply().s("").s("Dragon Book").s("12").s("3").s("").s("Reward it")
				.s("ndaction:reward(b42)").i(1).record(giver).i(1)).bytes());
		RewardListActivity rewards = (RewardListActivity) Screens.open(forBook(RewardListActivity.class));

		assertTrue(ZoneScreens.until(() -> rewards.giftAdapter.getCount() == 1, 10000));
		String row = Screens.text(rewards.giftAdapter.getView(0, null, null));
		assertTrue(row, row.contains("Bob\n") && row.contains("Today\n"));
		assertEquals("Dragon Book", ((TextView) rewards.findViewById(R.id.book_name)).getText().toString());
		assertEquals("Reward it", rewards.sendRewardButton.getText().toString());
		// The request must carry BookId b42 from the intent.
		assertEquals("b42", server.request(40063).param("BookId"));
	}
}
