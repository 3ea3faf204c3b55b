/*
 * Scripts request 118 so that its reply ends with a URL on the StandInServer, opens
 * CartoonWebReadActivity for book c7, and waits until the WebView has loaded exactly that URL. It
 * then checks that request 118 carried BookId c7 and, with no chapter in the intent, ChapterId 0.
 */
package com.tormelin.mvp.webcartoon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.webkit.WebView;

import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A web comic: the reader asks the server for the chapter's address and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CartoonWebReadTest {
	@Test
	public void theChapterAddressTheServerGivesIsShown() {
		StandInServer server = StandInServer.start();
		String page = server.url("/comic/11.html");
		server.answer(118, Reply.ok(new Reply().s("Comic").s("Ann").s("").l(1).l(11).s("Chapter 1").s(page)).bytes());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CartoonWebReadActivity.class)
				.putExtra(CartoonWebReadActivity.EXTRA_BOOK_ID, "c7").putExtra(CartoonWebReadActivity.EXTRA_BOOK_NAME, "Comic");
		WebView web = ZoneScreens.find(Screens.open(intent).getWindow().getDecorView(), WebView.class);
		// equals compares the whole URL, so a redirect or added query would fail the wait.
		assertTrue(ZoneScreens.until(() -> page.equals(web.getUrl()), 10000));
		StandInServer.Request asked = server.request(118);
		assertEquals("c7", asked.param("BookId"));
		assertEquals("0", asked.param("ChapterId"));
	}
}
