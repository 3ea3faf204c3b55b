package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.tormelin.Screens;
import com.tormelin.common.ResultMessage;
import com.tormelin.netprotocol.StandInServer;
import com.tormelin.netprotocol.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Batch buying from the chapter list: what a purchase answers decides what follows. Unpaid asks to
 * recharge, an ended session asks to sign in, anything else is shown as the purchase error.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaseTest {
	/** The chapter list of a book with one paid chapter, as the server lists it. */
	private static ROChapterActivity open() {
		Reply chapter = new Reply().s("c1").s("001 The Dragon").s("1").s("https://localhost/c/c1").s("10").s("c1").s("10");
		StandInServer.start().answer(1007, Reply.ok(new Reply().s("").s("Contents").s("").s("").s("0").i(1).record(chapter)
				.i(1).record(new Reply().i(1).i(1).i(100).i(1)).s("1").s("0")).bytes());
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
		intent.putExtra("bookid", "b44").putExtra("siteid", "s1");
		ROChapterActivity list = (ROChapterActivity) Screens.open(intent);
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 1, 10000));
		return list;
	}

	private static void answer(ROChapterActivity list, ResultMessage result) {
		list.ndOnlineListener.onResult(result);
		Screens.settle(300);
	}

	@Test
	public void anUnpaidPurchaseAsksToRecharge() {
		ROChapterActivity list = open();
		ResultMessage unpaid = new ResultMessage(10011, "", "Not enough coins");
		unpaid.amount = 30;
		answer(list, unpaid);

		PopupWindow recharge = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(recharge != null && recharge.isShowing());
		String shown = Screens.text(recharge.getContentView());
		assertTrue(shown, shown.contains("Not enough coins\n") && shown.contains("30 \n"));
	}

	@Test
	public void anEndedSessionAsksToSignIn() {
		ROChapterActivity list = open();
		answer(list, new ResultMessage(10003));

		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void otherAnswersAreShownAsThePurchaseError() {
		ROChapterActivity list = open();
		answer(list, new ResultMessage(10005, "", "Chapter is off sale"));

		assertEquals("Chapter is off sale", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
	}
}
