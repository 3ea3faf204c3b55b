/*
 * A pull-to-refresh container that shows one list of server-built portal forms, loads those forms
 * page by page from URLs, and keeps a back history of scroll positions and argument bundles. A
 * load starts in doLoad, which either hands the URL to NdActionRouter or calls requestAction. The
 * reply comes back through LoadListener or RestoreListener into handleResponse, which settles the
 * history entry for the request's navigation mode. applyResponse then filters the forms, fills the
 * adapter and either restores or resets the scroll position. currentIndex and currentUrl describe
 * the load in flight, while lastIndex and lastUrl describe the page that was on screen before it.
 * Saved instance state waits in pendingRestore until the next request, which then reads through
 * the restore path and reapplies the saved position.
 */
package com.tormelin.zone.style.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.view.OnTouchInterceptor;
import com.tormelin.common.view.PullStateListener;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.NdDataConst.FormStyle;
import com.tormelin.netprotocol.NdDataConst.MockType;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style5;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style8;
import com.tormelin.netprotocol.client.PortalClientItem_style4;
import com.tormelin.util.AppUtil;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.action.ActionParser;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.FormDataMerger;
import com.tormelin.zone.adapter.TypeCreatorRegistry;
import com.tormelin.zone.adapter.StyleAdapter;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.adapter.creator.ReadUserDoCallback;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StyleHelper.FormGroup;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.StyleRequestManager;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Its children are the list, a loading layout and an error view. The loading layout and error view
 * are added after the list, so in a ViewGroup's default drawing order they paint over it.
 */
public class StyleLayout extends RefreshGroup implements PullStateListener {

	/**
	 * Public key string. The shown code does not read it.
	 */
	public final static String PARAM_MODEL_CODE_KEY = "PARAM_MODEL_CODE";

	// 默认模式
	public final static int MODE_DEFAULT           = 0;
	/**
	 * Only this mode makes processStyleList look for a form to jump to. Every other value,
	 * including MODE_COMMENT and MODE_SINGLE, takes the default branch there.
	 */
	public final static int MODE_LIST_WITH_SEARCH  = 1;
    public final static int MODE_COMMENT           = 2;
    public final static int MODE_SINGLE 			= 3;
	
	private IDrawablePullover drawablePuller;// 图片加载器
	NetDataLoader dataPuller;// 数据加载器
	StyleRequestManager styleHelper;
	/**
	 * Built during field initialisation with this layout as its argument, so it exists before the
	 * constructor body runs init.
	 */
	public ReadUserDoCallback creator = new ReadUserDoCallback(this);
	StylePagination pageInfo;// 页信息
	StyleAdapter styleAdapter;
	/**
	 * Last reply applied by applyResponse. onPullError shows only a toast instead of the error
	 * view while this is non-null.
	 */
	ProtocolData.Response_8001 response;

	private StyleDataListener styleListener;
	private OnTouchInterceptor interceptListener;
	
	private ZoneConfig styleViewBuilder;

	/**
	 * Slot of the page being loaded. A negative value such as -1 from loadPage makes history use
	 * stack push and pop. Zero or more makes it use keyed entries through toHistoryKey.
	 */
	private int currentIndex;
	/**
	 * Starts true, so only the very first loading screen shows loadingImage. hideLoading clears it
	 * after the first load ends.
	 */
	private boolean firstLoad = true;
    /**
     * Set by refreshFiltered from its isLocal flag. It decides whether requestAction shows the
     * loading view for the network fetch.
     */
    private boolean loadingVisible = true;
    /**
     * Set by setScrollToCommont. It makes applyResponse post UpdateRunnable, and
     * scrollToCommentIfNeeded clears it after jumping once.
     */
    private boolean scrollToComment;
	/**
	 * 模块编码，不同的编码代表不同的页面类型，做不同的处理
	 */
	private int modelCode;
	/**
	 * Makes the jump search in processStyleList run only once for the lifetime of this layout.
	 * Later replies then fall back to the normal scroll handling.
	 */
	private boolean searchDone = false;
	private boolean viewPageDampingSupport = true;

    /**
     * Stored and returned through setmHistoryState and getRestoredState only. The load path reads
     * pendingRestore instead.
     */
    private HistoryState restoredState;
    /**
     * Back history shared by popHistory, pushHistory and resetHistory. clearPages empties it on
     * every RESET reply.
     */
    private HistoryStack historyStack;
    /**
     * Raised by pushHistory and lowered by popHistory. In the shown code it is only reported by
     * moveFooter.
     */
    private int historyDepth;
	private String currentUrl;
    /**
     * Together with lastIndex, describes the page already on screen. captureState records the
     * scroll position under these values, not under currentUrl.
     */
    private String lastUrl;
    private int lastIndex;
    
	StyleListView listView;//主listview
	private FrameLayout footerContainer;// 底部布局
	private View footerView4;// 底部视图
	private FrameLayout.LayoutParams footerParams;// 底部布局参数
	TabRefreshListener tabListener;//局部刷新
	private LoadListener loadListener;
    private RestoreListener restoreListener;
	private SuperStyleView.StyleClickListener styleClickListener;
	
	/**
	 * Reported unchanged by canPullUp. triggerHeaderRefresh reports bottomFlag the same way.
	 * Neither flag is written in the shown code.
	 */
	boolean topFlag;
	boolean bottomFlag;
	
	/**
	 * Set by markDirty whatever its argument. The shown code does not read it.
	 */
	boolean dirty;
	
	private SuperStyleView.StyleLayoutMoreListener styleEventListener = new LayoutListener(this);
    
	/**
	 * 列表滑动监听
	 */
	private AbsListView.OnScrollListener scrollListener = new StyleLayoutScrollListener(this);

	StyleRequestManager.PageLoadListener helperListener = new StyleLayoutLoadCallback(this);

	private RefreshGroup.RefreshListener headerRefreshListener = new StyleLayoutRefreshListener(this);
	
	/**
	 * Per-page argument store behind the get and set Arg methods. captureState attaches this same
	 * instance to each HistoryState it makes, and applyResponse replaces it with a restored
	 * state's extras.
	 */
	private Bundle stateBundle;// 页面缓存
	
    /**
     * init must run before initHeader. createAdapter, called from initHeader, hands styleHelper to
     * the adapter, and init is where styleHelper is created.
     */
    public StyleLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initHeader(context);
	}

    public void setScrollToCommont(boolean flag) {
        scrollToComment = flag;
    }
	
	public StyleLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public StyleLayout(Context context) {
		this(context,null);
	}

	public void setModelCode(int modelCode) {
		this.modelCode = modelCode;
	}

	public void setViewPageDampingSupport(boolean support) {
		viewPageDampingSupport = support;
	}

	/**
	 * Returns true only when it has posted its own list selection, which tells applyResponse to
	 * skip its scroll handling. That happens in MODE_LIST_WITH_SEARCH when the first usable
	 * non-empty reply arrives while listView exists. Any other case falls through to default and
	 * returns false.
	 */
	private boolean processStyleList(ArrayList<StyleHelper.FormGroup> adapterItems) {
		boolean isFill = true;
		switch (this.modelCode) {
		case MODE_LIST_WITH_SEARCH:
			// When this test fails, the case has no break before default, so control drops into
			// default and the method returns false.
			if (adapterItems != null && !adapterItems.isEmpty() && this.listView != null && !searchDone) {
				this.searchDone = true;
				int index = 0;
				int size = adapterItems.size();
				int pageType = 0;
				boolean isFound = false;
				// isFound is set only by a SIGN_IN hit, so that hit stops the group scan. An
				// OPT_WIDGET_BUTTON hit stops only its own group's form scan. A later group can
				// therefore overwrite its index. Example: a reward button in group 1 and a needed
				// sign-in in group 3 give index 3.
				for (int i = 0; i < size; i++) {
					if(isFound)
					{
						break;
					}
					FormGroup group = adapterItems.get(i);
					if (group != null) {
						ArrayList<PortalForm> portalForms = group.getForms();
						if (portalForms != null && !portalForms.isEmpty()) {
							int formSize = portalForms.size();
							boolean isFormFound = false;
							for(int j=0;j<formSize;j++)
							{
								if(isFormFound)
								{
									break;
								}
								PortalForm portalForm = portalForms.get(j);
								if (portalForm != null) {
									pageType = portalForm.style;
									FormStyle formStyle = FormStyle.toFormStyle(pageType);
									switch (formStyle) {
									// Chosen only while NdDataHelper.needSignIn() is true.
									// Otherwise the sign-in form is passed over and the search
									// goes on.
									case SIGN_IN:
										if(NdDataHelper.needSignIn())
										{
											isFound = true;
											isFormFound = true;
											index = i;
										}
										break;
									case OPT_WIDGET_BUTTON:
										if(hasCommentReward(portalForm.dataItemList))
										{
											isFormFound = true;
											index = i;
										}
										break;
									case COMMENT:

										break;
									// Detail-web forms do not pick an index. They store their
									// first item's flower and egg counts in stateBundle as a side
									// effect of the search.
									case DETAIL_WEB:
										putStyle8Args(portalForm.dataItemList);
										break;
									default:
										break;
									}
								}
							}
						}
					}
				}
				// Posted rather than applied at once, so the selection is set after
				// notifyDataSetChanged has been handled. If nothing matched, index stays 0 and the
				// list still jumps to the top.
				post(new SetSelectionTask(this, index));
				break;
			}
			// 条件不满足时按默认模式处理
		default:
			isFill = false;
			break;
		}
		return isFill;

	}

	/**
	 * Looks only at the first data item, and only when it is a PortalItem_Style8. Values go to the
	 * keys data_num_flower, data_num_egg, data_has_flower, data_has_egg and
	 * data_old_panda_restype, replacing any earlier values.
	 */
	private void putStyle8Args(ArrayList<PortalItem_BaseStyle> dataItemList) {
		if(dataItemList != null && !dataItemList.isEmpty())
		{
			PortalItem_BaseStyle portalItem_BaseStyle = dataItemList.get(0);
			if(portalItem_BaseStyle != null && portalItem_BaseStyle instanceof ProtocolData.PortalItem_Style8)
			{
				PortalItem_Style8 style8 = (PortalItem_Style8)portalItem_BaseStyle;
				setIntArg("data_num_flower",PortalFormHelper.toInt(style8.flowerNum));
				setIntArg("data_num_egg",PortalFormHelper.toInt(style8.eggNum));
				setBoolArg("data_has_flower",PortalFormHelper.isTrue(style8.hasFlower));
				setBoolArg("data_has_egg",PortalFormHelper.isTrue(style8.hasEgg));
				setSerialArg("data_old_panda_restype",Integer.valueOf(style8.oldPandaResType));
			}
		}
	}
	
	/**
	 * True only when the first data item is a PortalItem_Style7 whose mockType equals
	 * MockType.DETAIL_COMMENT_REWARD's value. Items after the first are not checked.
	 */
	private boolean hasCommentReward(ArrayList<PortalItem_BaseStyle> dataItemList) {
		if(dataItemList != null && !dataItemList.isEmpty())
		{
			PortalItem_BaseStyle portalItem_BaseStyle = dataItemList.get(0);
			if(portalItem_BaseStyle != null && portalItem_BaseStyle instanceof ProtocolData.PortalItem_Style7)
			{
				PortalItem_Style7 style7 = (PortalItem_Style7)portalItem_BaseStyle;
				if(style7 != null && style7.mockType == MockType.DETAIL_COMMENT_REWARD.value)
				{
					return true;
				}
			}
		}
		return false;
	}

    /**
     * Caller-supplied arguments, separate from stateBundle. canPullDown returns them and
     * getSearchKey reads "searchkey" from them.
     */
    public void setArguments(Bundle bundle) {
        restoredArguments = bundle;
    }

    private Bundle restoredArguments;

    public Bundle canPullDown() {
        return restoredArguments;
    }

	public boolean canPullUp() {
		return topFlag;
	}

	public boolean triggerHeaderRefresh() {
            return bottomFlag;
	}

	/**
	 * Index -1 makes the load stack-based. The request is a PUSH with reload false, clearArgs true
	 * and clearHistory false, as fixed by pushPage.
	 */
	public void loadPage(String url, boolean pagination) {
		loadPageAt(-1, url, pagination);
	}

	/**
	 * A non-negative index files this page's history under toHistoryKey(index) instead of on the
	 * stack.
	 */
	public void loadPageAt(int index, String url, boolean pagination) {
		pushPage(index, url, LoadRequest.NavMode.PUSH, false, pagination);
	}
	
	public void loadPageWithFlags(String url, boolean reload, boolean pagination, boolean clearArgs, boolean clearCache) {
		pushPageFull(-1, url, LoadRequest.NavMode.PUSH, reload, pagination, clearArgs, clearCache);
	}
	
	/**
	 * The only entry point that attaches an argument Bundle to the LoadRequest. LoadRequest.getArg
	 * reads from that Bundle.
	 */
	public void loadPageWithArgs(String url, Bundle args, boolean reload, boolean pagination, boolean clearArgs, boolean clearHistory) {
		doLoad(-1, url, args, LoadRequest.NavMode.PUSH, reload, pagination, clearArgs, clearHistory);
	}

	private void pushPage(int index, String url, LoadRequest.NavMode navMode, boolean reload, boolean pagination) {
		pushPageFull(index, url, navMode, reload, pagination, true, false);
	}
	
	private void pushPageFull(int index, String url, LoadRequest.NavMode navMode, boolean reload, boolean pagination, 
			boolean clearArgs, boolean clearHistory) {
		doLoad(index, url, null, navMode, reload, pagination, clearArgs, clearHistory);
	}

	/**
	 * Records the target in currentIndex and currentUrl before anything else. handleResponse
	 * compares options.flag against currentIndex, so starting a newer load makes the reply to an
	 * older one be ignored.
	 */
	private void doLoad(int index, String url, Bundle args, LoadRequest.NavMode navMode, boolean reload, boolean pagination, 
			boolean clearArgs, boolean clearHistory) {
		currentIndex = index;
        currentUrl = url;
		// create takes its arguments as index, args, mode, state, reload, clearArgs. So this
		// method's clearArgs fills the request's reload field and clearHistory fills its clearArgs
		// field. The reload and pagination parameters travel separately to the listener or to
		// requestAction.
		LoadRequest options = LoadRequest.create(currentIndex, args, navMode, null, clearArgs, clearHistory);
		// When the router does not accept the URL (readByte returns false), the action id is
		// parsed from the URL and fetched directly.
		if(!NdActionRouter.readByte(currentUrl, new ReadByteActionListener(this, options, reload, pagination))) {
			requestAction(ActionParser.parseActionId(currentUrl), currentUrl, options, null, reload, pagination);
		}
	}

    /**
     * Always reports the list as the touched child, whatever the event position.
     */
    protected View findTouchedChild(ViewGroup parent, MotionEvent event) {
        return listView;
    }

    public void refresh(boolean isLocal, boolean pagination) {
		refreshFiltered(isLocal, pagination, false, null, null);
	}
	
	public void refreshWithParams(boolean isLocal, boolean pagination, String[] addParams, String[] removeParams) {
		refreshFiltered(isLocal, pagination, false, addParams, removeParams);
	}

	public void refreshWithAdds(boolean isLocal, boolean pagination, String[] addParams) {
		refreshFiltered(isLocal, pagination, false, addParams, null);
	}
	
	/**
	 * Reloads the current URL as a RESET. When isLocal is true the loading view is shown now and
	 * again during the fetch. Parameters named in removeParams are taken out of the URL before
	 * addParams are inserted.
	 */
	public void refreshFiltered(boolean isLocal, boolean pagination, boolean clearCache, String[] addParams, String[] removeParams) {
        if (isLocal) showLoading();
        loadingVisible = isLocal;
		String url = currentUrl;
        // Each entry is matched as literal text. Example: removing "x=1" from "a?x=1&y=2" uses the
        // first branch and gives "a?y=2". Removing "y=2" from the same URL uses the second branch
        // and gives "a?x=1".
        if (!TextUtils.isEmpty(url) && removeParams != null && removeParams.length > 0) {
            for (String param: removeParams) if (!TextUtils.isEmpty(param)) {
                if (url.indexOf("?" + param) != -1) {
                    url = url.replace(param + "&", "");
                } else if (url.indexOf("&" + param) != -1) {
                    url = url.replace("&" + param, "");
                } else if (url.matches(".+&" + param + ".+")) {
                    url = url.replaceAll("&" + param, "");
                }
            }
        }
        if (addParams != null && addParams.length > 0) {
            // Every insert is made at the original URL's length minus one, so each added "&param"
            // goes in before the URL's last character and ahead of the ones added before it.
            // Example: "a?b=1" becomes "a?b=&p1" followed by "1".
            StringBuffer buffer = new StringBuffer(url);
            for (String param: addParams) {
                buffer.insert(url.length() - 1, "&" + param);
            }
            url = buffer.toString();
        }
		// Reload is fixed to true and the pagination slot to false. The caller's pagination and
		// clearCache values fill the clearArgs and clearHistory slots.
		pushPageFull(currentIndex, url, LoadRequest.NavMode.RESET, true, false, pagination, clearCache);
	}

	@Override
	public void addErrorView() {
		if (this.listView != null && this.listView.getChildCount() > 0) {
			int count = this.listView.getChildCount();
			View child = null;
			for (int i = 0; i < count; i++) {
				child = this.listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView)child).onPause();
				}
			}
		}
	}

	@Override
	public void addFooterView() {

		if (this.listView != null && this.listView.getChildCount() > 0) {
			int count = this.listView.getChildCount();
			View child = null;
			for (int i = 0; i < count; i++) {
				child = this.listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView)child).onResume();
				}
			}
		}
	}

	@Override
	public void onViewsInflated() {
		if(styleHelper != null)
		{
			styleHelper.cancelAll();
			styleHelper = null;
		}
		if (this.listView != null && this.listView.getChildCount() > 0) {
			int count = this.listView.getChildCount();
			View child = null;
			for (int i = 0; i < count; i++) {
				child = this.listView.getChildAt(i);
				if (child != null && child instanceof StyleView) {
					((StyleView)child).onDestroy();
				}
			}
		}
		if (this.styleAdapter != null) {
			this.styleAdapter.unregisterAll();
		}
	}
	
	/**
	 * The listener is wrapped in a LinkClickHandler before it reaches the adapter. createAdapter
	 * ran in the constructor with a null listener, so clicks reach the caller only after this
	 * call.
	 */
	public void setOnStyleClickListener(SuperStyleView.StyleClickListener listener) {
	    styleClickListener = new LinkClickHandler(this, listener);
		styleAdapter.setStyleClickListener(styleClickListener);
	}

    /**
     * Converts the Parcel-friendly SparseArray<Object> held in HistoryState into the adapter's
     * SparseArray<Bundle>, keeping the keys. Non-Bundle values are dropped. Null or empty input
     * gives null, not an empty array.
     */
    private SparseArray<Bundle> extractBundles(SparseArray<Object> states) {
        SparseArray<Bundle> result = null;
        if (states != null && states.size() > 0) {
            result = new SparseArray<Bundle>();
            int size = states.size();
            int key;
            Object value;
            for (int i = 0; i < size; i++) {
                key = states.keyAt(i);
                value = states.get(key);
                if (value != null && value instanceof Bundle) {
                    result.put(key, (Bundle) value);
                }
            }
        }
        return result;
    }

    /**
     * Reverse of extractBundles, used by captureFullState. Null values are skipped, and null or
     * empty input gives null.
     */
    private SparseArray<Object> wrapBundles(SparseArray<Bundle> bundles) {
        SparseArray<Object> states = null;
        if (bundles != null && bundles.size() > 0) {
            states = new SparseArray<Object>();
            int size = bundles.size();
            int key;
            Bundle value;
            for (int i = 0; i < size; i++) {
                key = bundles.keyAt(i);
                value = bundles.get(key);
                if (value != null) {
                    states.put(key, value);
                }
            }
        }
        return states;
    }

	/**
	 * 获取到数据后刷新列表
	 */
	private void applyResponse(ProtocolData.Response_8001 newResponse, HistoryState state, boolean scrollToState, boolean clearArgs) {
        // The listener is told before any filtering. It therefore sees the reply as received,
        // because fillForms mutates that same object's formList a few lines later.
        response = newResponse;

        if (styleListener != null) {
            styleListener.onLoaded(response);
        }

        // Only a restored state replaces stateBundle and the per-row bundles. Without one, the
        // current arguments carry over to the new page.
        SparseArray<Bundle> pageStates = null;
        if (state != null) {
            stateBundle = state.extras;
            pageStates = extractBundles(state.pageStates);
        }

        if (clearArgs) stateBundle.clear();

        boolean backToPosition;
        if (styleAdapter != null) {
            styleAdapter.onPause();
            // A fresh empty array stands in when no per-row states were restored, so rows never
            // see state from the page being left.
            styleAdapter.extras = pageStates == null ? new SparseArray<Bundle>() : pageStates;
            // Empty system messages are removed before the forms are grouped. Otherwise an empty
            // WIN_MESSAGE form would still produce a list row.
            fillForms(newResponse);
			applySearchKey(newResponse.formList);
            ArrayList<FormGroup> adapterItems = StyleHelper.toFormGroups(response);
            styleAdapter.setItems(adapterItems);
            styleAdapter.notifyDataSetChanged();
            // Must run after setItems. Its jump search reads the same groups that the adapter now
            // shows.
            backToPosition = processStyleList(adapterItems);
        } else {
            backToPosition = false;
        }
        if(scrollToComment)
        {
        	postDelayed(new UpdateRunnable(this) , 120L);
        }
        // When processStyleList has posted its own selection, this block is skipped so the two
        // scrolls do not compete. Otherwise the saved position is restored when scrollToState is
        // true, or the list goes to the top.
        if (!backToPosition && listView != null) {
            if (scrollToState) {
                setHistoryState(state);
            } else {
                listView.setSelectionFromTop(0, 0);
            }
        }
    }

	/**
	 * 处理移除系统消息的操作
	 * @param response
     */
	public void fillForms(ProtocolData.Response_8001 response) {
		// Rewrites response.formList in place and touches only WIN_MESSAGE forms. Each of their
		// items is cast to PortalItem_Style5.
		if (response != null && response.formList != null) {
			// 移除为空的系统消息
			List<PortalForm> removeList = new ArrayList<PortalForm>();
			List<PortalItem_Style5> removeItemList = new ArrayList<PortalItem_Style5>();
			// Removals are collected during the loops and applied afterwards, because removing
			// from a list while a for-each walks it throws ConcurrentModificationException.
			for (PortalForm portalForm : response.formList) {
				if (portalForm.style == FormStyle.WIN_MESSAGE.value) {
					if (portalForm.dataItemList != null && portalForm.dataItemList.size() > 0) {
						removeItemList.clear();
						for (PortalItem_BaseStyle item : portalForm.dataItemList) {// 移除系统消息中的空子项
							PortalItem_Style5 style5 = (PortalItem_Style5) item;
							// An item whose trimmed innerHtml is exactly "<br>" is removed at
							// once. Any other item is kept if at least one of innerHtml, title,
							// subTitle, href or introduce has text. Example: an item with only a
							// title stays.
							if (("<br>").equals(style5.innerHtml.trim())) {// innerHtml为空就移除
								removeItemList.add(style5);
							}else {
								boolean innerHtml = !TextUtils.isEmpty(style5.innerHtml) && !("<br>").equals(style5.innerHtml.trim());
								boolean title = !TextUtils.isEmpty(style5.title);
								boolean title2 = !TextUtils.isEmpty(style5.subTitle);
								boolean url = !TextUtils.isEmpty(style5.href);
								boolean times = !TextUtils.isEmpty(style5.introduce);
								// innerHtml,title,title2,url,times内容为空时都移除，>=1时允许显示
								if (!(innerHtml) && !(title) && !(title2) && !(url) && !(times)) {
									removeItemList.add(style5);
								}
							}
						}
						if (removeItemList.size() > 0) {
							portalForm.dataItemList.removeAll(removeItemList);
							removeItemList.clear();

						}
					}

					// 移除为空的系统消息
					if (portalForm.dataItemList == null || portalForm.dataItemList.size() == 0) {
						removeList.add(portalForm);
					}
				}
			}
            response.formList.removeAll(removeList);
		}
	}

	/**
	 * Passes the caller's "searchkey" argument into every PortalClientItem_style4 of each WIN_MIX
	 * form. Nothing changes when the key is empty or missing.
	 */
	public void applySearchKey(List<PortalForm> forms) {
		if (forms != null) {
			String searchKey = getSearchKey();
			if (!TextUtils.isEmpty(searchKey)) {
				for (PortalForm form : forms) {
					if (form.style == FormStyle.WIN_MIX.value) {
						for (PortalItem_BaseStyle item : form.dataItemList) {
							if (item instanceof PortalClientItem_style4) {
								((PortalClientItem_style4) item).setsearchKey(searchKey);
							}
						}
					}
				}
			}
		}
	}

    /**
     * Null state, or a state with position 0 and offsetY 0, both end with the list at the top.
     */
    public void setHistoryState(HistoryState state) {
        if (state != null && listView != null) {
            int position = state.position;
            int top = state.offsetY;
            listView.setSelectionFromTop(position, top);
        } else if (listView != null) {
            listView.setSelectionFromTop(0, 0);
        }
    }

    /**
     * 请求页面数据
     */
    void requestAction(int index, String href, LoadRequest options, ContentValues parameters, boolean reload, boolean pagination) {
        // Nothing is fetched for an action id of -1, an empty URL, or before setDataPullover has
        // supplied a loader. In those cases no listener is called and a loading view already shown
        // stays up.
        if (index == -1 || TextUtils.isEmpty(href) || dataPuller == null) return;
        // The cache name depends on the type, action id and parameters, not on the URL. The
        // restore branch can therefore find data cached by an earlier fetch of the same action.
        String holdId = dataPuller.buildCacheName(NetDataLoader.DataType.ACT, index, null, parameters,
                ProtocolData.Response_8001.class);
        // While saved state is pending, the loading layout is hidden and the data comes back
        // through restoreListener instead of loadListener.
        if (pendingRestore != null) {
            if (this.loadingLayout != null) loadingLayout.setVisibility(View.INVISIBLE);
            dataPuller.fetchInBackground(NetDataLoader.DataType.ACT, index, ProtocolData.Response_8001.class, options, holdId, true, restoreListener);
        } else {
            // Only the network branch signs the URL. The pagination flag reaches showLoadingView
            // as its force argument, which hides the list while loading.
            if (loadingVisible) showLoadingView(pagination);
            String url = UrlHelper.signUrl(href);
            dataPuller.fetchAsync(NetDataLoader.DataType.ACT, index, url, ProtocolData.Response_8001.class, options, holdId,
                    loadListener, reload);
        }
	}

	/**
	 * Walks the list positions on screen and turns each into an adapter index by subtracting the
	 * header count. Example: one header and rows 0 to 3 visible give adapter indices 0 to 2, with
	 * the header skipped. The walk stops once an index reaches the adapter count, which excludes
	 * the footer row.
	 */
	public boolean isCommentItemVisible() {
		int firstVisiblePosition = listView.getFirstVisiblePosition();
		int lastVisiblePosition = listView.getLastVisiblePosition();
		int headerViewsCount = listView.getHeaderViewsCount();
		int count = styleAdapter.getCount();
		for (; firstVisiblePosition <= lastVisiblePosition; firstVisiblePosition++) {
			int position = firstVisiblePosition - headerViewsCount;
			if (position >= count) {
				break;
			}
			if (position >= 0) {
				AdapterItem item = styleAdapter.getItemAt(firstVisiblePosition - headerViewsCount);
				if (item != null && (item.itemType == TypeCreatorRegistry.COMMENT_TYPE
						|| item.itemType == TypeCreatorRegistry.COMMENT_1_TYPE)) {
					return true;
				}
			}
		}
		return false;
	}

	@TargetApi(11)
	public void smoothScrollToComment() {
		// A result of 0 means no comment form was found, so a comment form at adapter index 0 is
		// also never scrolled to.
		int position = findCommentFormPosition();
		if (position != 0) {
			int navigationBarHeight = SmartBarUtils.getNavigationBarHeight(getContext());
			// API 19 and later scroll smoothly so the comment row lands one navigation-bar height
			// below the top. Older versions jump to the row and, from API 11, follow with
			// smoothScrollByOffset using the negative bar height.
			if (Build.VERSION.SDK_INT >= 19) {
				listView.smoothScrollToPositionFromTop(position + listView.getHeaderViewsCount(), navigationBarHeight);
			} else {
				listView.setSelection(position + listView.getHeaderViewsCount());
				if (Build.VERSION.SDK_INT >= 11) {
					listView.smoothScrollByOffset(-navigationBarHeight);
				}
			}
		}
	}

	/**
	 * One-shot jump. It acts only when scrollToComment is set and a comment form exists, clears
	 * the flag, and sets the comment row one navigation-bar height from the top.
	 */
	public void scrollToCommentIfNeeded() {
		int position = findCommentFormPosition();
		if (position != 0) {
			int navigationBarHeight = SmartBarUtils.getNavigationBarHeight(getContext());
			if (scrollToComment) {
				scrollToComment = false;
				listView.setSelectionFromTop(position + listView.getHeaderViewsCount(), navigationBarHeight);
			}
		}
	}

	/**
	 * Returns the adapter index of the first FormChildItem whose form has the COMMENT style, or 0
	 * when there is none.
	 */
	public int findCommentFormPosition() {
		int count = styleAdapter.getCount();
		for (int i = 0; i < count; i++) {
			AdapterItem item = styleAdapter.getItemAt(i);
			if (item instanceof FormChildItem) {
				FormChildItem childItem = (FormChildItem) item;
				PortalForm form = childItem.form;
				if (form != null && form.style == FormStyle.COMMENT.value) {
					return i;
				}
			}
		}
		return 0;
	}

	public void onDataPulled(int code, ProtocolData.Response_8001 newResponse, NetDataLoader.LoadOptions options) {
		handleResponse(code, newResponse, options);
	}

	/**
	 * finishRefresh, hideLoading and hideError run for every reply, even one that is ignored. Only
	 * a reply whose options.flag equals currentIndex is applied.
	 */
	public void handleResponse(int code, ProtocolData.Response_8001 newResponse, NetDataLoader.LoadOptions options) {
		finishRefresh();
		if (options != null && options.flag == currentIndex) {
			boolean scrollToState = true;
			boolean clearArgs = false;
			HistoryState state;
			if (options instanceof LoadRequest) {
				LoadRequest request = (LoadRequest) options;
				clearArgs = request.clearArgs;
				scrollToState = request.reload;
				// A PUSH takes the history entry of the target slot before pushHistory saves the
				// page still on screen. The saved position is therefore read before applyResponse
				// replaces the rows. When lastIndex is negative, nothing is popped.
				if (request.mode == LoadRequest.NavMode.PUSH) {
					state = lastIndex >= 0 ? popHistory() : null;
					pushHistory();
				} else if (request.mode == LoadRequest.NavMode.RESET) {
					scrollToState = request.reload;
					state = resetHistory();
					clearPages(scrollToState);
					if (styleAdapter != null) {
						styleAdapter.onPause();
					}
				} else if (request.state != null) {
					state = request.state;
					lastIndex = currentIndex;
					lastUrl = currentUrl;
				} else {
					state = popHistory();
					lastIndex = currentIndex;
					lastUrl = currentUrl;
				}
			} else {
				state = null;
			}
			// A position saved by onSaveInstanceState takes priority over the one chosen above,
			// and it is used only once.
			if (pendingRestore != null && pendingRestore.historyState != null) {
				state = pendingRestore.historyState;
				pendingRestore = null;
			}
			applyResponse(newResponse, state, scrollToState, clearArgs);
		}
		hideLoading();
		hideError();
	}

	/**
	 * If a page is already shown, a failed load only shows a toast and leaves that page in place.
	 * Otherwise the error view appears and the listener receives onFailed(null).
	 */
	public void onPullError(int code, int errorCode, NetDataLoader.LoadOptions options) {
		finishRefresh();
		hideLoading();
		if (response != null) {
			ToastUtils.showToastRes(R.string.tip_net_process);
		} else {
			showError();
			if (styleListener != null) {
				styleListener.onFailed(null);
			}
		}
	}

	public HistoryState popHistory() {
		// With a negative currentIndex the top of the stack is removed and returned. Otherwise the
		// keyed entry is read but left in place. historyDepth falls by one either way.
		HistoryState state = historyStack != null ? currentIndex < 0 ? historyStack.pop() : historyStack.get(toHistoryKey(currentIndex)) : null;
		historyDepth--;
		return state;
	}

	/**
	 * Files the page still on screen under lastIndex, on the stack when that index is negative.
	 * Nothing is filed while lastUrl is empty. It then marks the new page as on screen.
	 */
	private void pushHistory() {
		if (historyStack != null && !TextUtils.isEmpty(lastUrl)) {
			HistoryState state = captureState();
			if (lastIndex < 0) {
				historyStack.push(state);
			} else {
				historyStack.put(toHistoryKey(lastIndex), state);
			}
		}
		lastIndex = currentIndex;
		lastUrl = currentUrl;
		historyDepth++;
	}

	/**
	 * Overwrites the newest entry with a fresh capture, so a refresh keeps the current scroll
	 * position. Only the stack-based case returns that capture. Keyed pages return null and so end
	 * at the top.
	 */
	private HistoryState resetHistory() {
		if (historyStack != null && !TextUtils.isEmpty(currentUrl)) {
			HistoryState state = captureState();
			if (currentIndex < 0) {
				historyStack.pop();
				historyStack.push(state);
				return state;
			}
			historyStack.put(toHistoryKey(currentIndex), state);
		}
		return null;
	}

	/**
	 * Records the first visible adapter position and the pixel top of its view. Example: position
	 * 12 with its row scrolled 40 px above the list edge gives offsetY -40. Returns null while
	 * lastUrl is empty.
	 */
	public HistoryState captureState() {
		int top = 0;
		HistoryState state;
		if (!TextUtils.isEmpty(lastUrl)) {
			int position;
			if (listView != null && listView.getChildCount() > 0) {
				position = listView.getFirstVisiblePosition();
				View child = listView.getChildAt(0);
				if (child != null && child.getVisibility() == View.VISIBLE) {
					top = child.getTop();
				}
			} else {
				position = 0;
			}
			state = HistoryState.create(lastIndex, lastUrl, position, top);
			// This is the live stateBundle object, not a copy. Later argument changes therefore
			// also appear in states already captured.
			state.extras = stateBundle;
		} else {
			state = null;
		}
		return state;
	}

    /**
     * Adds the adapter's per-row bundles to the capture. onSaveInstanceState uses this so row
     * state survives process recreation.
     */
    public HistoryState captureFullState() {
        HistoryState state = captureState();
        if (state != null && styleAdapter != null) {
            state.pageStates = wrapBundles(styleAdapter.extras);
        }
        return state;
    }

	/**
	 * Keyed history entries start at key 1 (index 0 becomes 1). HistoryStack places its stacked
	 * entries from key 1000 upward, so indexes up to 998 stay below that range.
	 */
	public int toHistoryKey(int index) {
		return index + 1;
	}

	public final boolean hasArgument(String key) {
		return stateBundle != null ? stateBundle.containsKey(key) : false;
	}

	public final void removeArgument(String key) {
		if (stateBundle != null) stateBundle.remove(key);
	}

	public final void clearArguments() {
		if (stateBundle != null) stateBundle.clear();
	}

	public final void setIntArg(String key, int value) {
        setIntArgEx(key, value, true);
	}

    /**
     * With override false, a key that already exists keeps its value. setIntArg always overrides.
     * The Bool and Serial pairs below follow the same rule.
     */
    public void setIntArgEx(String key, int value, boolean override) {
        if (stateBundle != null && (!stateBundle.containsKey(key) || override))
            stateBundle.putInt(key, value);
    }

	public final int getIntArg(String key, int defaultVal) {
		return stateBundle != null ? stateBundle.getInt(key, defaultVal) : defaultVal;
	}

	public final void setBoolArg(String key, boolean value) {
        setBoolArgEx(key, value, true);
	}

    public void setBoolArgEx(String key, boolean value, boolean override) {
        if (stateBundle != null && (!stateBundle.containsKey(key) || override))
            stateBundle.putBoolean(key, value);
    }

	public final boolean getBoolArg(String key, boolean defaultVal) {
		return stateBundle != null ? stateBundle.getBoolean(key, defaultVal) : defaultVal;
	}

	public final void setSerialArg(String key, Serializable value) {
        setSerialArgEx(key, value, true);
	}

    public void setSerialArgEx(String key, Serializable value, boolean override) {
        if (stateBundle != null && (!stateBundle.containsKey(key) || override))
            stateBundle.putSerializable(key, value);
    }

	public final Serializable getSerialArg(String key) {
		return stateBundle != null ? stateBundle.getSerializable(key) : null;
	}
	
	/**
	 * Options carried through NetDataLoader and back to handleResponse. mode picks the history
	 * step, state gives a fixed position, extras hold caller arguments, and reload decides scroll
	 * restore.
	 */
	protected static class LoadRequest extends NetDataLoader.LoadOptions {
		public NavMode mode;
		public HistoryState state;
	    public Bundle extras;
	    public boolean reload;
	    public boolean clearArgs;
		
	    public LoadRequest(int param) {
	        super(param);
	    }
	    
	    public String getArg(String key) {
	        return extras != null && !TextUtils.isEmpty(key) ? extras.getString(key) : null;
	    }
	    
	    /**
	     * Returns an empty string, so logging a request shows none of its fields.
	     */
	    @Override
        public String toString() {
	        return "";
	    }

		/**
		 * handleResponse handles PUSH and RESET by name. Any other value, including NONE and
		 * GO_BACK, takes the path that uses the request's state or pops history.
		 */
		public enum NavMode {
		    NONE, PUSH, RESET, GO_BACK
		}
		
		/**
		 * Argument order is param, args, mode, state, reload, clearArgs, so callers must pass the
		 * two boolean flags in that order.
		 */
		public static LoadRequest create(int param, Bundle args, NavMode mode, HistoryState state, boolean reload, boolean clearArgs){
            LoadRequest loadRequest = new LoadRequest(param);
            loadRequest.extras = args;
            loadRequest.mode = mode;
            loadRequest.state = state;
            loadRequest.reload = reload;
            loadRequest.clearArgs = clearArgs;
            return loadRequest;
		}
	}

    public HistoryState getRestoredState() {
        return restoredState;
    }

    public void setmHistoryState(HistoryState state) {
        restoredState = state;
    }
	
	/**
	 * One history entry: the page's slot and URL, its scroll position, its per-row states and its
	 * arguments. It is parcelled so it can live inside SavedState.
	 */
	public static class HistoryState implements Parcelable {
		public int index;
        public String url;
		public int position;
		public int offsetY;
        public SparseArray<Object> pageStates;
        public Bundle extras;
		
		public HistoryState() {
		}
		
		@Override
        public String toString() {
            return "index: " + index + ", url: " + url + ", position: " + position + ", y: " + offsetY;
        }

		/**
		 * Fields are read in the exact order writeToParcel writes them: index, url, position,
		 * offsetY, extras, pageStates. Reordering either side corrupts restored state.
		 */
		public HistoryState(Parcel in) {
			index = in.readInt();
            url = in.readString();
			position = in.readInt();
			offsetY = in.readInt();
			extras = in.readBundle();
			pageStates = in.readSparseArray(getClass().getClassLoader());
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			out.writeInt(index);
            out.writeString(url);
			out.writeInt(position);
			out.writeInt(offsetY);
			out.writeBundle(extras);
			out.writeSparseArray(pageStates);
		}

		public static final Parcelable.Creator<HistoryState> CREATOR = new HistoryStateCreator();
		
		/**
		 * Returns null for an empty URL, which is how captureState ends up with no entry before
		 * any page is shown.
		 */
		public static HistoryState create(int index, String url, int position, int offsetY) {
            HistoryState historyState = null;
            if (!TextUtils.isEmpty(url)) {
                historyState = new HistoryState();
                historyState.url = url;
                historyState.index = index;
                historyState.position = position;
                historyState.offsetY = offsetY;
            }
            return historyState;
        }
	}

	/**
	 * A stack of stateless pages and a map of indexed pages, stored in one SparseArray. Stack
	 * entries sit at key top + 1000, and indexed entries use the keys that callers pass to put and
	 * get.
	 */
	protected static class HistoryStack {
		private SparseArray<HistoryState> states;
		private int top = -1;

		public HistoryStack() {
			states = new SparseArray<HistoryState>();
		}

		public void push(HistoryState state) {
			if (states != null && state != null) {
				// top is raised before the key is built, so the first push lands at key 1000. A
				// null state is ignored and leaves top unchanged.
				states.put(offsetIndex(++top), state);
			}
		}

        /**
         * top is lowered only when an entry existed at the top key. Popping an empty stack, or a
         * missing slot, returns null and changes nothing.
         */
        public HistoryState pop() {
            HistoryState state = null;
            if (states != null && !isEmpty()) {
				state = states.get(offsetIndex(top));
				if (state != null) {
					states.delete(offsetIndex(top));
					top -= 1;
				}
            }
            return state;
        }

        public void put(int index, HistoryState state) {
			if (states != null && state != null) {
				states.put(index, state);
			}
        }

        public HistoryState get(int index) {
            return states != null ? states.get(index) : null;
        }
        
        public int nextIndex() {
            return top + 1;
        }
        
        public boolean isEmpty() {
            return top < 0;
        }
        
        public int offsetIndex(int index) {
            return index + 1000;
        }

        public int currentIndex() {
            return top;
        }

        /**
         * Removes every stored entry but leaves top as it was.
         */
        public void clear() {
            if (states != null) states.clear();
        }
	}

	public interface StyleDataListener {

		void onLoaded(ProtocolData.Response_8001 response);
		void onFailed(ProtocolData.Response_8001 response);
	}

    /**
     * Reset to false by clearPages. The shown code never reads it.
     */
    boolean pendingClear = false;

    /**
     * Cancels outstanding style requests, drops the pagination info, removes the load-more footer,
     * empties history and lets styleViewBuilder release its cached views. The pack argument is not
     * read.
     */
    public final void clearPages(boolean pack) {
	    if (styleHelper != null) styleHelper.cancelAll();
	    pendingClear = false;
	    pageInfo = null;
        markDirty(false);
	    if (footerContainer.getChildCount() > 0) {
	        footerContainer.removeView(footerView4);
	    }
        if (historyStack != null) historyStack.clear();
        if (styleViewBuilder != null) styleViewBuilder.collectGarbage();
    }

    /**
     * Listener for partial tab reloads. It merges a new reply into the forms already shown instead
     * of rebuilding the list.
     */
    class TabRefreshListener implements PullListener {

        private TabRefreshListener() {
        }

        @Override
        public void onPulled(int code, Object object, NetDataLoader.LoadOptions options) {
            mergeTabForms(code, (ProtocolData.Response_8001) object, options);
        }

        /**
         * A current form gets the data items of each new form whose caption equals its own, as
         * long as both forms have a tab button caption. The adapter is triggered only when
         * something was merged, and nothing happens while the list is empty.
         */
        public synchronized void mergeTabForms(int code, ProtocolData.Response_8001 object, NetDataLoader.LoadOptions options) {
            if (StyleLayout.this.listView != null && StyleLayout.this.styleAdapter != null && StyleLayout.this.styleAdapter.getCount() > 0) {
                boolean merged = false;
                for (PortalForm form : StyleLayout.this.response.formList) {
                    if (form != null && !TextUtils.isEmpty(form.tabButtonCaption)) {
                        String caption = form.caption;
                        for (PortalForm newForm : object.formList) {
                            if (newForm != null && !TextUtils.isEmpty(newForm.tabButtonCaption)
                                    && newForm.caption.equals(caption)) {
                                FormDataMerger.replaceDataItems(form, newForm);
                                merged = true;
                            }
                        }
                    }
                }
                if (merged) {
                    StyleLayout.this.styleAdapter.onTrigger();
                }
            }
        }

        @Override
        public synchronized void onError(int code, int errorCode, NetDataLoader.LoadOptions options) {
            Log.e("StyleLayout", "OnPullRefreshDataListener error");
        }
    }
    
	/**
	 * Network path. The reply goes through onDataPulled, and any server error message is then
	 * shown as a toast even though the data was applied.
	 */
	private class LoadListener implements PullListener {

        @Override
        public void onPulled(int code, Object object, NetDataLoader.LoadOptions options) {
            onPullResult(code, (ProtocolData.Response_8001) object, options);
        }

		public synchronized void onPullResult(int code, ProtocolData.Response_8001 object, NetDataLoader.LoadOptions options) {
			onDataPulled(code, object, options);
            if (object != null && !TextUtils.isEmpty(object.errMsg)) {
                ToastUtils.showToast(object.errMsg);
            }
		}

		@Override
		public synchronized void onError(int code, int errorCode, NetDataLoader.LoadOptions options) {
            onPullError(code, errorCode, options);
		}
	}

    /**
     * Restore path used while pendingRestore is set. On success it clears pendingRestore and, if
     * the loader marks the data overdue, reloads from the network with the loading view shown. On
     * error it clears the pending state and reloads.
     */
    private class RestoreListener implements PullListener {

        @Override
        public void onPulled(int code, Object object, NetDataLoader.LoadOptions options) {
            onRestoreResult(code, (ProtocolData.Response_8001) object, options);
        }

        public synchronized void onRestoreResult(int code, ProtocolData.Response_8001 object, NetDataLoader.LoadOptions options) {
            onDataPulled(code, object, options);
            pendingRestore = null;
            if (options != null && options.isOverdue) {
                refresh(true, false);
            }
            if (object != null && !TextUtils.isEmpty(object.errMsg)) {
                ToastUtils.showToast(object.errMsg);
            }
        }

        @Override
        public synchronized void onError(int code, int reason, NetDataLoader.LoadOptions options) {
            pendingRestore = null;
            refresh(true, false);
        }
    }

	/**
	 * Runs from the constructor. The click listener and dataPuller are null at that point, and the
	 * setters later pass their values to the adapter.
	 */
	private com.tormelin.zone.adapter.StyleAdapter createAdapter() {
	    StyleAdapter adapter = new StyleAdapter(getContext(), DrawablePullerProvider.getInstance(), listView);
		adapter.setStyleClickListener(styleClickListener);
		adapter.setStyleCallback(styleHelper);
		adapter.setDataCallback(dataPuller);
        adapter.setStyleLayout(this);
        return adapter;
	}

	/**
	 * 根据分页信息显示或移除底部视图
	 */
    void updateFooter(StylePagination pageInfo) {
        // Nothing happens until initHeader has built the footer pieces.
        if (footerContainer == null || footerView4 == null || footerParams == null) return;
		// The footer stays while the pages loaded so far do not cover every record. Example:
		// pageIndex 2 and pageSize 20 give 40, which is below recordNum 50, so the footer is
		// shown. With recordNum 40 it is removed.
		if (pageInfo != null && (pageInfo.pageIndex) * pageInfo.pageSize < pageInfo.recordNum) {
			// Adds the footer only when the container is empty, because adding a view that already
			// has a parent throws IllegalStateException.
			if (footerContainer.getChildCount() <= 0) {
				footerContainer.addView(footerView4, footerParams);
			}
		} else {
			if (footerContainer.getChildCount() > 0) {
				footerContainer.removeView(footerView4);
			}
		}
    }
    
    /**
     * The installed interceptor gets the first chance to claim a touch, and the base refresh logic
     * runs only when it declines.
     */
    @Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (interceptListener != null) {
			if (interceptListener.onTouch(event)) {
				return true;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	public void notifyAdapterChanged() {
		if (this.styleAdapter != null) {
			this.styleAdapter.notifyDataSetChanged();
		}
	}

	public void setStyleListener(StyleDataListener listener) {
		this.styleListener = listener;
	}

	public void setOnInterceptTouchListener(OnTouchInterceptor listener) {
		this.interceptListener = listener;
	}

	public void setStyleViewBuilder(ZoneConfig builder) {
		this.styleViewBuilder = builder;
	}

	public void setDataPullover(NetDataLoader puller) {
        dataPuller = puller;
	    styleAdapter.setDataCallback(dataPuller);
	}

	/**
	 * Registers scrollListener with the image loader, which takes part in its scroll-time pausing.
	 * Calling this with null throws.
	 */
	public void setDrawablePullover(IDrawablePullover puller) {
		drawablePuller = puller;
		drawablePuller.pauseOnscroll(listView, scrollListener);
	}
	
	@SuppressWarnings("deprecation")
	private void init(Context context) {

        styleHelper = StyleRequestManager.newInstance();
        historyStack = new HistoryStack();
        stateBundle = new Bundle();
        modelCode = MODE_DEFAULT;
        restoreListener = new RestoreListener();
        loadListener = new LoadListener();
        tabListener = new TabRefreshListener();
	}

	/**
	 * Builds the list, footer, error view and loading layout, then attaches the adapter. The list
	 * comes from layout_stylelistview when that inflates to a StyleListView; otherwise a plain
	 * StyleListView is created.
	 */
	private void initHeader(Context context)
	{
		super.hideErrorView();
		super.setMode(3);
		super.setOnHeaderViewRefreshListener(headerRefreshListener);

		footerContainer = new FrameLayout(getContext());
		footerParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		footerView4 = View.inflate(getContext(), R.layout.meta_footer, null);
		View v = android.view.View.inflate(getContext(), R.layout.layout_stylelistview, null);
		if(v != null && v instanceof StyleListView)
		{
			this.listView = (StyleListView)v;
		}
		else
		{
			this.listView = new StyleListView(context);
		}
		this.listView.setRecyclerListener(new RecycleListener(this));
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(this.listView, frameParams);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The footer container is added before setAdapter, because older ListView versions reject
		// addFooterView once an adapter is set.
		listView.addFooterView(this.footerContainer);
		listView.setScrollingCacheEnabled(false);
		listView.setFadingEdgeLength(0);
		listView.setOnScrollListener(this.scrollListener);
	    initErrorView();
        initLoadingLayout();
		styleAdapter = createAdapter();
		this.listView.setAdapter(styleAdapter);
	}

	@Override
	public void setHeaderViewMarginTop(int value) {
		super.setHeaderViewMarginTop(value);
	}
	
	private void markDirty(boolean force) {
        dirty = true;
	}
	
    private ImageView loadingImage;
	private LinearLayout loadingLayout;
    /**
     * Centres a logo and a spinner over the list. The logo's top margin is a third of the height
     * left after the status bar, 94 dp, the logo and the spinner, minus 10 dp. Example: 1920 - 60
     * - 282 - 300 - 150 = 1128, then 1128/3 = 376, minus 30 gives 346 px. The context must be an
     * Activity because of the cast.
     */
    private void initLoadingLayout() {

		DisplayMetrics dm = getResources().getDisplayMetrics();
		int vHeight = dm.heightPixels;
		int stateHeight = StatusBarHelper.getStatusBarHeight((Activity) getContext());
		int loadBgHeight = BitmapUtils.getResourceSize(R.drawable.load_bg).height;
		int loadingWH = (int) getResources().getDimension(R.dimen.loading_wh);
		int vCenterHeight = vHeight - stateHeight - AppUtil.dpToPx(94.0F) - loadBgHeight - loadingWH;

		loadingLayout = new LinearLayout(getContext());
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setBackgroundResource(R.color.transparent);
		FrameLayout.LayoutParams loadingLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		loadingLayoutParam.gravity = Gravity.CENTER;
		try
		{
			addView(loadingLayout, loadingLayoutParam);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		loadingImage = new ImageView(getContext());
		try {
			loadingImage.setImageResource(R.drawable.load_bg);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER;

			params.topMargin = vCenterHeight/3 - AppUtil.dpToPx(10.0F);
			loadingLayout.addView(loadingImage, params);
			try {
				ProgressBar newPrevPageProgressView = new ProgressBar(getContext());
				newPrevPageProgressView.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
				newPrevPageProgressView.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
				LinearLayout.LayoutParams loadingParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				loadingParams1.width = loadingWH;
				loadingParams1.height = loadingWH;
				loadingParams1.gravity = Gravity.CENTER;
				loadingLayout.addView(newPrevPageProgressView, loadingParams1);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		} catch (OutOfMemoryError e) {
			System.gc();
		}
	}

	/**
	 * 设置加载视图显示下移一定距离
	 */
	public void setLoadViewMarginTop()
	{
		// Moves the loading layout down by the top bar height. This works only when the parent has
		// given it FrameLayout params.
		if(loadingLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
			FrameLayout.LayoutParams loadingParamsTop = (FrameLayout.LayoutParams)loadingLayout.getLayoutParams();
			loadingParamsTop.topMargin = (int) getContext().getResources().getDimension(R.dimen.store_top_bar_height);
			loadingLayout.setLayoutParams(loadingParamsTop);
		}
	}

	public boolean isLoadingShown() {
		if (loadingLayout !=null && loadingLayout.getVisibility() == View.VISIBLE) {
			return true;
		}
		return false;
	}

	public void showLoading() {
        showLoadingView(false);
	}

    /**
     * Ignored during a pull refresh so the two indicators never show together, and pulling is
     * disabled while it is shown. The logo shows only on the first load. force hides the list and
     * shows the logo.
     */
    public void showLoadingView(boolean force) {
        if(!isRefreshing()){
            this.setRefreshEnable(false);
	        if (loadingLayout != null) {
				loadingLayout.setVisibility(View.VISIBLE);
	        }
            if (loadingImage != null) {
	            if (firstLoad == false) {
					loadingImage.setVisibility(View.INVISIBLE);
				}
				else
				{
					loadingImage.setVisibility(View.VISIBLE);
				}
            }
            if (force) {
                if (listView != null) listView.setVisibility(View.GONE);
	            if (loadingImage != null) loadingImage.setVisibility(View.VISIBLE);
            }
        }
	}

    /**
     * Re-enables pull refresh and ends first-load mode. From then on showLoadingView shows the
     * spinner without the logo.
     */
    public void hideLoading() {
        this.setRefreshEnable(true);
        firstLoad = false;
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
	    if (listView != null) listView.setVisibility(View.VISIBLE);
    }

	/**
     * 错误信息视图
     */
    private View errorView2;
    
    public void setFirstLoad(boolean flag)
    {
    	firstLoad = flag;
    }

    /**
     * 初始化出错时界面
     */
    private void initErrorView() {
        errorView2 = inflate(getContext(), R.layout.layout_error, null);
        // Clickable, so taps on the error screen do not pass through to the list below.
        errorView2.setClickable(true);
        Button button = (Button) errorView2
                .findViewById(R.id.reloadbtn);
        button.setOnClickListener(new RefreshClickListener(this));
		button = (Button)errorView2.findViewById(R.id.bt_net_check);
		button.setOnClickListener(new NetCheckClickListener(this));
        errorView2.setVisibility(View.GONE);
        addView(errorView2);
    }
    
    public void showError() {
        if (errorView2 != null) errorView2.setVisibility(View.VISIBLE);
    }
    
    public void hideError() {
        if (errorView2 != null) errorView2.setVisibility(View.INVISIBLE);
    }
    
    public StyleListView getListView() {
		return listView;
	}

	public ProtocolData.Response_8001 getResponse() {
		return response;
	}
	
    /**
     * Builds a diagnostic text from currentIndex, historyDepth and the given position, for example
     * "cIndex=-1, layer=2, position=5".
     */
    public String moveFooter(int i) {
        StringBuilder sb = new StringBuilder();
        sb.append("cIndex=").append(currentIndex)
            .append(", layer=").append(historyDepth)
            .append(", position=").append(i)
            .toString();
        return sb.toString();
    }

    public Parcelable saveState() {
        return onSaveInstanceState();
    }

    public void restoreState(Parcelable savedState) {
        onRestoreInstanceState(savedState);
    }
    
    private SavedState pendingRestore;
    
    /**
     * Stores the full current capture, including per-row bundles, next to the base class state.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.historyState = captureFullState();
        return state;
    }
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Nothing is applied at once. The state waits in pendingRestore so the next requestAction
        // takes the restore path and handleResponse reapplies its position.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        pendingRestore = savedState;
    }
    
    public static class SavedState extends BaseSavedState {
        HistoryState historyState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel in) {
            super(in);
            // Reads back the single parcelable written after the base state, matching the order in
            // writeToParcel.
            historyState = (HistoryState) in.readParcelable(getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(historyState, flags);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new SavedStateCreator();
    }

    public View getListViewAsView() {
        return this.listView;
    }

    /**
     * Posted so the reload runs after the current event has finished. Nothing is posted when there
     * is no adapter.
     */
    public void notifyLater(){
		if (styleAdapter != null) {
			post(new ReloadListTask(this));
		}
	}

	/**
	 * Counts the items of the third form in formList, or gives 0 when no reply has been applied.
	 */
	public int getCommentCount(){
		return response !=null ? response.formList.get(2).dataItemList.size() : 0;
	}

	/**
	 * Empty string when no arguments were set. If arguments exist without "searchkey",
	 * Bundle.getString gives null.
	 */
	public String getSearchKey()
	{
		return restoredArguments == null ? "" : restoredArguments.getString("searchkey");
	}
	
}
