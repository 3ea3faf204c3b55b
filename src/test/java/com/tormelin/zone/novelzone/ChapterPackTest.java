/*
 * A newly signed-up reader opens a store book's contents and tries to buy a pack of ten chapters
 * from the batch-buy popup. With no coins, the check request 20004 is sent, the purchase 20003 is
 * not, and the popup says coins are missing, with no network-error toast. After 100 coins are put
 * in the wallet, the same steps reach a confirmation, the purchase is made, the last chapter's zip
 * is fetched and the balance falls. PurchaseManager.release runs after each test, so its state
 * never carries over.
 */
package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.Wallet;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A pack of chapters bought from the store's chapter list, with the stand-in servers: checked, then paid in coins. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPackTest {
	@After
	public void release() {
		PurchaseManager.release();
	}

	private static PopupWindow popup() {
		// The popup is taken from the application's shadow, so the helper can compare identities
		// to tell a new popup from the one before.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The batch-buy button, then the first pack ("Buy 10 chapters") confirmed; the packs' popup. */
	private static View confirmPackOfTen(ROChapterActivity list) {
		// Remembered so the wait below accepts only a popup shown after the click. On the second
		// call, this is the recharge popup that was dismissed earlier.
		PopupWindow before = popup();
		list.findViewById(R.id.right_view2).performClick();
		// The wait also requires R.id.one to carry a tag, so the pack row is filled before it is
		// clicked.
		assertTrue(ZoneScreens.until(() -> popup() != before && popup().getContentView().findViewById(R.id.one).getTag() != null, 10000));
		View packs = popup().getContentView();
		assertTrue(Screens.text(packs).contains("Buy 10 chapters\n"));
		packs.findViewById(R.id.one).performClick();
		// The pack is picked first and confirmed second; confirming with nothing picked would not
		// select the ten-chapter pack.
		packs.findViewById(R.id.comfire).performClick();
		return packs;
	}

	@Test
	public void aPackIsCheckedAsksToRechargeWithNoCoinsAndIsBoughtAndFetchedWithCoins() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Contents");
		NewReader.row(window, "Contents").performClick();
		ROChapterActivity list = NewReader.next(reader.home, ROChapterActivity.class);
		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 3, 15000));
		// Lets any work still running after the list loads finish before the batch-buy button is
		// pressed.
		Screens.settle(1000);

		View packs = confirmPackOfTen(list);
		// packs without a discount show none
		assertEquals(View.GONE, packs.findViewById(R.id.id_tip_40).getVisibility());
		assertEquals(View.GONE, packs.findViewById(R.id.id_tip_100).getVisibility());
		assertTrue(ZoneScreens.until(() -> Screens.text(popup().getContentView()).contains("Not enough coins\n"), 10000));
		// The check asks about the pack size chosen, 10.
		assertEquals("10", server.request(20004).param("typevalue"));
		// When the check fails, no purchase request is made at all.
		assertNull(server.request(20003));
		// the answer says only that coins are missing
		Screens.settle(1000);
		// Waiting a further second makes sure a network-error toast would have appeared by now if
		// the no-coins answer were treated as a failure.
		assertFalse(ShadowToast.showedToast(list.getString(R.string.network_error)));
		popup().dismiss();

		// With 100 coins, the same pack passes the check.
		Wallet.setCoins(reader.account, 100);
		confirmPackOfTen(list);
		// The book lists only three chapters, so the ten-chapter pack is confirmed as 3 chapters
		// for 20 coins.
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Buy 3 chapters for 20 coins?"), 10000));
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertTrue(ZoneScreens.click(confirm.getWindow().getDecorView(), list.getString(R.string.common_btn_confirm)));
		// The third chapter's zip being requested shows the bought chapters are fetched after the
		// purchase.
		assertTrue(ZoneScreens.until(() -> server.requests().stream().anyMatch(r -> r.path.equals("/chapters/1001/3.zip")), 15000));
		assertEquals("1001", server.request(20003).param("BookId"));
		// 100 coins less the 20 confirmed above leaves 80.
		assertEquals(80, Wallet.coins(reader.account));
	}
}
