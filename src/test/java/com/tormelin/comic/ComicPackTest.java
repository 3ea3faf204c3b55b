/*
 * Drives a new reader from the store through to a pack purchase. The path runs from the shop tab
 * to "The Copper Kite", then to NewComicActivity, then to its download button and
 * ComicBatChActivity's pack popup. With no coins, Buy sends a check request (20023) and shows a
 * recharge prompt without sending 20024. After Wallet gives the reader 50 coins, Buy shows a
 * confirm dialog. Confirming finishes the batch screen with RESULT_OK and takes 10 coins. Finally,
 * turning right in the reader fetches a page of the bought chapter 2.
 */
package com.tormelin.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.comic.batchbuy.ComicBatChActivity;
import com.tormelin.server.StandInServer;
import com.tormelin.server.Wallet;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.batchbuy.PurchaseManager;
import com.tormelin.zone.sessionmanage.NewReader;
import com.tormelin.zone.style.StyleActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A pack of the store comic's chapters, from its reader's Download, with the stand-in servers: checked, then paid in coins. */
@RunWith(RobolectricTestRunner.class)
public class ComicPackTest {
	@After
	public void release() {
		// PurchaseManager keeps state between screens, so it is released after each test.
		PurchaseManager.release();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aPackAsksToRechargeWithNoCoinsAndIsBoughtAndReadWithCoins() {
		StandInServer server = StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.home.getWindow().getDecorView();
		assertTrue(ZoneScreens.click(window, reader.home.getString(R.string.pad_text_shop)));
		// Both clicks are retried until the shop list has loaded "The Copper Kite".
		assertTrue(ZoneScreens.until(() -> ZoneScreens.click(window, "Publishing") && NewReader.row(window, "The Copper Kite") != null, 15000));
		assertTrue(ZoneScreens.click(window, "The Copper Kite"));
		assertTrue(ZoneScreens.until(() -> NewReader.row(window, "Contents") != null, 15000));
		NewReader.row(((StyleActivity) reader.home.getCurrentActivity()).getRootView(), "The Copper Kite").performClick();
		NewComicActivity comic = NewReader.next(reader.home, NewComicActivity.class);
		// Waits for the chapter content request (20022) so the reader has its chapters before
		// Download is tapped.
		assertTrue(ZoneScreens.until(() -> server.request(20022) != null, 15000));
		comic.findViewById(R.id.download_button).performClick();
		ComicBatChActivity batch = NewReader.next(comic, ComicBatChActivity.class);
		// The tag on R.id.one is set once the pack data is bound, so clicking before that would
		// find no pack.
		assertTrue(ZoneScreens.until(() -> popup() != null && popup().getContentView().findViewById(R.id.one) != null
				&& popup().getContentView().findViewById(R.id.one).getTag() != null, 10000));
		View packs = popup().getContentView();
		assertTrue(Screens.text(packs).contains("Buy 10 chapters\n"));
		// its Buy button shows within the popup
		View root = packs.getRootView();
		// Lays the popup out at 720 wide and at most 1280 high, because a popup's views are
		// otherwise not measured here.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		View buy = packs.findViewById(R.id.comfire);
		Rect shown = new Rect();
		// The Buy button must be fully visible, not clipped by the popup.
		assertTrue(buy.getLocalVisibleRect(shown) && shown.height() == buy.getHeight());

		packs.findViewById(R.id.one).performClick();
		buy.performClick();
		// The pack popup is replaced by the recharge prompt, so the content view changes.
		assertTrue(ZoneScreens.until(() -> popup().getContentView() != packs
				&& Screens.text(popup().getContentView()).contains("Not enough coins\n"), 10000));
		assertEquals("10", server.request(20023).param("typevalue"));
		// With too few coins, the purchase request itself is never sent.
		assertNull(server.request(20024));

		Wallet.setCoins(reader.account, 50);
		buy.performClick();
		assertTrue(ZoneScreens.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Buy 2 chapters for 10 coins?"), 10000));
		assertTrue(ZoneScreens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), batch.getString(R.string.common_btn_confirm)));
		assertTrue(ZoneScreens.until(batch::isFinishing, 10000));
		assertEquals(Activity.RESULT_OK, shadowOf(batch).getResultCode());
		// 50 coins less the 10 confirmed leaves 40.
		assertEquals(40, Wallet.coins(reader.account));
		// the bought chapter 2 is read on, once the reader has its chapters again
		Screens.settle(3000);
		comic.findViewById(R.id.right_action).performClick();
		// The next page comes from chapter 2's file, fetched only after the purchase.
		assertTrue(ZoneScreens.until(() -> server.requests().stream().anyMatch(r -> r.path.equals("/files/2002/2-1.png")), 15000));
	}
}
