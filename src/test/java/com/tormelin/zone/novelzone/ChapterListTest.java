package com.tormelin.zone.novelzone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Novel zone chapter lists: a page of the catalogue, asked of the server and listed. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
	private static Reply chapter(String id, String name, int coin) {
		return new Reply().s(id).s(name).s(coin > 0 ? "1" : "0").s("https://localhost/c/" + id).s(String.valueOf(coin))
				.s(id).s(String.valueOf(coin)).s("").s("");
	}

	private static ROChapterActivity open(String bookId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class);
		intent.putExtra("bookid", bookId).putExtra("siteid", "s1").putExtra("bookname", "The Book");
		return (ROChapterActivity) Screens.open(intent);
	}

	@Test
	public void theCataloguePageIsListed() {
		StandInServer server = StandInServer.start();
		Reply body = new Reply().s("").s("Contents").s("").s("").s("0").i(2)
				.record(chapter("c1", "001 The Dragon", 0)).record(chapter("c2", "002 The Ruin", 10))
				.i(1).record(new Reply().i(1).i(1).i(100).i(2)).s("1").s("0");
		server.answer(1007, Reply.ok(body).bytes());

		ROChapterActivity list = open("b42");

		assertTrue(ZoneScreens.until(() -> list.listView.getCount() == 2, 10000));
		String shown = Screens.text(list.getWindow().getDecorView());
		assertTrue(shown, shown.contains("Contents\n") && shown.contains("The Dragon\n") && shown.contains("The Ruin\n"));
		StandInServer.Request request = server.request(1007);
		assertEquals("b42", request.param("BookId"));
		assertEquals("1", request.param("pi"));
		assertEquals("100", request.param("ps"));
	}

	@Test
	public void withoutACatalogueTheScreenSaysSoAndCloses() {
		StandInServer.start();

		ROChapterActivity list = open("b43");

		assertTrue(ZoneScreens.until(list::isFinishing, 10000));
		assertEquals(list.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
	}
}
