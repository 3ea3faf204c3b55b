/*
 * Loads chapter data for a BookChapters on demand. loadPage first makes sure the 100-chapter list
 * page holding the requested index is stored, fetching it with protocol 117 or, offline, reading
 * the cached copy. applyChapterList unpacks that page and calls loadPage again, which then
 * requests the chapter's items with protocol 20022. Outcomes and hand-offs go to the
 * LoaderCallback, and network responses arrive through a loader bound to the main looper.
 */
package com.tormelin.comic.cache;

import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.n.page.PageListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.CartoonUtils;
import com.tormelin.util.NetworkUtil;

import java.util.List;

public class ChapterLoader implements PageListener<BookChapters> {

	public interface LoaderCallback {

		void onListLoaded();

		void onChapterLoaded(int index);

		void onChapterNeeded(BookChapters chapters, int index);
	}

	LoaderCallback callback;
	NetDataLoader handler = null;

	public ChapterLoader(LoaderCallback callback) {
		this.callback = callback;
		this.handler = new NetDataLoader(Looper.getMainLooper());
	}

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void loadPage(final BookChapters chapters, final int index) {
		// Runs when the index is inside the known total, or when no total is known yet because no
		// list page has been applied.
		if (index < chapters.getCount() || chapters.getCount() <= 0) {
			if (chapters.getChapter(index) == null) {
				NetWriter netWriter = new NetWriter();
				netWriter.append("BookId", chapters.getBookId());
				// List pages are 1-based and 100 chapters long; for example, index 250 gives page
				// 250 / 100 + 1 = 3.
				int PageIndex = index / 100 + 1;
				netWriter.append("pi", PageIndex);
				netWriter.append("ps", 100);
				String url = netWriter.url(117);
				String key = CartoonUtils.getCachePath(ApplicationInit.appContext, chapters.getBookId(), 100, PageIndex, "");
				ChapterPullListener117 listener = new ChapterPullListener117(this, chapters, index, key);
				if (NetworkUtil.isNetworkAvailable()) {
					handler.fetchAsync(NetDataLoader.DataType.ACT, 117, url.toString(), ProtocolData.Response_117.class, null, key, listener, true);

				} else {
					// Offline, a list page is only available if one is stored under the same key
					// that fetchAsync is given. Otherwise nothing happens and no callback fires.
					ProtocolData.Response_117 response = handler.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_117.class, key);
					if (response != null) {
						applyChapterList(chapters, index, response);
					}
				}
			} else {
				NetWriter netWriter = new NetWriter();
				netWriter.append("BookId", chapters.getBookId());
				ChapterInfo chapterInfo = chapters.getChapter(index);
				// The chapter's title field, which applyChapterList fills from the server record's
				// Id, is sent as ChapterId.
				netWriter.append("ChapterId", chapterInfo.getTitle());
				String url = netWriter.url(20022);
				// Content is requested when the chapter is locked or CartoonUtils.isNotSynced is
				// false. Otherwise the decision is handed to onChapterNeeded.
				if (chapterInfo.isLocked() || !CartoonUtils.isNotSynced(chapters.getBookId())) {
					String key = CartoonUtils.getCachePath(ApplicationInit.appContext, chapters.getBookId(), 0, 0, chapterInfo.getTitle());

					if (!NetworkUtil.isNetworkAvailable()) {
						ProtocolData.Response_20022 response = handler.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_20022.class, key);
						// Only a stored response with resultState 10000 is applied.
						if (response != null && 10000 == response.resultState) {
							chapterInfo.setItems(response.chapters);
							if (callback != null) {
								callback.onChapterLoaded(index);
							}
						}
					} else {

						handler.fetchAsync(NetDataLoader.DataType.ACT, 20022, url.toString(), ProtocolData.Response_20022.class, null, key, new ChapterListPullListener(this, chapterInfo, index, chapters),
								true);
					}
				} else {
					if (callback != null) {
						callback.onChapterNeeded(chapters, index);
					}

				}

			}

		}
	}

	void applyChapterList(BookChapters chapters, int index, ProtocolData.Response_117 result) {
		//重新封装变为章节list
		List<ProtocolData.Response_117_PandaChapterInfoForBinary> oldChapters = result.Pandanotes;
		for (int i = 0; i < oldChapters.size(); i++) {
			ProtocolData.Response_117_PandaChapterInfoForBinary oldChapter = oldChapters.get(i);
			// The absolute index comes from the page position: page 3 of size 100, entry 50 gives
			// (3 - 1) * 100 + 50 = 250.
			int id = (result.PageInfo.pageIndex-1)*result.PageInfo.pageSize+i;
			ChapterInfo chapterInfo = new ChapterInfo(oldChapter.Id, oldChapter.Name, id, oldChapter);
			chapterInfo.index = id;
			chapters.putChapter(id, chapterInfo);
		}
		chapters.setCount(result.PageInfo.recordNum);
		chapters.wmlInfos = result.PandaMulityWMLInfoList;
		chapters.buyMessageFormat = result.BuyMessageFormat;
		if (callback != null) {
			callback.onListLoaded();
		}
		// Re-entering loadPage now takes the chapter branch, so the requested chapter's content is
		// fetched right after its list page.
		if (chapters.getChapter(index) != null) {
			loadPage(chapters, index);
		}
	}

}
