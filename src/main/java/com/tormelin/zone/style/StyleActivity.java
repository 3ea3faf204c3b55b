/*
 * Shows a server-described detail page whose address arrives as the CODE_VISIT_URL_KEY intent
 * extra, and routes the user's taps on it. On creation it reads the item id and share flag from
 * that address, builds a BookDetailView, and either loads the page at once or after a short delay
 * through a runnable that calls initUserState. Taps on the page come back through openUrl, the
 * bottom tab handlers and NdActionRouter, using a per-activity click counter and a saved history
 * state that is restored when the activity is re-entered. The same class posts comments, composes
 * share text, switches the tab group and bottom menu, and frees shared loaders, the static voice
 * player and registered callbacks in onDestroy.
 */
package com.tormelin.zone.style;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Toast;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.Analytics;
import com.tormelin.ApplicationInit;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookread.ndb.ui.text.HtmlFormatter;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.bugs.AndroidBug5497Workaround;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadData;
import com.tormelin.floating.FloatRegistry;
import com.tormelin.home.Changdu;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareCallback;
import com.tormelin.share.ShareConfig;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.RealNameChecker;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.adapter.creator.CommentItemCreator2;
import com.tormelin.zone.adapter.creator.IntroduceItemCreator;
import com.tormelin.zone.adapter.creator.ReadUserDoCallback;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.search.SearchHistoryHelper;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 新Style
 */
public class StyleActivity extends BaseStyleActivity {

	//	跳转页面传递参数
	public static final String CODE_VISIT_URL_KEY = "code_visit_url";
	public static final String PARAM_KEY_TITLE = "param_key_title";
	public static final String PARAM_KEY_FROM_USERGRADE = "param_key_from_usergrade";
	public static final String LOGOUT_ACTION = "logout";
	public static final String START_WITH_ANIMATION = "start_with_animation";
	public static final String IS_FROM_READ = "isFromRead";
	public static final String SHARE_PACKAGE = "com.umeng.share";
	public static final String INPUT_EVENT = "input_event";
	public static final String INPUT_OPERATION = "input_operation";
	public static final String INPUT_VOTE = "input_vote";
	public static final String INPUT_VOTE_STATE = "input_vote_state";
	public static final int TYPE_1 = 1, TYPE_2 = 2, TYPE_3 = 3;

	/**
	 * Used both as the delay before the page loads when START_WITH_ANIMATION is set and as the
	 * duration of the zoom animation.
	 */
	private static final int DELAY_MILLIS = 300; // 延迟进入的时长

	/**
	 * Intent address of the page; parseVisitUrl and parseIdFromUrl read itemId and hideShare from
	 * it, and refreshVisitUrl dispatches it again.
	 */
	String visitUrl;
	String jumpUrl;
	String extraUrl;
	String title;
	/**
	 * Opened by openPendingUrl whenever it is non-empty.
	 */
	String pendingUrl;
	/**
	 * Its label is put in front of the text in submitComment, and resetCommentInput hands it back
	 * to the view as the current draft.
	 */
	CommentDraft replyHelper = new CommentDraft();
	ProtocolData.Response_9002 response9002;
	ProtocolData.PortalItem_Style8 portalStyle8;
	ProtocolData.PortalItem_BaseStyle baseStyleI,baseStyleJ,baseStyleK;
	/**
	 * Bottom tab data; items of type 5 are kept out of the tab row and are used only by
	 * openStyle19Action.
	 */
	ProtocolData.PortalItem_Style19 portalStyle19;

	/**
	 * In share mode the bottom bar shows the sort button, loading shows the upvote view, and
	 * onDestroy resumes the floating windows.
	 */
	boolean inShareMode, fromRead;
	/**
	 * Gates the bottom tabs, the transparent header in onResume, the back button rule and the epub
	 * handling after a download.
	 */
	public boolean isPortalLoaded;
	/**
	 * While set, updateBottomBar leaves the buttons as they are.
	 */
	boolean isSubPage, isLocked;
	int mode, pageIndex, newCount;
	/**
	 * Flipped with 1 - sortOrder, so from this default of -1 it goes to 2, then back to -1.
	 */
	int sortOrder = -1;

	CallbackRegistry.Callback eventCallback = new BundleActionHandler(this);

	AndroidBug5497Workaround keyboardWorkaround;
	/**
	 * The parent activity when this one is embedded in a group, otherwise mContext; doShare reads
	 * its strings from it.
	 */
	private Context hostContext;
	private boolean fromUserGrade;
	private NetDataLoader dataLoader;
	/**
	 * Captured in onPause and before launching a child page inside the group, and handed back to
	 * the view in onNewIntent when no new address arrives and the user is unchanged.
	 */
	private StyleLayout.HistoryState historyState;
	private boolean isStarted = false;

	/**
	 * Read and written only while holding the lock on this, so a delayed initUserState cannot load
	 * content after onDestroy has run.
	 */
	private boolean destroyed;

	private boolean isHeaderHidden = false;

	/**
	 * Taken from the "isFromRabbitMq" extra; finish uses it to start the app before closing.
	 */
	private boolean isFromRabbitMq = false;

	/**
	 * Taken from the "id" query parameter, or from "&id=" as a fallback; compared with the chapter
	 * cache and with finished downloads.
	 */
	private String itemId = null;

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	BookDetailView bookDetailView;
	private String shareText;
	private IDrawablePullover drawablePullover;

	/**
	 * Set when an ndaction is dispatched and cleared on the back key; exposed through
	 * isRefreshPending.
	 */
	private boolean ndActionRunning = false;
	/**
	 * Pre-incremented on every dispatch, so each call to navigateWithClickId gets a larger click
	 * id than the last.
	 */
	private long ndActionCount = 0;

	private boolean allowFling = true;

	private StyleLayout.StyleDataListener layoutListener = new LayoutCallback(this);
	private SuperStyleView.StyleClickListener viewListener = new FormActionListener(this);

	/**
	 * Called straight from onCreate, or 300 ms later through StyleRunnable; the lock and the
	 * destroyed check stop it from loading into a view that onDestroy has already torn down.
	 */
	public void initUserState() {
		synchronized (this) {
			if (!destroyed)
				loadContent();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// finish() does not return from onCreate, so the rest of the setup below still runs for
		// this instance.
		if (getIntent().getBooleanExtra(PARAM_KEY_FROM_USERGRADE, false)) {
			// 来自用户等级页面时，未登录则关闭页面
			if (!UserSessionManager.isLoggedIn()) {
				this.finish();
			}
		}

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.isFromRabbitMq = bundle.getBoolean("isFromRabbitMq", false);
			fromRead = bundle.getBoolean(IS_FROM_READ, false);
		}

		// Must exist before anything calls findViewById, because inside the activity group every
		// lookup is sent to this view.
		bookDetailView = new BookDetailView(this);
		View root = bookDetailView.getRootView();

		// Inside the group the group hosts the root view, so it is set as content only when the
		// activity stands alone.
		if (!isInChangduActivityGroup())
			setContentView(root);

		destroyed = false;

		// Must run before initUserState, which needs the loaders, visitUrl and title that it fills
		// in.
		initFromIntent();
		if(getIntent().getBooleanExtra(START_WITH_ANIMATION,false)){
			ApplicationInit.mainHandler.postDelayed(new StyleRunnable(this),DELAY_MILLIS);
		} else{
			initUserState();
		}

		initShareContext();

		applyNavState(true);
	}

	@Override
	public View findViewById(int id) {
		// Inside the activity group the activity has no content view of its own, so lookups search
		// the detail view's tree.
		return isInChangduActivityGroup() ? bookDetailView.findView(id) : super.findViewById(id);
	}

	/**
	 * Returns null here, so every router dispatch in this class receives no handler.
	 */
	public NdActionHandler getNdActionHandler() {
		return null;
	}

	@Override
	public boolean onFlingExitExcute() {
		this.finish();
		return true;
	}

	@Override
	public void onRefreshRequested(boolean reloadPage, boolean ignoreLocalCache) {
		super.onRefreshRequested(reloadPage, ignoreLocalCache);
		bookDetailView.setStylePageFlags(reloadPage, ignoreLocalCache);
	}

	@Override
	public void onSignStateChanged() {
		super.onSignStateChanged();
		bookDetailView.refresh();
	}

	@Override
	protected void onResume() {
		// Rebuilds the bottom tabs on each return, which also hides the tab group again once the
		// portal has loaded.
		if (isPortalLoaded)
			showStyle19Items(portalStyle19, true, false);

		Changdu.setTabGroupVisibility(this, View.GONE);

		bookDetailView.setTransparentMode(isPortalLoaded);

		// If the chapter cache already has this item, the read button shows the continue label.
		if (itemId != null && DatabaseManager.getChapterCache().find(itemId) != null)
			bookDetailView.setReadButtonText(getResources().getString(R.string.btn_yes_download_continue));

		super.onResume();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Replaces the stored intent so that later getIntent calls, such as getModelCode, read the
		// new extras.
		setIntent(intent);

		String url = getIntent().getStringExtra(CODE_VISIT_URL_KEY);

		// A new address loads that page; with none, a changed user forces a reload and otherwise
		// the saved history state is restored.
		if (!TextUtils.isEmpty(url))
			bookDetailView.loadStyleWithOptions(url, false, true, false, false);
		else {
			if (checkUserChanged())
				reloadAfterUserChange();
			else
				bookDetailView.restoreHistory(historyState);
		}
	}

	@Override
	public void finish() {

		hideLoadingState();
		restoreDefaultNav();

		// Three cases: inside the group with no page to go back to and no app exit in progress,
		// the store page is launched with CLEAR_TOP in place of closing; during an exit the
		// activity closes plainly; otherwise it optionally starts the app and then closes,
		// printing any exception.
		if (!ActivityStack.getInstance().isExiting && !AbstractActivityGroup.ActivityGroupHelper.canGoBackInGroup(StyleActivity.this)
				&& isInChangduActivityGroup()) {
			AbstractActivityGroup.ActivityGroupHelper.setCurrentName(StyleActivity.this);
			try {
				//	最后一个页面返回到应用首页
				AbstractActivityGroup.ActivityGroupHelper.launch(StyleActivity.this, BookStoreActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (ActivityStack.getInstance().isExiting) {
			super.finish();
		} else {
			if (isFromRabbitMq) {
				AppUtil.startAppIfNeeded(StyleActivity.this, true);
			}
			try {
				super.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Saved here so that onNewIntent can restore the same scroll and page state.
		historyState = bookDetailView.getHistoryState();

		// The voice player is static and shared, so pausing resets the shared title back to the
		// play icon.
		if (IntroduceItemCreator.player != null) {
			if (IntroduceItemCreator.player.isPlaying()) {
				IntroduceItemCreator.player.pause();
			}
			Drawable drawable = getResources().getDrawable(R.drawable.play_voice);
			// setCompoundDrawables draws with the bounds already set, so they are set to the
			// drawable's minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			IntroduceItemCreator.currentVoiceTitle.setCompoundDrawables(drawable, null, null, null);
			IntroduceItemCreator.currentVoiceTitle.setCompoundDrawablePadding(10);
		}

		bookDetailView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Set before any release, so a pending initUserState that takes the lock afterwards skips
		// loading.
		synchronized (this) {
			destroyed = true;
		}

		bookDetailView.onDestroy();

		//解除键盘监听
		if (keyboardWorkaround != null)
			keyboardWorkaround.clear();

		// Each shared resource is released and then nulled, so a second pass through this code
		// does nothing.
		if (dataLoader != null) {
			dataLoader.release();
			dataLoader = null;
		}

		if (drawablePullover != null) {
			drawablePullover.releaseHolderCache();
			drawablePullover.releaseResource();
			drawablePullover.destroy();
			drawablePullover = null;
		}

		// The static player is stopped only if it is playing, then released and cleared for every
		// later page.
		if (IntroduceItemCreator.player != null) {
			if (IntroduceItemCreator.player.isPlaying()) {
				IntroduceItemCreator.player.stop();
			}
			IntroduceItemCreator.player.release();
			IntroduceItemCreator.player = null;
		}

		// Removes the handlers under these keys from the global registry so they no longer point
		// at this activity.
		CallbackRegistry.getInstance().unregister(INPUT_EVENT);
		CallbackRegistry.getInstance().unregister("comment_callback");
		CallbackRegistry.getInstance().unregister("present_callback");
		CallbackRegistry.getInstance().unregister("hasten_callback");
		CallbackRegistry.getInstance().unregister("replay_comment_callback");
		CallbackRegistry.getInstance().unregister("reward_callback");
		CallbackRegistry.getInstance().unregister("ticket_callback");

		if (inShareMode)
			FloatRegistry.getInstance().resumeAll();

		super.onDestroy();
		// Runs after super.onDestroy so the status bar ends in dark mode.
		SmartBarUtils.setStatusBarDarkMode(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		RealNameChecker.onActivityResult(this, requestCode, resultCode, data);
	}

	private void initFromIntent() {

		dataLoader = new NetDataLoader();
		drawablePullover = DrawablePullerProvider.getInstance();

		// Loads the zone defaults with the new loader before any page request is made.
		ZoneConfig.loadZoneDefault(dataLoader, false, null);

		visitUrl = getIntent().getStringExtra(CODE_VISIT_URL_KEY);
		// Query parsing runs first; the plain text search only runs when it finds no id.
		parseVisitUrl();
		if (TextUtils.isEmpty(itemId)) {
			parseIdFromUrl();
		}
		checkSpecialId();
		title = getIntent().getStringExtra(PARAM_KEY_TITLE);
		fromUserGrade = getIntent().getBooleanExtra(PARAM_KEY_FROM_USERGRADE, false);

		// An address holding "actionid=8001" hides the tab group and shows the bottom menu at
		// once.
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("actionid=8001")) {
			Changdu.setTabGroupVisibility(this, View.GONE);
			bookDetailView.setBottomMenuVisible(true);
		}

	}

	/**
	 * Finds "&id=" and cuts up to the next "&" or the end; for "x?a=1&id=42&b=2" the substring is
	 * "&id=42", which becomes "42". An id given as "?id=" is not found here.
	 */
	private void parseIdFromUrl() {
		if (!TextUtils.isEmpty(visitUrl) && visitUrl.contains("&id=")) {
			int startIndex = visitUrl.indexOf("&id=");
			int endIndex = visitUrl.indexOf("&", startIndex + 1);
			if (endIndex <= 0) {
				endIndex = visitUrl.length();
			}
			itemId = visitUrl.substring(startIndex, endIndex);
			if (!TextUtils.isEmpty(itemId)) {
				itemId = itemId.replace("&id=", "");
			}
		}
	}

	private boolean isSpecialId = false;

	/**
	 * An id with this suffix makes shouldShowBackButton false, which also keeps the share button
	 * hidden.
	 */
	private void checkSpecialId() {
		if (!TextUtils.isEmpty(itemId) && itemId.endsWith(AppConstants.noShareIdSuffix)) {
			isSpecialId = true;
		}
	}

	/**
	 * For an ndaction address the inner URL is parsed when it is non-empty; hideShare becomes true
	 * only when "ishideshare" equals "1", and any parse error leaves the earlier values.
	 */
	private void parseVisitUrl() {
		if (!TextUtils.isEmpty(visitUrl)) {
			String url = visitUrl;
			if (url.contains("ndaction:")) {
				NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(url);
				if (!actionUrl.getUrl().isEmpty())
					url = actionUrl.getUrl();
			}

			try {
				Uri uri = Uri.parse(url);
				itemId = uri.getQueryParameter("id");
				String hideShare = uri.getQueryParameter("ishideshare");
				this.hideShare = !TextUtils.isEmpty(hideShare) && hideShare.equals("1");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * The listeners and loaders are attached before setStyleContent, since that call starts
	 * loading the page.
	 */
	private void loadContent() {
		applyTitle();

		if (fromUserGrade) {
			bookDetailView.setTitle(getString(R.string.change_label));
		}

		bookDetailView.setStyleLayoutListener(layoutListener);
		bookDetailView.setDrawablePullover(drawablePullover);
		bookDetailView.setDataPullover(dataLoader);
		bookDetailView.setStyleClickListener(viewListener);
		// The model code defaults to 0 when the extra is absent.
		bookDetailView.setModelCode(getIntent().getIntExtra("PARAM_MODEL_CODE", 0));
		bookDetailView.setStyleContent(visitUrl, false);
	}

	@Override
	public View getRootView() {
		return bookDetailView.getRootView();
	}

	public StyleLayout getStyleLayout() {
		return bookDetailView.getStyleLayout();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is handled here and consumed: the draft, waiting dialog, running flag and
		// navigation are reset before closing.
		switch (keyCode) {

			case KeyEvent.KEYCODE_BACK:

				resetCommentInput();

				hideWaiting();

				ndActionRunning = false;

				hideLoadingState();
				restoreDefaultNav();

				this.finish();
				return true;

		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Sets the index on the layout's shared callback before routing, so the result is tied to the
	 * tapped action; only addresses holding actionid 30001, 40006 or 40019 are routed and any
	 * other does nothing.
	 */
	private void openActionWithType(String url, int i) {
		Context context = getParent() != null ? getParent() : mContext;
		ReadUserDoCallback creator = getStyleLayout().creator;
		creator.index = i;
		if (url.contains("actionid=30001") || url.contains("actionid=40006")) {
			NdActionRouter.readUserDo((Activity)context, url, "", null, creator);
		} else if (url.contains("actionid=40019")) {
			NdActionRouter.readUserDo((Activity)context, url, "", null, creator);
		}
	}

	private void findCommentFormIndex() {
		ArrayList<ProtocolData.PortalForm> portalForms = bookDetailView.getForms();
		for (int index = 0; index < portalForms.size(); index++) {
			if (portalForms.get(index).style == NdDataConst.FormStyle.COMMENT.value) {

				break;
			}
		}
	}

	/**
	 * A non-empty title also triggers showLoadingState.
	 */
	final void applyTitle() {
		bookDetailView.setTitle(title);

		if (!TextUtils.isEmpty(title))
			showLoadingState();
	}

	final void applyPageIndex() {
		bookDetailView.setCommentsCount(pageIndex);
	}

	/**
	 * Checks run after the reply label is prefixed, so a label alone counts as content and the
	 * 1000-character limit includes the label. Each failed check shows a toast and closes the
	 * waiting dialog before returning.
	 */
	public void submitComment(String url, String content) {
		if (!isWaiting()) {
			showWaiting(false, 0x01, true);
		}

		//	将之前草稿中保留的内容当做回复格式拼凑
		String from = replyHelper.getLabel();

		if (!TextUtils.isEmpty(from))
			content = from + content;

		if (TextUtils.isEmpty(url)) {
			ToastUtils.showResAt(R.string.reply_comment_url_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}
		// Appended before the parameters are split, so the callback also sees "isNewComment".
		url = url + "&isNewComment=1";
		if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
			ToastUtils.showResAt(R.string.reply_comment_content_empty, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}

		if (content.length() > 1000) {
			ToastUtils.showResAt(R.string.comment_content_max_hint, Gravity.CENTER, Toast.LENGTH_SHORT);
			hideWaiting();
			return;
		}

		HashMap<String, String> parameters = NetWriter.splitParameters(url);


		byte[] data = null;

		try {
			// The text travels URL-encoded in the form body; if encoding throws, data stays null
			// and the request is still sent.
			data = RequestBodyBuilder
					.encodeParams(new RequestBodyBuilder.FormParam("content", URLEncoder.encode(content)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		String signedUrl = UrlHelper.signUrl2(url);

		// A local comment item built from the sent text, the "commentid" parameter and the current
		// nickname (empty when signed out); CommentPullCallback receives it inside a one-item
		// form.
		PortalClientItem_Style9_Child item = new PortalClientItem_Style9_Child();
		ProtocolData.PortalForm form = ProtocolData.getInstance().new PortalForm();
		item.commentID = parameters.get("commentid");
		item.userName = UserSessionManager.getCurrentSession() != null ? UserSessionManager.getCurrentSession().getNickName() : "";
		item.content = content;
		item.replyHref = "ndaction:readuserdo(" + url + ",12)";
		item.turn();
		form.dataItemList = new ArrayList<>();
		form.dataItemList.add(item);
		NetDataLoader loader = new NetDataLoader();
		// Posted as request 7001 to the signed address with a new loader for this one call.
		loader.fetchAsyncPost(NetDataLoader.DataType.ACT, 7001, signedUrl, ProtocolData.Response_7001.class, null,
				null, new CommentPullCallback(this, form, parameters), data);
	}

	/**
	 * Dispatches the page address again through the view's ndaction handling.
	 */
	final void refreshVisitUrl() {
		if (bookDetailView != null)
			bookDetailView.handleNdAction(visitUrl);
	}

	public boolean isRefreshPending() {
		return ndActionRunning;
	}


    /**
     * The prefix is checked with indexOf == 0, and "ndaction:readbyte" is tested first because it
     * also starts with "ndaction:". Read-byte actions open the activity chosen for the style,
     * other ndactions go to the router, and any other address is signed and opened in the browser
     * page.
     */
    protected void openUrl(String url, Bundle extras) {
	    url = ZoneConfig.passThroughUrl(url);

        if (url.indexOf("ndaction:readbyte") == 0) {
            Bundle args = new Bundle();
            args.putString(CODE_VISIT_URL_KEY, url);
            if (extras != null)
                args.putAll(extras);

            Class<? extends Activity> clz = AppUtil.getActivityClassForStyle(url);

            if (isInChangduActivityGroup()) {
                String activityName = AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, clz, args, Intent.FLAG_ACTIVITY_NEW_TASK);
                args.putString("activity_name", activityName);

                // Saved so that the page can be restored when the group brings the user back.
                historyState = bookDetailView.getHistoryState();
            } else {
                Intent i = new Intent(this, clz);
                i.putExtras(args);
                startActivity(i);
            }
        } else if (url.indexOf("ndaction:") == 0) {
			if (!TextUtils.isEmpty(url)) {
				String temp = url.toLowerCase();
				if (temp.contains("bookid=")) {
					int start_bookid = temp.indexOf("bookid=");
					int end_bookid = temp.indexOf("&", start_bookid + 1);

					if (start_bookid > 0 && end_bookid > 0) {// 如果存在bookid字段
						String bookId = temp.substring(start_bookid + 7, end_bookid);
						bookId = URLDecoder.decode(bookId);
					}

					int start_siteid = temp.indexOf("siteid=");
					int end_siteid = temp.indexOf("&", start_siteid + 1);

					if (start_siteid > 0 && end_siteid > 0) {// 如果存在siteid字段
						String siteId = temp.substring(start_siteid + 7, end_siteid);
						siteId = URLDecoder.decode(siteId);
					}
				}
			}
            // Each dispatch takes the next click id from the counter.
            ndActionRunning = true;
            NdActionHandler handler = getNdActionHandler();
            NdActionRouter.create(this).navigateWithClickId(null, url, null, handler, true, ++ndActionCount);
        } else {
            Bundle args = new Bundle();
            // Plain web addresses are signed before they are handed to the browser page.
            url = UrlHelper.signUrl(url);
            args.putString(CODE_VISIT_URL_KEY, url);
            if (extras != null)
                args.putAll(extras);

            if (isInChangduActivityGroup()) {
                AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, ShowInfoBrowserActivity.class, args, Intent.FLAG_ACTIVITY_NEW_TASK);
                historyState = bookDetailView.getHistoryState();
            } else {
                Intent i = new Intent(this, ShowInfoBrowserActivity.class);
                i.putExtras(args);
                startActivity(i);
            }
        }
    }

	public long getNdActionCount() {
		return ndActionCount;
	}

	/**
	 * All four conditions are needed; a null title alone is enough to hide it.
	 */
	public boolean shouldShowBackButton() {
		return title != null && isPortalLoaded && allowFling && !isSpecialId;
	}

	/**
	 * Share mode shows only the sort button; otherwise the share button appears only when sharing
	 * is enabled and the back button rule holds, and the right button follows hideShare.
	 */
	public void updateBottomBar() {
		if (isLocked)
			return;

		if (inShareMode) {
			bookDetailView.setSearchButtonVisible(false);
			bookDetailView.setShareButtonVisible(false);
			bookDetailView.setTopRightVisible(true);
			bookDetailView.setSortButton(sortOrder);
			return;
		}

		if (ShareConfig.isEnabled()) {
			if (shouldShowBackButton()) {
				bookDetailView.setSearchButtonVisible(false);
				bookDetailView.setShareButtonVisible(true);
				bookDetailView.setRightButtonVisible(hideShare ? false : true);
			} else {
				bookDetailView.setSearchButtonVisible(true);
				bookDetailView.setShareButtonVisible(false);
			}
		} else {
			bookDetailView.setSearchButtonVisible(true);
			bookDetailView.setShareButtonVisible(false);
		}
	}

	/**
	 * Share mode hides the tab group and shows the upvote view; a sub page only hides the tab
	 * group.
	 */
	public void showLoadingState() {
		if (inShareMode) {
			Changdu.setTabGroupVisibility(this, View.GONE);
			bookDetailView.setZanVisible(true);
		} else if (isSubPage) {
			Changdu.setTabGroupVisibility(this, View.GONE);
		} else if (!isPortalLoaded) {
		}
	}

	/**
	 * With no title nothing is changed.
	 */
	public void hideLoadingState() {
		if (title == null)
			return;

		if (inShareMode) {
			bookDetailView.setZanVisible(false);
		}
	}

	/**
	 * The tab group comes back in all cases except share mode before the portal has loaded.
	 */
	private void restoreDefaultNav() {
		if (isPortalLoaded) {
			Changdu.setTabGroupVisibility(this, View.VISIBLE);
			bookDetailView.setBottomMenuVisible(false);
		} else if (!inShareMode) {
			Changdu.setTabGroupVisibility(this, View.VISIBLE);
			bookDetailView.setBottomMenuVisible(false);
		}
	}

	final void restoreNav() {
		applyNavState(false);
	}

	/**
	 * At creation the tab group is hidden; restoreNav shows it again. The bottom menu is hidden
	 * either way.
	 */
	private void applyNavState(boolean create) {
		Changdu.setTabGroupVisibility(this, create ? View.GONE : View.VISIBLE);
		bookDetailView.setBottomMenuVisible(false);
	}

	/**
	 * Nothing happens before the portal loads. In visible mode every child whose type is not 5
	 * becomes a tab, and newCount is taken from the first child with "actionid=30001" only while
	 * it is still 0; for types 1, 5 and 2 the tabs are 1 and 2.
	 */
	final void showStyle19Items(ProtocolData.PortalItem_Style19 style19, boolean visible, boolean extra) {
		if (!isPortalLoaded)
			return;

		bookDetailView.setTabRowVisible(true);

		if (visible) {
			Changdu.setTabGroupVisibility(this, View.GONE);
			bookDetailView.setBottomMenuVisible(true);

			if (style19 != null && style19.items != null) {
				int nSize = style19.items.size();
				ArrayList<ProtocolData.PortalItem_Style19_Child> items = new ArrayList<ProtocolData.PortalItem_Style19_Child>();

				for (int i = 0; i < nSize; i++) {
					ProtocolData.PortalItem_Style19_Child child = style19.items.get(i);
					if (child.actionUrl.contains("actionid=30001") && newCount == 0)
						newCount = style19.items.get(i).newCount;

					if (child.type != 5)
						items.add(child);
				}
				bookDetailView.setBottomTabs(items);
			}
		} else {
			Changdu.setTabGroupVisibility(this, View.VISIBLE);
			bookDetailView.setBottomMenuVisible(false);
		}
	}

	/**
	 * Has no effect when the layout is not yet present.
	 */
	protected void updateContent(String name, boolean value) {

		StyleLayout layout = getStyleLayout();
		if(layout != null){
			layout.setBoolArg(name, value);
		}
	}

	/**
	 * Falls back to defValue when the layout is not yet present.
	 */
	protected boolean checkContent(String name, boolean defValue) {

		StyleLayout layout = getStyleLayout();
		if(layout != null){
			return layout.getBoolArg(name, defValue);
		}

		return defValue;
	}

	/**
	 * Grows the view from 1.0 to 1.2 around its centre over 300 ms and, with no fill after,
	 * returns it to its normal size.
	 */
	protected Animation createZoomAnimation() {
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		scaleAnimation.setStartOffset(0);

		scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
		scaleAnimation.setDuration(DELAY_MILLIS);
		scaleAnimation.setFillAfter(false);
		scaleAnimation.setRepeatCount(0);

		return scaleAnimation;
	}

	/**
	 * Replaced by parseVisitUrl whenever the visit address is non-empty and parses.
	 */
	private boolean hideShare = true;

	//******分享相关处理******//
	private void initShareContext() {
		hostContext = getParent() != null ? getParent() : mContext;

		shareListener = new StyleShareCallback(this);
	}

	String shareTitle, shareContent, shareImage;
	String shareParam;
	private String shareUrl;
	String customShareUrl;
	private ShareCallback shareListener;

	/**
	 * The address is the base URL plus formatted device id and share parameter unless
	 * customShareUrl overrides it. The text is head, HTML-stripped content and tail; with a
	 * 10-character head and 4-character tail the limit is 116, so 200 characters are cut to 116
	 * and end with "···@".
	 */
	final void doShare() {
		String uriLast = String.format(getString(R.string.share_url_parameter),
				ApplicationInit.deviceId, shareParam);
		shareUrl = AppConstants.shareBaseUrl + uriLast;

		if (!TextUtils.isEmpty(customShareUrl)) {
			shareUrl = customShareUrl;
		}

		//分享的文本内容
		String head = hostContext.getResources().getString(R.string.changdu_share);
		String tail = hostContext.getResources().getString(R.string.app_name);
		int len = head.length() + tail.length();
		boolean truncated = false;

		if (shareContent != null) {

			shareContent = HtmlFormatter.parse(shareContent).toString();

			if (shareContent.length() > 130 - len) {
				shareContent = shareContent.substring(0, 130 - len);

				shareText = head + shareContent + "···@" + tail;
				truncated = true;
			}
		}

		if (!truncated)
			shareText = head + shareContent + "。@" + tail;


		ShareDownUpActivity.setShareContent(shareTitle, shareText, shareImage, shareUrl);


	}

	/**
	 * doShare must run first because it sets the shared content the share screen reads.
	 */
	private void startShareActivity() {
		doShare();

		ShareDownUpActivity.startShare(this, shareListener);
	}

	public void incrementNewCount() {
		newCount++;
	}

	public void setHeaderHidden(boolean hidden) {
		isHeaderHidden = hidden;
	}

	public boolean isHeaderHidden() {
		return isHeaderHidden;
	}

	//******处理待操作的URL******//
	public void openPendingUrl() {
		if (!StringUtils.isEmpty(pendingUrl)) {
			openUrl(pendingUrl, null);
		} else {
			if (fromUserGrade) {
				Intent intent = new Intent(this, UserLoginActivity.class);
				intent.putExtra("is_from_person", true);
				startActivityForResult(intent, 59768);
			}
		}
	}

	//******底部跳转操作******//
	public void openStyle19Action() {
		if ((null == this.portalStyle19) || (null == this.portalStyle19.items)) {
			return;
		}

		String actionUrl = "";
		for (ProtocolData.PortalItem_Style19_Child item : this.portalStyle19.items) {
			if (item.type == 5) {
				actionUrl = item.actionUrl;
			}
		}
		if (!StringUtils.isEmpty(actionUrl)) {
			ndActionRunning = true;
			NdActionHandler handler = this.getNdActionHandler();
			NdActionRouter.create(this).navigateWithClickId(null, actionUrl, null, handler, true, ++ndActionCount);
		}
	}

	//******底下的按钮功能******//
	public void exitPage() {
		AppUtil.hideKeyboard(this);
		hideLoadingState();
		restoreDefaultNav();
		this.finish();
	}

	public void openSearch() {
		SearchHistoryHelper.startSearch(this, null);
	}

	/**
	 * The share tip is hidden once the user shares from the menu.
	 */
	public void shareFromMenu() {
		Analytics.trackEventValue(ApplicationInit.appContext, "80002",
				"书籍详情_分享");

		startShareActivity();

		if (bookDetailView != null)
			bookDetailView.setShareTipVisible(false);
	}

	/**
	 * History is cleared so the refresh does not restore the old position, and the "isasc"
	 * parameter is rewritten with the new order.
	 */
	public void toggleSortOrder() {
		resetCommentInput();

		sortOrder = 1 - sortOrder;
		getStyleLayout().setmHistoryState(null);
		getStyleLayout().refreshWithParams(false, false, new String[]{"isasc=" + sortOrder}, new String[]{"isasc=\\d"});
	}

	public void resetCommentInput() {
		if (bookDetailView != null)
			bookDetailView.applyDraft(replyHelper);
	}

	public void onUpvoteClick(View view) {
		CommentItemCreator2.bindViews(view);
	}

	public int getModelCode() {
		return getIntent().getIntExtra("PARAM_MODEL_CODE", 0);
	}

	/**
	 * Maps tab types to callback indexes: 1 to 2, 2 to 1 or a scroll to the comments when they are
	 * not visible, 3 to 4 and 4 to 6; types 6 and 8 are routed with no callback and any other type
	 * is ignored.
	 */
	public void onChildClick(ProtocolData.PortalItem_Style19_Child child) {
		if (null != child) {
			switch (child.type) {
				case 1: {
					Analytics.trackEventValue(this, "80010",
							"书籍详情_打赏");
					openActionWithType(child.actionUrl, 2);
					break;
				}
				case 2: {
					Analytics.trackEventValue(this, "80009",
							"书籍详情_评论/发表评论");
					if (getStyleLayout().isCommentItemVisible()) {
						openActionWithType(child.actionUrl, 1);
					} else {
						getStyleLayout().smoothScrollToComment();
					}
					break;
				}
				case 3: {
					openActionWithType(child.actionUrl, 4);
					break;
				}
				case 4: {
					Analytics.trackEventValue(this, "80011",
							"书籍详情_送礼");
					openActionWithType(child.actionUrl, 6);
					break;
				}
				case 6: {
					Analytics.trackEventValue(this, "80066",
							"书籍详情-批量购买");
					NdActionRouter.readUserDo(this, child.actionUrl, "", null, null);
					break;
				}
				case 8: {
					NdActionRouter.readUserDo(this, child.actionUrl, "", null, null);
					break;
				}
			}

		}
	}

	/**
	 * Uses the first item of type 2 and sets the callback index to that type, 2.
	 */
	public void openCommentItem() {
		if (portalStyle19 != null && portalStyle19.items!=null) {
			ProtocolData.PortalItem_Style19_Child commentItem = null;
			for (ProtocolData.PortalItem_Style19_Child item : portalStyle19.items) {
				if(item.type == 2){
					commentItem = item;
					break;
				}
			}
			if (commentItem != null) {
				ReadUserDoCallback creator = getStyleLayout().creator;
				creator.index = commentItem.type;
				NdActionRouter.readUserDo(this, commentItem.actionUrl, "", null, creator);
			}
		}
	}

	/**
	 * The button is flipped before the request: with hasCollect 0 it shows as selected, and the
	 * old value is passed on as a string.
	 */
	public void toggleCollect() {
		if (portalStyle8 != null) {
			bookDetailView.setCollectSelected(portalStyle8.hasCollect == 0);
			NdActionRouter.readUserDo(this, portalStyle8.collectAction, String.valueOf(portalStyle8.hasCollect), null, new CollectCallback(StyleActivity.this));
		}
	}

	/**
	 * The view's tag holds the reward action address; an untagged view does nothing.
	 */
	public void doReward(View v) {
		Object tag = v.getTag();
		if (tag != null) {
			NdActionRouter.readUserDo(this, (String) tag, "", null, new RewardResultListener(this));
		}
	}

	@Override
	public void onDownloadComplete_book(DownloadData item, String id, boolean success) {
		super.onDownloadComplete_book(item, id, success);

		if (isPortalLoaded && id != null && itemId != null && "epub".equals(id)
				&& item.isDownloaded() && itemId.equals(item.getBookId())) {
			if (item.shouldImport()) {
				FileBrowserHelper.create(this).openFile(new File(item.getFilePath()));
			} else if (item.shouldOpen()) {
				AppUtil.openEpubInfo(this, item.getBookId(), item.getFilePath());
			}
		}
	}

}
