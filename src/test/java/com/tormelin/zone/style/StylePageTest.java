package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A server-described store page: StyleActivity asks for its address and shows the forms the server answers. */
@RunWith(RobolectricTestRunner.class)
public class StylePageTest {
	@Test
	public void aPageLoadsAndShowsItsTitleFormsAndItems() {
		StandInServer server = StandInServer.start();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&page=girls"));
		StyleActivity page = (StyleActivity) Screens.open(intent);

		assertTrue(ZoneScreens.until(() -> Screens.text(page.getRootView()).contains("Lanterns of Vey\n"), 10000));
		String shown = Screens.text(page.getRootView());
		assertTrue(shown, shown.contains("Girls\n") && shown.contains("Tomas Reed - In a river town") && !shown.contains("The Salt Road"));
		assertEquals("girls", server.request(8001).param("page"));
	}
}
