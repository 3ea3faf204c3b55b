/*
 * One Robolectric test of a store book's reward screen against StandInServer. A fresh sign-up
 * opens the book's Reward row, and the test waits up to 10 s for loading to hide. It then asks to
 * give 100 coins and passes only if the recharge toast shows within another 10 s.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.sessionmanage.NewReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A reward for a store book, with the stand-in server: a new account's 0 coins ask to recharge. */
@RunWith(RobolectricTestRunner.class)
public class RewardStandInTest {
	@Test
	public void aRewardWithNoCoinsAsksToRecharge() {
		StandInServer.start();
		NewReader reader = NewReader.signUp();
		View window = reader.openStoreBook("The Salt Road", "Reward");
		NewReader.row(window, "Reward").performClick();
		DeatilRewardActivity reward = NewReader.next(reader.home, DeatilRewardActivity.class);
		// The amount is typed only after loading hides, so the field and button are already in
		// use.
		assertTrue(ZoneScreens.until(() -> reward.findViewById(R.id.loading).getVisibility() == View.GONE, 10000));
		((EditText) reward.findViewById(R.id.id_et_reward)).setText("100");
		// 100 is more than the new account's 0 coins, which leads to the toast.
		reward.findViewById(R.id.id_reward).performClick();
		assertTrue(ZoneScreens.until(() -> ShadowToast.showedToast("Not enough coins: please recharge"), 10000));
	}
}
