/*
 * Checks the path from request to ProtocolData classes: NetWriter builds the request URL, and
 * NetDataLoader fetches it from the StandInServer and parses the reply into a response object.
 * Each Reply lists its fields in the order the parser reads them, so a test breaks if either order
 * changes. setUp starts a server before every test, and each test scripts the replies it needs
 * before fetching. Failed, truncated and unanswered replies, a page with forms, and a statistic
 * sent as a POST form are covered too.
 */
package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.server.StandInServer;
import com.tormelin.server.StandInServer.Reply;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookStatUploader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** Requests the way the screens build them, answered by the stand-in server and parsed into ProtocolData's classes. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {
	private StandInServer server;

	@Before
	public void setUp() {
		server = StandInServer.start();
	}

	private static String chapterListUrl() {
		NetWriter writer = new NetWriter();
		writer.append("BookId", "b42");
		writer.append("pi", 1);
		writer.append("ps", 100);
		// The URL targets the server's /api path, as the request.path assertion shows, with BookId
		// among its parameters.
		return writer.url(117);
	}

	/**
	 * Builds one chapter record; its long 2048 is read into Size, and the trailing field must be
	 * skipped so the next record starts in the right place.
	 */
	private static Reply chapter(String id, String name) {
		// A field the client does not know ends each record; the reader must skip it.
		return new Reply().s(id).s(name).s("").s("5").s("8").s(id).l(2048).s("http://x/" + id).s("").s("unknown field");
	}

	@Test
	public void chapterListIsFetchedAndParsed() {
		// Two chapter records, then one page-info record whose second and fourth numbers become
		// pageNum 3 and recordNum 250, then the free tips, and finally the fields ending in the
		// Md5 "md5x".
		Reply body = new Reply().s("buy %s").s("Contents")
				.i(2).record(chapter("c1", "One")).record(chapter("c2", "Two"))
				.i(1).record(new Reply().i(1).i(3).i(100).i(250))
				.s("free today")
				.i(0)
				.s("").s("").i(1).s("0").s("md5x");
		server.answer(117, Reply.ok(body).bytes());

		ProtocolData.Response_117 r = new NetDataLoader().fetch(NetDataLoader.DataType.ACT, 117, chapterListUrl(),
				ProtocolData.Response_117.class);

		// 10000 is the result state a Reply.ok reply parses to.
		assertEquals(10000, r.resultState);
		assertEquals(2, r.Pandanotes.size());
		assertEquals("Two", r.Pandanotes.get(1).Name);
		assertEquals(2048, r.Pandanotes.get(1).Size);
		assertEquals(3, r.PageInfo.pageNum);
		assertEquals(250, r.PageInfo.recordNum);
		assertEquals("free today", r.FreeTips);
		assertEquals(1, r.AutoPayStatus);
		assertEquals("md5x", r.Md5);
		StandInServer.Request request = server.request(117);
		assertEquals("/api", request.path);
		assertEquals("b42", request.param("BookId"));
	}

	private ProtocolData.Response_117 fetchChapters() {
		return new NetDataLoader().fetch(NetDataLoader.DataType.ACT, 117, chapterListUrl(), ProtocolData.Response_117.class);
	}

	@Test
	public void aFailedOrShortReplyLeavesWhatItLacksEmpty() {
		// Reply.response sets code 10001 and its message; the body after it is not read, so
		// BuyMessageFormat stays null.
		server.answer(117, Reply.response(10001, "no such book", new Reply().s("buy %s")).bytes());
		ProtocolData.Response_117 failed = fetchChapters();
		assertEquals(10001, failed.resultState);
		assertEquals("no such book", failed.errMsg);
		assertNull(failed.BuyMessageFormat);

		byte[] full = Reply.ok(new Reply().s("buy %s").s("Contents")
				.i(2).record(chapter("c1", "One")).record(chapter("c2", "Two")).i(0).s("tips")).bytes();
		// ISO-8859-1 maps each byte to one char, so the index of "Two" is its byte offset; cutting
		// there ends the reply inside the second chapter record.
		int cut = new String(full, StandardCharsets.ISO_8859_1).indexOf("Two");
		server.answer(117, Arrays.copyOf(full, cut));
		ProtocolData.Response_117 shortReply = fetchChapters();
		assertEquals(10000, shortReply.resultState);
		assertEquals("One", shortReply.Pandanotes.get(0).Name);
		// Fields past the cut read as empty strings, not null, and the parse still reports 10000.
		assertEquals("", shortReply.Pandanotes.get(1).Name);
		assertEquals("", shortReply.FreeTips);

		server.answer(117, null);
		// a request that the server does not answer
		assertNull(new NetDataLoader().fetch(NetDataLoader.DataType.ACT, 117, server.url("/none"), ProtocolData.Response_117.class));
	}

	@Test
	public void aPageWithAFormParsesItsItemsMixedItemsAndWhatFollows() throws Exception {
		Reply item = new Reply().s("cover.png").s("Sea").s("A long voyage").s("ndaction:readbook(b42)");
		// The form holds one style-60 item for dataItemList, then a mixed list of two for
		// dataItemList_Tmp, then the fields that give formName "picks" and itemDivider 7.
		Reply form = new Reply().i(60).s("Picks").s("").i(0).s("").s("").s("").l(1).i(1).i(0)
				.i(1).record(item)
				// the mixed list: an item of style 60, then one of a style read only in its form's branch
				.i(2).record(new Reply().i(60).s("c.png").s("Sky").s("").s("")).record(new Reply().i(1).s("Banner").s("x.png"))
				.i(0).s("").s("picks").s("").s("").s("").l(0).i(0).s("").i(0).s("").s("").i(0).i(0).l(0).i(7);
		Reply page = new Reply().s("8001").s("").i(0).s("Store").i(0).s("")
				.i(1).record(form).s("picks").i(1).s("ndaction:more").b(true);

		// parseBytes parses the bytes directly, with no request made.
		ProtocolData.Response_8001 r = new NetDataLoader().parseBytes(ProtocolData.Response_8001.class, Reply.ok(page).bytes());

		ProtocolData.PortalForm parsed = r.formList.get(0);
		assertEquals("Picks", parsed.caption);
		assertEquals("Sea", ((ProtocolData.PortalItem_Style60) parsed.dataItemList.get(0)).BookName);
		assertEquals("Sky", parsed.dataItemList_Tmp.get(0).item_Style60.BookName);
		assertEquals(2, parsed.dataItemList_Tmp.size());
		assertEquals("picks", parsed.formName);
		assertEquals(7, parsed.itemDivider);
		assertEquals("ndaction:more", r.buttonAction);
		assertTrue(r.firstShare);
	}

	@Test
	public void aReadingStatisticIsPostedAsAForm() throws InterruptedException {
		BookStatUploader.sendStat("b42", BookStatUploader.DO_TYPE_READ, BookStatUploader.BOOK_TYPE_TEXT, "3010", null, "7");
		// sendStat returns before the request arrives, so the test polls up to 100 times, 50 ms
		// apart, about five seconds in all.
		for (int k = 0; k < 100 && server.request(40074) == null; k++) {
			Thread.sleep(50);
		}
		StandInServer.Request request = server.request(40074);
		assertEquals("POST", request.method);
		// DO_TYPE_READ shows as DoType=1 and BOOK_TYPE_TEXT as BookType=1; "3010" becomes dstat
		// and "7" ChapterIndex, and the null argument adds no field.
		assertEquals("BookId=b42&BookType=1&DoType=1&dstat=3010&ChapterIndex=7", new String(request.body, StandardCharsets.UTF_8));
	}
}
