/*
 * Builds WXPayEntryActivity with an empty intent and passes it answers made by payAnswer. A
 * nonzero code finishes the screen with a toast naming the code and starts nothing. Code 0, after
 * pay_num is set to 30, gives the success toast and starts RechargeSuccessActivity with that value
 * under num.
 */
package com.tormelin.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ralmetix.resource.ids.PayResources;
import com.ralmetix.util.DensityUtil2;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tormelin.Screens;
import com.tormelin.recharge.RechargeSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat's pay answer: the stand-in never sends one; a failed one is told, and only a paid one (the test's own) shows the recharge result. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryTest {
	/**
	 * The answer is an anonymous BaseResp whose type is fixed at 5 and whose errCode is the given
	 * one. onResp is called on it directly.
	 */
	private static BaseResp payAnswer(int errCode) {
		BaseResp resp = new BaseResp() {
			@Override
			public int getType() {
				return 5;
			}
		};
		resp.errCode = errCode;
		return resp;
	}

	@Test
	public void onlyAPaidAnswerOpensTheRechargeResult() {
		WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
		Screens.settle(100);
		assertTrue(!entry.isFinishing());

		entry.onResp(payAnswer(-2));
		assertTrue(entry.isFinishing());
		assertEquals("支付失败:-2", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(entry).getNextStartedActivity());

		DensityUtil2.setByName("pay_num", "30");
		// A fresh screen is built because the first one has already finished.
		entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent()).setup().get();
		entry.onResp(payAnswer(0));
		assertEquals(entry.getString(PayResources.string.pay_success), ShadowToast.getTextOfLatestToast());
		Intent result = shadowOf(entry).getNextStartedActivity();
		assertEquals(RechargeSuccessActivity.class.getName(), result.getComponent().getClassName());
		assertEquals("30", result.getStringExtra("num"));
	}
}
