/*
 * Walks the start path. It starts the local server, builds the splash activity, waits 3000 ms,
 * takes the activity that the splash launched from Screens.next, and waits another 1000 ms. The
 * started screen must be Changdu, an ActivityGroup whose current child is the bookshelf, and the
 * shelf's empty-state view must be visible because no book has been added.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;

import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.home.Changdu;
import com.tormelin.server.StandInServer;
import com.tormelin.splash.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: the launcher's splash screen leads to the main screen, which opens on the empty
 * bookshelf, with the stand-in server up. With -Dtormelin.show=true it prints where the stand-in
 * listens and what the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void splashLeadsToTheShelf() {
		StandInServer server = StandInServer.start();
		if (Boolean.getBoolean("tormelin.show")) {
			System.out.println("The stand-in server (stubs/com/tormelin/server) listens at " + server.url("/"));
		}
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// 3000 ms pass so that the splash has already launched its next screen when Screens.next
		// reads it.
		Screens.settle(3000);
		Activity home = Screens.next(splash);
		Screens.settle(1000);
		assertEquals(Changdu.class, home.getClass());
		String shown = Screens.text(home.getWindow().getDecorView());
		if (Boolean.getBoolean("tormelin.show")) {
			System.out.println(shown);
		}
		// The whole shown text is the assertion message, so a failure prints what the screen held.
		assertTrue(shown, shown.contains(home.getString(R.string.label_bookcase)));
		Activity shelf = ((ActivityGroup) home).getLocalActivityManager().getCurrentActivity();
		assertEquals(BookShelfActivity.class, shelf.getClass());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.no_book).getVisibility());
	}
}
