/*
 * Keeps the web cartoon reader's current book, chapter and detail responses. Its getters fall back
 * to empty text or a default when a response is missing. The chapter id is written to a per-book
 * preference whenever it is set or chapter info arrives. It is read back from there when the
 * in-memory id is empty, so bookId should be set before either happens.
 */
package com.tormelin.mvp.webcartoon;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.CartoonUtils;
import com.tormelin.zone.ndaction.NdAction;

public class ChapterDataModelImpl implements CartoonWebContract.ChapterDataModel
{

	private String bookId;

	private String chapterId;

	private ProtocolData.Response_118 chapterInfo;

	private long loadTime;

	private ProtocolData.Response_119 bookDetail;

	private String chapterUrl;

	private String defaultBookName = "";
	
	private String fallbackUrl;

	@Override
	public String getChapterId()
	{
		// A null or empty in-memory chapter id falls back to the id saved for the current book.
		return TextUtils.isEmpty(chapterId) ? CartoonUtils.getCartoonPref(bookId) : chapterId;
	}

	@Override
	public void setChapterId(String cur_cid)
	{
		this.chapterId = cur_cid;
		CartoonUtils.putCartoonPref(bookId,cur_cid);
	}
	@Override
	public void setBookId(String bid)
	{
		// A different id replaces the old one and an equal id leaves it in place, so the field
		// always ends equal to bid, including null.
		if (this.bookId != null)
		{
			if (!this.bookId.equals(bid))
			{
				this.bookId = bid;
			}
		}
		else
		{
			this.bookId = bid;
		}
	}
	
	@Override
	public void setFallbackUrl(String fallbackUrl) {
		this.fallbackUrl = fallbackUrl;
	}
	
	@Override
	public String getBookId()
	{
		return bookId;
	}

	@Override
	public String getBookName()
	{
		return chapterInfo != null ? chapterInfo.BookName : defaultBookName;
	}
	
	@Override
	public String getCoverUrl()
	{
		return chapterInfo != null ? chapterInfo.CoverUrl : "";
	}

	@Override
	public void setChapterUrl(String curl)
	{
		this.chapterUrl = curl;
	}

	@Override
	public String getReadUrl()
	{
		NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(chapterUrl);
		// A chapterUrl carrying an ndaction_cartoon_chapter_id parameter is rewritten to a
		// cartoonreadonline action wrapping its ndaction_cartoon_chapter_url parameter. Without
		// that id the stored URL is returned unchanged.
		return TextUtils.isEmpty(actionUrl.getParam("ndaction_cartoon_chapter_id")) ? this.chapterUrl : "ndaction:cartoonreadonline("
				+ actionUrl.getParam("ndaction_cartoon_chapter_url") + ")";
	}

	@Override
	public String getAuthorName()
	{
		return chapterInfo != null ? chapterInfo.AuthorName : "";
	}

	@Override
	public String getChapterName()
	{
		return chapterInfo != null ? chapterInfo.ChapterName : "";
	}

	@Override
	public String getChapterIndex()
	{
		// The numeric index is turned into text, and with no chapter info the result is empty.
		return chapterInfo != null ? chapterInfo.ChapterIndex + "" : "";
	}

	@Override
	public long getLoadTime()
	{
		return loadTime;
	}

	@Override
	public void setChapterInfo(ProtocolData.Response_118 chapterInfo)
	{
		this.chapterInfo = chapterInfo;
		if (this.chapterInfo != null)
		{
			CartoonUtils.putCartoonPref(bookId, this.chapterInfo.ChapterId + "");
			this.chapterId = String.valueOf(chapterInfo.ChapterId);
		}
		// loadTime is stamped on every call, even when the info passed in is null.
		loadTime = System.currentTimeMillis();
	}

	@Override
	public void setBookDetail(ProtocolData.Response_119 bookDetail)
	{
		this.bookDetail = bookDetail;
	}

	@Override
	public String getCommentAction()
	{
		return bookDetail != null ? bookDetail.CommentNdaction : "";
	}

	@Override
	public String getBookDetailAction()
	{
		return bookDetail != null ? bookDetail.BookDetailNdaction : "";
	}

	@Override
	public void setDefaultBookName(String defaultBookName)
	{
		this.defaultBookName = defaultBookName;
	}

	@Override
	public boolean isChapterInfoEmpty()
	{
		return chapterInfo == null;
	}

	@Override
	public String getFallbackUrl()
	{
		// A null or empty fallback URL yields BookStatUploader.DEFAULT_DSTAT.
		return TextUtils.isEmpty(fallbackUrl) ? BookStatUploader.DEFAULT_DSTAT : fallbackUrl;
	}

}
