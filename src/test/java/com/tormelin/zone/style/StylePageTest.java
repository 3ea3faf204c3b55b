/*
 * Robolectric tests of StyleActivity, which loads a server-described page from the address in its
 * intent. Most tests open the page at a StandInServer address with action 8001. Some read what the
 * server's default answer shows, and some set a hand-built answer first. Others use girlsPage to
 * wait for the default page, then show to swap the list's items for one hand-built form, and then
 * inspect the views that StyleAdapter makes for that form. The helpers form, category, cell,
 * channel and introduction fill only the fields the checks read, and position finds the first row
 * of a given item type. Shown text is read through Screens.text, so most checks look for a value
 * followed by "\n".
 */
package com.tormelin.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.tormelin.R;
import com.tormelin.Screens;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.server.StandInServer;
import com.tormelin.zone.ZoneScreens;
import com.tormelin.zone.adapter.StyleAdapter;
import com.tormelin.zone.adapter.TypeCreatorRegistry;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.StyleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A server-described store page: StyleActivity asks for its address and shows the forms the server answers. */
@RunWith(RobolectricTestRunner.class)
public class StylePageTest {
	@Test
	public void aPageLoadsAndShowsItsTitleFormsAndItems() {
		StandInServer server = StandInServer.start();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&page=girls"));
		StyleActivity page = (StyleActivity) Screens.open(intent);

		// The default answer's title appearing is taken as the sign that the page has loaded.
		assertTrue(ZoneScreens.until(() -> Screens.text(page.getRootView()).contains("Lanterns of Vey\n"), 10000));
		String shown = Screens.text(page.getRootView());
		// The page must show the "Girls" caption and the author line, and must not show "The Salt
		// Road", a title used on the store book in other tests.
		assertTrue(shown, shown.contains("Girls\n") && shown.contains("Tomas Reed - In a river town") && !shown.contains("The Salt Road"));
		// The page parameter in the intent's address must be passed on to the server unchanged.
		assertEquals("girls", server.request(8001).param("page"));
	}

	@Test
	public void aPageWithNoFormsStopsLoading() {
		StandInServer server = StandInServer.start();
		// Replaces the default 8001 answer with this hand-built one before the page opens, so the
		// page's first request gets it.
		server.answer(8001, StandInServer.Reply.ok(new StandInServer.Reply().s("8001").s("").i(0).s("Nothing yet").i(0).s("").i(0)
				.s("").i(0).s("").b(false)).bytes());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&page=girls"));
		StyleActivity page = (StyleActivity) Screens.open(intent);

		assertTrue(ZoneScreens.until(() -> server.request(8001) != null, 10000));
		// Once the request is seen, the page gets a second to handle the answer before the loading
		// indicator is checked.
		Screens.settle(1000);
		assertFalse(page.getStyleLayout().isLoadingShown());
	}

	@Test
	public void aBookAlreadyCollectedShowsItsCollectButtonSelected() {
		StandInServer server = StandInServer.start();
		// A book record with id "7" and title "Ember Tide". It is nested into the form record
		// below, which is in turn nested into the page answer, using record.
		StandInServer.Reply book = new StandInServer.Reply().s("7").s("").s("").s("").s("Ember Tide").s("").s("").i(1).s("").s("").s("")
				.s("").s("").i(0).i(0).s("").s("").s("").s("");
		StandInServer.Reply form = new StandInServer.Reply().i(8).s("").s("").i(0).s("").s("").s("").l(1).i(1).i(0).i(1).record(book)
				.i(0).i(0).s("").s("detail").s("").s("").s("").l(0).i(0).s("").i(0).s("").s("").i(0).i(0).l(0).i(0);
		server.answer(8001, StandInServer.Reply.ok(new StandInServer.Reply().s("8001").s("").i(0).s("Ember Tide").i(0).s("").i(1)
				.record(form).s("detail").i(0).s("").b(false)).bytes());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&page=detail&BookId=7"));
		StyleActivity page = (StyleActivity) Screens.open(intent);

		// portalStyle8 being set shows that the answer has been handled, so the button's state is
		// final by then.
		assertTrue(ZoneScreens.until(() -> page.portalStyle8 != null, 10000));
		assertTrue(page.findViewById(R.id.rightButton2).isSelected());
	}

	@Test
	public void aGiftFormShowsItsGiftsInThePagesList() {
		StyleActivity page = girlsPage(StandInServer.start());
		PortalClientItem_style20 gift = new PortalClientItem_style20();
		gift.left = "Ann Lee";
		gift.content = "sent a rose";
		gift.leftIcon = gift.rightIcon = gift.contentHref = "";
		// The gift's image and link fields are set to empty strings rather than left null, and
		// both timers get the same value of 3.
		gift.animateTimer = gift.animateOneScreenTimer = 3;
		gift.turn();

		// A gift form with one item must show its sender and its text as lines in the page's list.
		show(page, form(NdDataConst.FormStyle.LINEAR_GIFT_SCROLLING.value, 0, gift));
		String shown = Screens.text(page.getRootView());
		assertTrue(shown, shown.contains("Ann Lee\n") && shown.contains("sent a rose\n"));
	}

	@Test
	public void aNewRowViewForAColumnsFormShowsItsColumnsToo() {
		StyleActivity page = girlsPage(StandInServer.start());
		ProtocolData.PortalItem_Style3 poems = ProtocolData.getInstance().new PortalItem_Style3();
		poems.left = "Poems";
		ProtocolData.PortalItem_Style3 plays = ProtocolData.getInstance().new PortalItem_Style3();
		plays.left = "Plays";

		// A TOP_TXT form with rowCol 4 and two items is shown as a row of type TOP_TXT_4_TYPE. The
		// loop finds the position of that row among the list's rows.
		StyleAdapter adapter = show(page, form(NdDataConst.FormStyle.TOP_TXT.value, 4, poems, plays));
		int position = 0;
		while (adapter.getItemType(position) != TypeCreatorRegistry.TOP_TXT_4_TYPE) {
			position++;
		}
		// A row view made afresh for the shown form, as the list makes one when it has none to reuse.
		View row = adapter.getView(position, null, ZoneScreens.find(page.getRootView(), StyleListView.class));
		assertTrue(Screens.text(row), Screens.text(row).contains("Poems\n") && Screens.text(row).contains("Plays\n"));
	}

	@Test
	public void aCategoryRowViewReusedForTheRowBoundLastShowsThatRow() {
		StyleActivity page = girlsPage(StandInServer.start());
		// Four categories with rowCol 2 make two category rows: Poems with Plays, then Essays with
		// Letters.
		StyleAdapter adapter = show(page, form(NdDataConst.FormStyle.TOP_TXT.value, 2,
				category("Poems"), category("Plays"), category("Essays"), category("Letters")));
		StyleListView list = ZoneScreens.find(page.getRootView(), StyleListView.class);
		int first = 0;
		while (adapter.getItemType(first) != TypeCreatorRegistry.TOP_TXT_CATEGORY_TYPE) {
			first++;
		}
		int second = first + 1;
		// Starts one past the first category row, so the scan finds the second one.
		while (adapter.getItemType(second) != TypeCreatorRegistry.TOP_TXT_CATEGORY_TYPE) {
			second++;
		}
		View row = adapter.getView(first, null, list);
		// Binds the second row once on a fresh view, so it is the row bound last when the first
		// row's view is reused for it.
		adapter.getView(second, null, list);
		// The first row's view, scrolled away, is reused for the second row, the one bound last.
		String shown = Screens.text(adapter.getView(second, row, list));
		// The reused view must show the second row's Essays and nothing left over from the first
		// row's Poems.
		assertTrue(shown, shown.contains("Essays\n") && !shown.contains("Poems"));
	}

	@Test
	public void aNewReplyShowsItsOwnIntroductionInTheRowItReuses() {
		StyleActivity page = girlsPage(StandInServer.start());
		show(page, form(NdDataConst.FormStyle.WIN_MESSAGE.value, 0, introduction("Old harbour tales")));
		assertTrue(Screens.text(page.getRootView()).contains("Old harbour tales\n"));

		// A second WIN_MESSAGE reply is shown through the same list. The introduction it brings
		// must replace the first one's text rather than sit beside it.
		show(page, form(NdDataConst.FormStyle.WIN_MESSAGE.value, 0, introduction("Songs of the north")));
		String shown = Screens.text(page.getRootView());
		assertTrue(shown, shown.contains("Songs of the north\n") && !shown.contains("Old harbour tales"));
	}

	@Test
	public void aBookRowShowsEvenWhenItsRightTextHoldsALoneLessThanSign() {
		StyleActivity page = girlsPage(StandInServer.start());
		ProtocolData.PortalItem_Style3 book = ProtocolData.getInstance().new PortalItem_Style3();
		book.left = "Poems";
		// The right text holds a "<" that opens no tag. The check only requires that the row still
		// shows its left text.
		book.right = "3<5 stars";

		show(page, form(NdDataConst.FormStyle.TOP_TXT.value, 0, book));
		String shown = Screens.text(page.getRootView());
		assertTrue(shown, shown.contains("Poems\n"));
	}

	private static ProtocolData.PortalItem_Style3 category(String name) {
		ProtocolData.PortalItem_Style3 category = ProtocolData.getInstance().new PortalItem_Style3();
		category.left = name;
		// Marks the item as a category cell, which is what makes the adapter give it the
		// TOP_TXT_CATEGORY_TYPE row.
		category.styleType = NdDataConst.TopTxtCellType.CATEGORY.value;
		return category;
	}

	@Test
	public void aNewRowViewForATwoCellFormShowsBothCells() {
		StyleActivity page = girlsPage(StandInServer.start());
		// Two STYLE_56 cells in one form must both show in the single row view made for them.
		StyleAdapter adapter = show(page, form(NdDataConst.FormStyle.STYLE_56.value, 0, cell("Poems"), cell("Plays")));
		View row = adapter.getView(position(adapter, TypeCreatorRegistry.STYLE_56_TYPE), null,
				ZoneScreens.find(page.getRootView(), StyleListView.class));
		assertTrue(Screens.text(row), Screens.text(row).contains("Poems\n") && Screens.text(row).contains("Plays\n"));
	}

	@Test
	public void aBannerFormShowsARowForEachPairOfBanners() {
		StyleActivity page = girlsPage(StandInServer.start());
		ProtocolData.PortalItem_Style62 banners = ProtocolData.getInstance().new PortalItem_Style62();
		// Six banners with Num set to 3 must give a view of 3 children, one for each pair of
		// banners.
		banners.Num = 3;
		banners.Items = new ArrayList<>();
		for (int k = 0; k < 6; k++) {
			ProtocolData.PortalItem_Style62_Child banner = ProtocolData.getInstance().new PortalItem_Style62_Child();
			banner.Img = banner.Href = "";
			banners.Items.add(banner);
		}
		StyleAdapter adapter = show(page, form(NdDataConst.FormStyle.STYLE_62.value, 0, banners));
		View rows = adapter.getView(position(adapter, TypeCreatorRegistry.STYLE_62_TYPE), null,
				ZoneScreens.find(page.getRootView(), StyleListView.class));
		assertEquals(3, ((ViewGroup) rows).getChildCount());
	}

	@Test
	public void aFilterEntryWithoutSubEntriesAsksForItsChannel() {
		StandInServer server = StandInServer.start();
		StyleActivity page = girlsPage(server);
		ProtocolData.PortalItem_Style57 filter = ProtocolData.getInstance().new PortalItem_Style57();
		// The action's address holds the :cid and :channel placeholders, which the page fills in
		// when an entry is chosen.
		filter.action = "ndaction:readbyte(" + server.url("/api?ActionID=8001&page=girls&cid=:cid&channel=:channel") + ")";
		filter.selectCol1 = new ArrayList<>();
		// No first-column entries. The second column has "Boys", channel 3, with one sub-entry
		// "Poems", and "All", channel 7, with none.
		filter.selectCol2 = new ArrayList<>(Arrays.asList(channel("Boys", 3, "Poems"), channel("All", 7)));
		show(page, form(NdDataConst.FormStyle.STYLE_57.value, 0, filter));
		// Waits for the filter's sub-form, which is set once the filter has been handled, before
		// any entry is clicked.
		assertTrue(ZoneScreens.until(() -> filter.subForm != null, 10000));

		AdapterView<?> channels = (AdapterView<?>) page.getRootView().findViewById(R.id.condition2);
		// Position 1 is "All", the entry without sub-entries, so choosing it sends a request at
		// once.
		channels.performItemClick(null, 1, 1);
		assertTrue(ZoneScreens.until(() -> "7".equals(server.request(8001).param("channel")), 10000));
		// With no sub-entry chosen, the cid placeholder goes out empty.
		assertEquals("", server.request(8001).param("cid"));
	}

	@Test
	public void aShareIsReportedWithoutTheScreenWaitingForTheAnswer() throws Exception {
		StandInServer server = StandInServer.start();
		StyleActivity page = girlsPage(server);
		CountDownLatch shareReturned = new CountDownLatch(1);
		boolean[] answeredAfterReturn = new boolean[1];
		server.handle(3007, request -> {
			// Records whether the test released the latch within three seconds. That shows
			// onShareSuccess had already returned before the server answered.
			answeredAfterReturn[0] = shareReturned.await(3, TimeUnit.SECONDS);
			return StandInServer.Reply.head(10000, "Thanks for sharing").bytes();
		});
		try {
			// The argument 2 is sent as ShareTo "1", as asserted below.
			new StyleShareCallback(page).onShareSuccess(2);
			shareReturned.countDown();
			assertTrue(ZoneScreens.until(() -> "Thanks for sharing".equals(ShadowToast.getTextOfLatestToast()), 10000));
			assertTrue(answeredAfterReturn[0]);
			assertEquals("1", server.request(3007).param("ShareTo"));
		} finally {
			// Puts a handler that does not wait in place of the blocking one, so a later 3007
			// request on this server does not hang on the latch.
			server.handle(3007, request -> null);
		}
	}

	@Test
	public void theTabButtonDoesNothingOnceTheChosenTabHasNoForm() {
		// A bare StyleView on a plain activity, with no server involved. ensureExtras(null) is
		// called before putIntExtra is used below.
		StyleView view = new StyleView(Robolectric.setupActivity(Activity.class));
		view.ensureExtras(null);
		StringBuilder clicked = new StringBuilder();
		// Records each action the view passes to its listener, so an empty string at the end means
		// no click got through.
		view.setOnStyleClickListener((style, action, v, extras) -> clicked.append(action));
		StyleHelper.FormGroup tabs = new StyleHelper.FormGroup();
		for (String caption : new String[] {"New", "Hot"}) {
			ProtocolData.PortalForm tab = form(NdDataConst.FormStyle.TOP_IMG.value, 0);
			tab.caption = caption;
			tab.tabButtonCaption = "More";
			tab.tabButtonAction = "ndaction:readbyte(" + caption + ")";
			// Two tabs, "New" and "Hot", each with a tab button captioned "More" and an action of
			// its own.
			tabs.addForm(tab);
		}
		view.bindData(tabs);
		// Chooses tab 1 ("Hot") while both forms are bound.
		view.putIntExtra("item_tabindex", 1);
		StyleHelper.FormGroup fewer = new StyleHelper.FormGroup();
		fewer.addForm(tabs.getForms().get(0));
		// Rebinds the view with only the first form, so the chosen index 1 no longer has a form
		// behind it.
		view.bindData(fewer);

		view.findViewById(R.id.top_label_right).performClick();
		assertEquals("", clicked.toString());
	}

	private static ProtocolData.PortalItem_Style56 cell(String title) {
		ProtocolData.PortalItem_Style56 cell = ProtocolData.getInstance().new PortalItem_Style56();
		cell.title = title;
		// The unused text fields are set to empty strings rather than left null.
		cell.icon = cell.subTitle = cell.url = "";
		return cell;
	}

	private static ProtocolData.PortalItem_Style57_Child channel(String name, int number, String... kinds) {
		ProtocolData.PortalItem_Style57_Child channel = ProtocolData.getInstance().new PortalItem_Style57_Child();
		channel.name = name;
		channel.channel = number;
		channel.child = new ArrayList<>();
		for (String kind : kinds) {
			ProtocolData.PortalItem_Style50_Child child = ProtocolData.getInstance().new PortalItem_Style50_Child();
			// Each kind becomes a sub-entry whose name and value are both the kind.
			child.name = child.value = kind;
			channel.child.add(child);
		}
		return channel;
	}

	private static int position(StyleAdapter adapter, int type) {
		int position = 0;
		// Scans from position 0 and returns the first row whose type matches.
		while (adapter.getItemType(position) != type) {
			position++;
		}
		return position;
	}

	private static ProtocolData.PortalItem_Style5 introduction(String title) {
		ProtocolData.PortalItem_Style5 introduction = ProtocolData.getInstance().new PortalItem_Style5();
		introduction.title = title;
		// Starts with an empty image list, so the introduction shows only its title.
		introduction.IntroceImg = new ArrayList<>();
		return introduction;
	}

	private static StyleActivity girlsPage(StandInServer server) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra(StyleActivity.CODE_VISIT_URL_KEY, server.url("/api?ActionID=8001&page=girls"));
		StyleActivity page = (StyleActivity) Screens.open(intent);
		// Waits for the default answer's title, so the list and its adapter exist before show
		// replaces the items.
		assertTrue(ZoneScreens.until(() -> Screens.text(page.getRootView()).contains("Lanterns of Vey\n"), 10000));
		return page;
	}

	/** A form of a style with its items, as the server's reply holds it. */
	private static ProtocolData.PortalForm form(int style, int rowCol, ProtocolData.PortalItem_BaseStyle... items) {
		ProtocolData.PortalForm form = ProtocolData.getInstance().new PortalForm();
		form.style = style;
		form.rowCol = rowCol;
		// Copies the items into a new list, so the form's list can be changed without touching the
		// varargs array.
		form.dataItemList = new ArrayList<>(Arrays.asList(items));
		return form;
	}

	/** Puts a form in the page's list in place of the reply's, as StyleLayout does with a reply; gives the list's adapter. */
	private static StyleAdapter show(StyleActivity page, ProtocolData.PortalForm form) {
		StyleListView list = ZoneScreens.find(page.getRootView(), StyleListView.class);
		// The list's adapter is a HeaderViewListAdapter, so the StyleAdapter inside it has to be
		// unwrapped.
		StyleAdapter adapter = (StyleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ArrayList<ProtocolData.PortalForm> forms = new ArrayList<>();
		forms.add(form);
		// groupForms turns the single form into grouped items, just as a reply's forms would be
		// grouped.
		adapter.setItems(StyleHelper.groupForms(forms));
		adapter.notifyDataSetChanged();
		// Gives the list time to lay out the new rows before the caller reads their text.
		Screens.settle(500);
		return adapter;
	}
}
