/*
 * Base for actions that open content carrying meta information, such as books or configuration. A
 * web-view call records whether a view exists and forwards to handleWithoutView, which keeps the
 * clickId parameter and starts a new ReadMetaTask. onLoad is an empty hook that subclasses such as
 * ReadOnlineNdAction override. prepareBook fills bookFile with a local copy whose name matches the
 * remote id, and subclasses read that field later. isCurrentPage compares clickId with the host
 * StyleActivity's action counter so that only the latest click opens anything. showWaiting3 and
 * hideWaiting3 toggle the host's waiting indicator.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.book.Book;
import com.tormelin.bookread.file.BookFiles;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlParser;
import com.tormelin.zone.style.StyleActivity;

import java.io.File;
import java.util.ArrayList;

// 打开有meta信息的内容（书籍，配置）
public abstract class ReadMetaNdAction extends NdAction {

	// TYPE_NONE文件未加载，TYPE_READ文件已加载，TYPE_ONLINE为在线。
	protected static final int TYPE_NONE = 0;
	/**
	 * These codes are compared with ActionUrl.getSourceType() here in prepareBook and in
	 * ReadOnlineNdAction's dispatch.
	 */
	protected static final int TYPE_READ = 1;
	protected static final int TYPE_ONLINE = 2;
	protected static final int TYPE_USER_MESSAGE = 3;//阅读用户消息

	// 是否有可显示的界面
	protected boolean hasView = false;

	// 本地已存在的书籍文件
	protected File bookFile = null;

	/**
	 * Filled from the "clickId" URL parameter and compared by isCurrentPage with the host's action
	 * count.
	 */
	private String clickId;

	/**
	 * startDownload sends this handler the empty message 0 before it starts the download thread.
	 */
	protected Handler handler = new ReadMetaHandler(this);


	// 根据具体情况进行 handleWithoutView() 和 handleInWebView() 的选择转发
	@Override
	protected int handleInWebView(WebView webView, ActionUrl url,
			NdActionHandler handler) {
		hasView = (webView != null);
		return handleWithoutView(url, handler, hasView);
	}

	@Override
	protected int handleWithoutView(ActionUrl url, NdActionHandler handler,
			boolean hasView) {

		// Overwritten on every call, so prepareBook and subclasses see the current caller's view
		// state.
		this.hasView = hasView;
		// A null url leaves the clickId from an earlier call in place.
		if (url != null)
			clickId = url.getParam("clickId");

		// Loading runs in a task, so this returns 0 before the content is loaded.
		startLoad(url, handler, hasView);

		return 0;
	}

	/**
	 * StyleActivity hosts get the three-argument waiting call, other BaseActivity hosts the
	 * two-argument one, and any other host gets no indicator.
	 */
	protected void showWaiting3() {
		Activity activity = getActivity();
		if (activity != null) {
			if (activity instanceof StyleActivity)
				((StyleActivity) activity).showWaiting(false, true, 1);
			else if (activity instanceof BaseActivity)
				((BaseActivity) activity).showWaiting(true, 1);
		}
	}

	/**
	 * Only BaseActivity hosts are hidden; any other host is left as it is.
	 */
	protected void hideWaiting3() {
		final Activity activity = getActivity();
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity) activity).hideWaiting();
		}
	}

	// 检测是否为当前页. 当在同一个webview的sub frame中刷新时，可以判断是否是最新的url地址。
	protected boolean isCurrentPage() {
		Activity activity = getActivity();
		if (activity != null && !TextUtils.isEmpty(clickId) && activity instanceof StyleActivity) {
			// Only the latest click counts: an action must be pending and clickId must parse as a
			// long equal to the activity's action count, else a NumberFormatException is thrown.
			// With no clickId or a non-StyleActivity host the page always counts as current.
			return ((StyleActivity) activity).isRefreshPending()
					&& ((StyleActivity) activity).getNdActionCount() == Long.parseLong(clickId);
		}
		return true;
	}

	/**
	 * Each call creates and executes a new ReadMetaTask, so repeated calls run independent loads.
	 */
	protected void startLoad(ActionUrl url, NdActionHandler handler,
			boolean hasView) {
		ReadMetaTask task = new ReadMetaTask(this, url, handler, hasView);
		task.execute();
	}

	protected void onLoad(ActionUrl url, NdActionHandler handler,
			boolean hasView) {

	}

	// 一些公共的数据加载任务
	protected void startDownload(ActionUrl actionUrl, NdActionHandler _handler,
			boolean hasView) {
		// The message goes to this action's own handler field, not to the passed NdActionHandler;
		// any exception from either step is logged and swallowed.
		try {
			handler.sendEmptyMessage(0);
			new OpenNdThread(this, actionUrl).start();
		} catch (Exception e) {
			Logger.error(e);
		}

	}

	// 为整本书的加载赛选掉
	protected boolean prepareBook(ActionUrl url) {

		// A missing, empty or "0" guid_bytes value means no guid; for example "0" gives
		// include_guid false and skips the scan.
		String guidBytes = url.getParam("guid_bytes");
		boolean include_guid = !(TextUtils.isEmpty(guidBytes) || guidBytes
				.equals("0"));

		// Scans only when a view exists, a guid is given and the source type is TYPE_NONE.
		if (hasView && include_guid && url.getSourceType() == TYPE_NONE) {

			String actionName = getActionName();

			if (TextUtils.isEmpty(actionName)) {
				return false;
			}

			String name = null;
			String remoteId = null;

			// Only these four action names yield a name and id; any other action leaves both null
			// and returns false.
			if (actionName.equals("readbook")
					|| actionName.equals("readonline")
					|| actionName.equals("listenbook")
					|| actionName.equals("listenonline")) {
				Book info = UrlParser.parseBookInfoWithName(url.getUrl());
				name = info.getName();
				remoteId = info.getId();
			}

			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(remoteId)) {
				return false;
			}

			// 仅对於SD 卡存在且有指定 remoteId 的书籍
			ArrayList<File> list = BookFiles.filterFiles(
					BookFiles.findBookFilesByName(name, true),
					new BookFiles.BookNameFilter(remoteId), false);

			// Keeps the first matching file; with no match, bookFile keeps whatever value it had
			// before.
			if (list != null && !list.isEmpty()) {

				bookFile = list.get(0);
			}
		}

		// Every path returns false; the only effect is the bookFile field.
		return false;
	}
	
}
