/*
 * Checks that the daily sign-in screen, opened with no active network, reports the failure with
 * the app's network error toast. The network is removed before the activity is built, and the test
 * waits until any toast exists and lets the main thread settle before comparing the toast's text.
 */
package com.tormelin.sign;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ralmetix.PayServer;
import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in without a network: the failure is told. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
	@Test
	public void withoutANetworkTheFailureIsTold() {
		StandInServer.start();
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The null active network is set before setup(), because setup() creates and runs the
		// screen, and its first request must already see no network.
		shadowOf(network).setActiveNetworkInfo(null);
		SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
		PayServer.await(() -> ShadowToast.getLatestToast() != null);
		Screens.settle(100);
		assertEquals(sign.getString(R.string.network_request_error), ShadowToast.getTextOfLatestToast());
	}
}
