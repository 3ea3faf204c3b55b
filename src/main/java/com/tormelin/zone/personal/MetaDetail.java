/*
 * Base class for pages hosted by an activity. createMetaDetail builds the subclass named by a
 * template code through reflection, sets its activity and entry, and then calls onCreate. The host
 * forwards lifecycle, menu, key and activity-result calls to the hooks here, which are empty or
 * return false until a subclass overrides them. The class also offers list-footer helpers,
 * waiting-indicator helpers for BaseActivity hosts, and metaAction for opening an action URL.
 */
package com.tormelin.zone.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tormelin.BaseActivity;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.ZoneConfig;

public class MetaDetail {
	
	public static final String CODE_META = "meta";

	/**
	 * Returned by getMeta; subclasses return their own value, and the base returns other.
	 */
	public enum Meta {
		accound, message, payment, favorite, ticket, hasten, book_top, leyin, reward, templ1, templ2, other
	}

	/**
	 * %1$s is replaced by the template code; for example code "Message" gives
	 * com.tormelin.zone.personal.MessageMetaDetail.
	 */
	private static String CLASS_METADATA = "com.tormelin.zone.personal.%1$sMetaDetail";

	private static String CODE_DEFAULT_METADATA = MetaDetailHelper.Entry.Templet.temp2.code;

	/**
	 * Extra amount that getTotalCount subtracts from every count, in addition to a visible footer.
	 */
	protected static int AMOUNT_MOVE_UP = 0;
	
	
	protected Activity activity;
	
	protected IDrawablePullover mDrawablePullover;

	public MetaDetailHelper.Entry metaEntry;
	
	/**
	 * Created in onCreate; subclasses that override onCreate must call super or this stays null.
	 */
	protected NetDataLoader mMetaDetailPullover;
	
	public Meta getMeta() {
		return Meta.other;
	}
	
	protected void onCreate(Bundle savedInstanceState) {
		mMetaDetailPullover = new NetDataLoader();
	}
	
	/**
	 * Returns 0 when nobody is logged in or there is no current session.
	 */
	protected final Long getUid() {
		long uid = 0;
		if (UserSessionManager.isLoggedIn()) {
			UserInfo2 userInfo2 = UserSessionManager.getCurrentSession();
			if (userInfo2 != null) {
				uid = userInfo2.getUserId();
			}
		}
		return uid;
	}
	
	public void remuse() {

	}
	
	public void notifyDataChange(){
		
	}
	public void skinChanged() {

	}
	
	public void saveInstanceState(Bundle outState) {
		
	}

	public void pause() {

	}
	
	public void finish() {
		if (mDrawablePullover != null) {
			mDrawablePullover.releaseHolderCache();
		}
	}

	public boolean activityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public boolean keyDown(int keyCode, KeyEvent event) {
		return false;
	}
	
	public void destroy() {
	}

	public boolean createOptionsMenu(Menu menu) {
		return false;
	}

	public boolean prepareOptionsMenu(Menu menu) {
		return false;
	}
	
	public boolean optionsItemSelected(MenuItem item) {
		return false;
	}
	
	public View getView() {
		return null;
	}

	/**
	 * Subtracts 1 if the footer is attached, plus AMOUNT_MOVE_UP; for example, 21 with the footer
	 * attached and AMOUNT_MOVE_UP 0 gives 20.
	 */
	protected int getTotalCount(int totalCount, ListView listView, View footerView) {
		int amount = 0;
		if (isFooterShow(listView, footerView)) {
			amount = 1;
		}
		
		totalCount -= (amount + AMOUNT_MOVE_UP);
		
		return totalCount;
	}
	
	protected void showFooterView(ListView listView, View footerView) {
		
		// Adds the footer only when it is not already attached, so repeated calls do not stack
		// copies; the footer is added as not selectable.
		if (isFooterShow(listView, footerView) == false) {
			listView.addFooterView(footerView, null, false);
		}
	}

	protected void hideFooterView(ListView listView, View footerView) {
		if (isFooterShow(listView, footerView)) {
			listView.removeFooterView(footerView);
		}
	}
	
	protected boolean isFooterShow(ListView listView, View footerView) {
		if (listView != null && footerView != null) {
			// The footer counts as shown while it is among the adapter's footers, visible on screen or not.
			ListAdapter adapter = listView.getAdapter();
			if (adapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) adapter;
				int count = headerAdapter.getCount();
				// Footers sit at the end of the wrapping adapter, so only the last getFootersCount
				// positions are scanned, and they are matched by reference. A list whose adapter
				// is not a HeaderViewListAdapter reports no footer.
				for (int i = count - headerAdapter.getFootersCount(); i < count; i++) {
					if (headerAdapter.getView(i, null, listView) == footerView) {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	protected void showWaitting() {
		// Only BaseActivity hosts have a waiting indicator; for any other host this does nothing.
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity)activity).showWaiting(false, 1);
		}
	}
	
	protected void hideWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			((BaseActivity)activity).hideWaiting();
		}
	}
	
	protected boolean isWaitting() {
		if (activity != null && activity instanceof BaseActivity) {
			return ((BaseActivity)activity).isWaiting();
		}
		return false;
	}
	
	public static void metaAction(Activity context, String actionUrl, boolean isWebX) {
		if (context != null && !TextUtils.isEmpty(actionUrl)) {
			// The URL first goes through ZoneConfig.passThroughUrl. A parsed "readbyte" action
			// opens the activity that AppUtil picks for the URL, passing code_visit_url; anything
			// else goes to AppUtil.openUrl with isWebX. A null context or empty URL does nothing.
			final String url = ZoneConfig.passThroughUrl(actionUrl);
			NdAction.ActionUrl action = NdAction.ActionUrl.parse(url);
			if (action != null && "readbyte".equals(action.getAction())) {
				Intent intent = new Intent(context, AppUtil.getActivityClassForStyle(url));
				intent.putExtra("code_visit_url", action.getUrl());
				context.startActivity(intent);
			} else {
				AppUtil.openUrl(context, url, isWebX);
			}
		}
	}
	
	/**
	 * 按模板名反射创建对应的MetaDetail子类
	 */
	public final static MetaDetail createMetaDetail(Activity activity, MetaDetailHelper.Entry metaEntry, Bundle savedInstanceState) throws Exception {
		MetaDetail ret = null;
		
		// Checks run in order: main thread, then activity, then entry, each failing with an
		// exception.
		if (AppUtil.isMainThread() == false) throw new RuntimeException("it's not running in main thread!");
		if (activity == null) throw new NullPointerException("activity is null!");
		if (metaEntry == null) throw new RuntimeException("meta is null!");
		
		String className = getMetadataClassName(metaEntry);
		
		if (!TextUtils.isEmpty(className)) {
			// Uses this class's own loader when there is one, and otherwise Class.forName.
			ClassLoader classLoader = MetaDetail.class.getClassLoader();
			Class<?> cal = null;
			if (classLoader != null) {
				cal = classLoader.loadClass(className);
			} else {
				cal = Class.forName(className);
			}
			
			if (cal != null) {
				// newInstance needs a no-argument constructor. activity and metaEntry are set
				// before onCreate, so the subclass can use them there; an empty class name returns
				// null.
				ret = (MetaDetail) cal.newInstance();
				
				if (ret != null) {
					ret.activity = activity;
					ret.metaEntry = metaEntry;
					ret.onCreate(savedInstanceState);
				}
			}
		}
		
		return ret;
	}
	
	private static String getMetadataClassName(MetaDetailHelper.Entry metaEntry) {
		String code = CODE_DEFAULT_METADATA;
		
		if (metaEntry != null) {
			// The auto template uses the entry's own code; any other template uses that template's
			// code in the class-name pattern.
			code = metaEntry.templet == MetaDetailHelper.Entry.Templet.auto ? metaEntry.code : metaEntry.templet.code;
		}
		
		return String.format(CLASS_METADATA, new Object[] {code});
	}

}
