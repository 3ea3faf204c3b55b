package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.StandInServer.Reply;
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
		return writer.url(117);
	}

	private static Reply chapter(String id, String name) {
		// A field the client does not know ends each record; the reader must skip it.
		return new Reply().s(id).s(name).s("").s("5").s("8").s(id).l(2048).s("http://x/" + id).s("").s("unknown field");
	}

	@Test
	public void chapterListIsFetchedAndParsed() {
		Reply body = new Reply().s("buy %s").s("Contents")
				.i(2).record(chapter("c1", "One")).record(chapter("c2", "Two"))
				.i(1).record(new Reply().i(1).i(3).i(100).i(250))
				.s("free today")
				.i(0)
				.s("").s("").i(1).s("0").s("md5x");
		server.answer(117, Reply.ok(body).bytes());

		ProtocolData.Response_117 r = new NetDataLoader().fetch(NetDataLoader.DataType.ACT, 117, chapterListUrl(),
				ProtocolData.Response_117.class);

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
		server.answer(117, Reply.response(10001, "no such book", new Reply().s("buy %s")).bytes());
		ProtocolData.Response_117 failed = fetchChapters();
		assertEquals(10001, failed.resultState);
		assertEquals("no such book", failed.errMsg);
		assertNull(failed.BuyMessageFormat);

		byte[] full = Reply.ok(new Reply().s("buy %s").s("Contents")
				.i(2).record(chapter("c1", "One")).record(chapter("c2", "Two")).i(0).s("tips")).bytes();
		int cut = new String(full, StandardCharsets.ISO_8859_1).indexOf("Two");
		server.answer(117, Arrays.copyOf(full, cut));
		ProtocolData.Response_117 shortReply = fetchChapters();
		assertEquals(10000, shortReply.resultState);
		assertEquals("One", shortReply.Pandanotes.get(0).Name);
		assertEquals("", shortReply.Pandanotes.get(1).Name);
		assertEquals("", shortReply.FreeTips);

		server.answer(117, null);
		assertNull(fetchChapters());
	}

	@Test
	public void aReadingStatisticIsPostedAsAForm() throws InterruptedException {
		BookStatUploader.sendStat("b42", BookStatUploader.DO_TYPE_READ, BookStatUploader.BOOK_TYPE_TEXT, "3010", null, "7");
		for (int k = 0; k < 100 && server.request(40074) == null; k++) {
			Thread.sleep(50);
		}
		StandInServer.Request request = server.request(40074);
		assertEquals("POST", request.method);
		assertEquals("BookId=b42&BookType=1&DoType=1&dstat=3010&ChapterIndex=7", new String(request.body, StandardCharsets.UTF_8));
	}
}
