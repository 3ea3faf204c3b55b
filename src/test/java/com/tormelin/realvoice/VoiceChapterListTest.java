/*
 * Opens RealVoiceActivity on a two-chapter book from StandInServer and follows its contents button
 * to the chapter list, then checks the rows and the hidden picker. A second test opens
 * VoiceBookCategoryActivity directly with a chapter index and checks only the page asked for in
 * request 1009.
 */
package com.tormelin.realvoice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The audio book's chapter list, from the player's contents button: its rows show, the page picker waits hidden. */
@RunWith(RobolectricTestRunner.class)
public class VoiceChapterListTest {
	@Test
	public void theChapterListShowsItsRows() {
		// Lets the app's start-up connections finish before StandInServer starts, as
		// RealVoiceTest's setUp does.
		Screens.settle(300);
		StandInServer server = StandInServer.start();
		Reply book = new Reply().l(7).s("The Voice Book").s("").s("").s("Author A").s("Reader R").s("ongoing").s("5").i(2);
		for (int index = 1; index <= 2; index++) {
			Reply chapter = new Reply().s("c" + index).s("Tale " + index).s("2").s("0").s("0").i(3);
			for (int quality = 0; quality < 3; quality++) {
				// The chapter addresses point at the running server, so any fetch of them goes
				// there.
				chapter.record(new Reply().s(server.url("/voice/" + index + ".mp3")).i(95).s("1000"));
			}
			book.record(chapter.s(String.valueOf(index)));
		}
		// After the two chapters the book gets a count of 1 with one more record, then a long and
		// a string, which close the reply.
		server.answer(1009, Reply.ok(book.i(1).record(new Reply().i(1).i(1).i(5).i(2)).l(0).s("")).bytes());
		ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi as the active network, so the player is not held back by the prompt it shows on a
		// mobile network.
		shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Activity player = Screens.open(new Intent(RuntimeEnvironment.getApplication(), RealVoiceActivity.class)
				.putExtra(RealVoiceActivity.KEY_BOOK_ID, "7"));
		Screens.settle(1500);

		player.findViewById(R.id.content).performClick();
		Activity contents = Screens.next(player);
		Screens.settle(1000);
		ListView chapters = contents.findViewById(R.id.chapterList);
		assertFalse(contents.findViewById(R.id.picker).isShown());
		// getChildCount counts the row views laid out, so both chapters must be on screen at once.
		assertEquals(2, chapters.getChildCount());
		assertTrue(Screens.text(chapters), Screens.text(chapters).contains("Tale 2"));
	}

	@Test
	public void theChapterListOpensOnThePageOfTheChapterPlaying() {
		Screens.settle(300);
		StandInServer server = StandInServer.start();
		// No reply is set for request 1009, since only the request is checked: chapter index 150
		// must make the list ask for page "2" in the pi parameter.
		Screens.open(new Intent(RuntimeEnvironment.getApplication(), VoiceBookCategoryActivity.class)
				.putExtra(RealVoiceActivity.KEY_BOOK_ID, "7").putExtra(RealVoiceActivity.KEY_CHAPTER_INDEX, 150));
		Screens.settle(1000);
		assertEquals("2", server.request(1009).param("pi"));
	}
}
