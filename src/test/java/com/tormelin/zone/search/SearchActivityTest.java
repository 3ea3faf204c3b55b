/*
 * Drives SearchActivity under Robolectric against a StandInServer started in each test. Each test
 * first puts a parsed Response_10011 carrying the server's search address into ZoneConfig, and
 * only then opens the screen, types into searchInput and clicks the search button. The request and
 * the screen's update arrive after the click returns, so assertions poll with ZoneScreens.until
 * for up to ten seconds. The first test opens a second instance to see that the query outlived the
 * screen that sent it.
 */
package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.style.ZoneConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search: a query sent to the configured search address and kept in the history, which typing lists with the books found; a refused search says why. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	/** The store's configuration (Response_10011) as the server sends it, with the given search address. */
	private static void configureSearch(String searchUrl) throws Exception {
		// The search address is the last field, after the id, an empty string, the integer and six
		// more empty strings.
		Reply config = new Reply().s("10011").s("").i(86400).s("").s("").s("").s("").s("").s("").s(searchUrl);
		// The built bytes are parsed by NetDataLoader, so ZoneConfig gets a Response_10011 made
		// from reply bytes rather than one set field by field.
		ZoneConfig.setZoneConfig(new NetDataLoader().parseBytes(ProtocolData.Response_10011.class, Reply.ok(config).bytes()));
	}

	/**
	 * Every call builds a fresh activity from an explicit intent, so two calls give two
	 * independent screens.
	 */
	private static SearchActivity open() {
		return (SearchActivity) Screens.open(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
	}

	@Test
	public void aQueryIsSentAndKeptInTheHistory() throws Exception {
		StandInServer server = StandInServer.start();
		// The address carries ActionID=8001, so the request the button sends is recorded under
		// 8001 and its parameters can be read back.
		configureSearch(server.url("/api?ActionID=8001&search=1"));
		SearchActivity search = open();
		search.searchInput.setText("dragon");
		search.findViewById(R.id.search_button).performClick();

		// The request leaves asynchronously, so the test polls for it before reading its keyword
		// parameter.
		assertTrue(ZoneScreens.until(() -> server.request(8001) != null, 10000));
		assertEquals("dragon", server.request(8001).param("keyword"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_result).getVisibility());

		// A second screen shows the history group only if the earlier query was kept; matching
		// "dragon\n" requires a shown text that ends right after the word.
		SearchActivity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.search_history_group).getVisibility());
		String history = Screens.text(again.findViewById(R.id.search_history_tags));
		assertTrue(history, history.contains("dragon\n"));
	}

	@Test
	public void typingListsTheWordsSearchedBeforeAndTheBooksFound() throws Exception {
		StandInServer server = StandInServer.start();
		configureSearch(server.url("/api?ActionID=8001&search=1"));
		SearchActivity search = open();
		// A 500 ms settle after each click lets one search finish before the next is typed.
		for (String word : new String[] {"lantern", "salt"}) {
			search.searchInput.setText(word);
			search.findViewById(R.id.search_button).performClick();
			Screens.settle(500);
		}
		// "sal" is a prefix of "salt" but not of "lantern", so the list must show the stored word
		// salt and the book The Salt Road while leaving lantern out.
		search.searchInput.setText("sal");
		View suggestions = search.findViewById(R.id.search_suggest_list);
		assertTrue(Screens.text(suggestions), ZoneScreens.until(() -> Screens.text(suggestions).contains("The Salt Road\n")
				&& Screens.text(suggestions).contains("salt\n") && !Screens.text(suggestions).contains("lantern"), 10000));
	}

	@Test
	public void aRefusedSearchShowsTheServersMessage() throws Exception {
		StandInServer server = StandInServer.start();
		configureSearch(server.url("/api?ActionID=8001&search=1"));
		// The 8001 answer is a head with code 10004 and a message instead of a result body.
		server.answer(8001, Reply.head(10004, "Search is resting").bytes());
		SearchActivity search = open();
		search.searchInput.setText("ruin");
		search.findViewById(R.id.search_button).performClick();

		// The literal goes first because getTextOfLatestToast gives null until a toast has been
		// shown.
		assertTrue(ZoneScreens.until(() -> "Search is resting".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
