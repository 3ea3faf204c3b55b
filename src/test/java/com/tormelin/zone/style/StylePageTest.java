package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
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
		Reply item = new Reply().s("cover.png").s("Sea").s("A long voyage").s("ndaction:readbook(b42)");
		Reply form = new Reply().i(60).s("Picks").s("").i(0).s("").s("").s("").l(1).i(1).i(0)
				.i(1).record(item).i(0)
				.i(0).s("").s("picks").s("").s("").s("").l(0).i(0).s("").i(0).s("").s("").i(0).i(0).l(0).i(0);
		server.answer(8001, Reply.ok(new Reply().s("8001").s("").i(0).s("Store").i(0).s("")
				.i(1).record(form).s("picks").i(0).s("").b(false)).bytes());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&id=p7"));
		StyleActivity page = (StyleActivity) Screens.open(intent);

		assertTrue(ZoneScreens.until(() -> Screens.text(page.getRootView()).contains("Sea\n"), 10000));
		String shown = Screens.text(page.getRootView());
		assertTrue(shown, shown.contains("Store\n") && shown.contains("Picks\n") && shown.contains("A long voyage\n"));
		assertEquals("p7", server.request(8001).param("id"));
	}
}
