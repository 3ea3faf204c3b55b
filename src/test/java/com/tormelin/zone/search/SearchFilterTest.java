/*
 * Tests SearchFilterActivity, opened with a URL_ARG address on a StandInServer whose action 8010
 * answer is set before the screen opens. One test builds a single group with two options, clicks
 * the second in that group's row and confirms, then reads the result intent. The other answers
 * with no bytes and expects the reload button. The list fills only after the request returns, so
 * both tests poll before acting.
 */
package com.tormelin.zone.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.NdSearchFilterData;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.zone.ZoneScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Search filters: the groups asked of the server, an option chosen, and the choice handed back to the search. */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {
	@Test
	public void theChosenOptionIsHandedBack() {
		StandInServer server = StandInServer.start();
		// The group titled Length carries two option records, Short and Long, each holding a
		// label, a number shown beside it and an ndaction string.
		Reply length = new Reply().s("Length").i(0).i(0).i(2)
				.record(new Reply().s("Short").s("12").s("ndaction:x(short)"))
				.record(new Reply().s("Long").s("3").s("ndaction:x(long)"));
		// The group is the reply's only record, so the adapter should list one group.
		server.answer(8010, Reply.ok(new Reply().s("8010").s("").i(0).i(1).record(length).s("")).bytes());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFilterActivity.class);
		intent.putExtra(SearchFilterActivity.URL_ARG, server.url("/api?ActionID=8010&keyword=dragon"));
		Activity filter = Screens.open(intent);
		// Until the reply has been parsed, the adapter is null or empty, which is why the next
		// line checks both.
		ListView list = ZoneScreens.find(filter.findViewById(R.id.refreshListLayout), ListView.class);
		assertTrue(ZoneScreens.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));

		// Asking the adapter for row 0 with no view to reuse builds the group's row fresh,
		// whatever the ListView has laid out.
		View group = list.getAdapter().getView(0, null, list);
		String shown = Screens.text(group);
		assertTrue(shown, shown.contains("Length\n"));
		// The expected option text comes from search_filter_format applied to Long and 3, the
		// label and number of the second record.
		String longOption = filter.getString(R.string.search_filter_format, "Long", "3");
		// click reports whether a view with that text was found and clicked; the row's text is the
		// failure message.
		assertTrue(shown, ZoneScreens.click(group, longOption));
		filter.findViewById(R.id.btn_confirm).performClick();

		// The keyword "dragon" appears only in the address's keyword parameter, so finding it in
		// args_keyword shows the screen passes it back from the address.
		assertTrue(filter.isFinishing());
		Intent result = shadowOf(filter).getResultIntent();
		assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
		assertEquals("dragon", result.getStringExtra("args_keyword"));
		NdSearchFilterData chosen = (NdSearchFilterData) result.getSerializableExtra("args_filter");
		// Option indices follow record order: index 0 is Short, left unselected, and index 1 is
		// Long, the one clicked.
		assertFalse(chosen.searchFilters.get(0).searchFilterInfos.get(0).isSelected);
		assertTrue(chosen.searchFilters.get(0).searchFilterInfos.get(1).isSelected);
	}

	@Test
	public void anEmptyReplyShowsTheErrorToTryAgain() {
		StandInServer server = StandInServer.start();
		// An empty byte array leaves the screen nothing to parse.
		server.answer(8010, new byte[0]);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchFilterActivity.class);
		intent.putExtra(SearchFilterActivity.URL_ARG, server.url("/api?ActionID=8010&keyword=dragon"));
		Activity filter = Screens.open(intent);
		// findViewById gives null when no view has the id, so that is checked before isShown.
		assertTrue(ZoneScreens.until(() -> filter.findViewById(R.id.reloadbtn) != null && filter.findViewById(R.id.reloadbtn).isShown(), 10000));
	}
}
