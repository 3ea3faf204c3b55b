/*
 * Drives the present popup on a store book for a new account against StandInServer. The popup is
 * taken as Robolectric's latest PopupWindow and waited on until its loading view is gone. It is
 * then measured and laid out by hand, so that the GridView's adapter and the cost label can be
 * used. The cost is checked with the present picked at first and again after another pick and a
 * count of 2. Sending with the account's 0 coins must end in the not-enough-money toast.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A present for a store book, with the stand-in server: the presents show with their cost, and a new account's 0 coins ask to recharge. */
@RunWith(RobolectricTestRunner.class)
public class PresentStandInTest {
	@Test
	public void aPresentWithNoCoinsAsksToRecharge() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Present");
		NewReader.row(window, "Present").performClick();

		// the presents open at once over the page, then fill from the server
		PopupWindow presents = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		View content = presents.getContentView();
		// Waits up to 10 seconds for the loading view to become GONE before the grid is used.
		assertTrue(ZoneScreens.until(() -> content.findViewById(R.id.loading).getVisibility() == View.GONE, 10000));
		// laid out as the popup's window does, then a tap on the first present
		content.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.AT_MOST));
		content.layout(0, 0, 320, content.getMeasuredHeight());
		GridView gifts = ZoneScreens.find(content, GridView.class);
		// the second present is picked at first; a present picked then costs its coins times the number
		TextView cost = (TextView) content.findViewById(R.id.id_need);
		// Before any tap the label reads need_string, 50, present_yuebi run together.
		assertEquals(reader.home.getString(R.string.need_string) + "50" + reader.home.getString(R.string.present_yuebi), cost.getText().toString());
		gifts.performItemClick(gifts.getAdapter().getView(2, null, gifts), 2, 2);
		((EditText) content.findViewById(R.id.et_num)).setText("2");
		// Position 2 picked and 2 typed make 200, so that present costs 100 coins and 100 times 2
		// = 200.
		assertEquals(reader.home.getString(R.string.need_string) + "200" + reader.home.getString(R.string.present_yuebi), cost.getText().toString());
		View flower = gifts.getAdapter().getView(0, null, gifts);
		assertEquals("Flower", ((TextView) flower.findViewById(R.id.tv_present_name)).getText().toString());
		gifts.performItemClick(flower, 0, 0);
		// Picking another present resets the count field to 1.
		assertEquals("1", ((EditText) content.findViewById(R.id.et_num)).getText().toString());

		content.findViewById(R.id.id_send).performClick();
		String noMoney = reader.home.getString(R.string.batch_buy_no_money);
		// ShadowToast.showedToast matches any toast shown so far, not only the latest one.
		assertTrue(ZoneScreens.until(() -> ShadowToast.showedToast(noMoney), 10000));
	}
}
