package com.tormelin.mvp.endrecommend;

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

/** The page after a book's end: the books the server recommends for it. */
@RunWith(RobolectricTestRunner.class)
public class EndRecommendTest {
	@Test
	public void theRecommendedBooksAreShown() {
		StandInServer server = StandInServer.start();
		Reply book = new Reply().l(7).s("Sea").s("Ann Lee").s("").s("A long voyage").s("").s("").i(0).s("");
		server.answer(40026, Reply.ok(new Reply().i(1).record(book).s("").s("").s("").i(0).i(0).b(false)).bytes());
		EndRecommenActivity page = (EndRecommenActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(),
				EndRecommenActivity.class).putExtra(EndRecommenActivity.EXTRA_BOOK_KEY, "b42").putExtra(EndRecommenActivity.EXTRA_IS_STORE, true));

		assertTrue(ZoneScreens.until(() -> Screens.text(page.getWindow().getDecorView()).contains("Sea\n"), 10000));
		assertEquals("b42", server.request(40026).param("BookId"));
	}
}
