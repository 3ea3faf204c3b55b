/*
 * Opens VoiceBuyActivity for chapter 3 of book v7 and scripts request 112, which supplies the
 * purchase options. One test gives five options and a balance of 15. It checks that the options
 * show, that the chapter index reached the server, and that the button offers a recharge while no
 * request 113 is sent. The other test answers with code 10001 and expects the sheet to finish with
 * the network-failure toast.
 */
package com.tormelin.mvp.voiceBuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Voice buy: the purchase options of a chapter, asked of the server; a balance short of the price offers a recharge. */
@RunWith(RobolectricTestRunner.class)
public class VoiceBuyTest {
	private static VoiceBuyActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoiceBuyActivity.class);
		intent.putExtra(VoiceBuyActivity.bookIdKey, "v7").putExtra(VoiceBuyActivity.chapterKey, 3);
		return (VoiceBuyActivity) Screens.open(intent);
	}

	@Test
	public void aShortBalanceOffersARechargeAndBuysNothing() {
		StandInServer server = StandInServer.start();
		Reply body = new Reply().i(5);
		for (int n = 1; n <= 5; n++) {
			// Option n is named "n chapters" and carries n*10 in both number fields after the
			// count, so the options run from 10 to 50.
			body.record(new Reply().s(n + " chapters").s("").i(n).i(n * 10).i(n * 10).s(""));
		}
		// After the five records come the balance, 15, and the trailing strings.
		server.answer(112, Reply.ok(body.i(15).s("Listen on").s("#333333").s("").s("")).bytes());

		VoiceBuyActivity buy = open();

		// Waits for itemHolders to exist and for the fifth name to be non-empty; reading the
		// screen before that would find no options.
		assertTrue(ZoneScreens.until(() -> buy.itemHolders != null && buy.itemHolders[4].nameView.length() > 0, 10000));
		String shown = Screens.text(buy.getWindow().getDecorView());
		assertTrue(shown, shown.contains("1 chapters\n") && shown.contains("5 chapters\n"));
		assertEquals("3", server.request(112).param("ChapterIndex"));
		// The second option (20 coins) is chosen at first; the balance is 15.
		assertTrue(shown, shown.contains(buy.getString(R.string.voice_buy_recharge) + "\n"));
		// null means request 113 never reached the server.
		assertNull(server.request(113));
	}

	@Test
	public void withoutTheOptionsTheSheetCloses() {
		StandInServer.start().answer(112, Reply.head(10001, "no").bytes());

		VoiceBuyActivity buy = open();

		// The sheet must close by itself after the failed reply.
		assertTrue(ZoneScreens.until(buy::isFinishing, 10000));
		assertEquals(buy.getString(R.string.common_message_netConnectFail), ShadowToast.getTextOfLatestToast());
	}
}
