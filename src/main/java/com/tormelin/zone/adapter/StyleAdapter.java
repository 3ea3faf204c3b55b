/*
 * Adapts a list of FormGroup data into ListView rows. setItems turns the groups into AdapterItems
 * through FormItemBuilder and wires each item with the adapter's shared listeners, layout and
 * callbacks. getView then hands each row to an ItemCreator chosen by the item's itemType and
 * cached per type. Clicks on row views go through ItemClickListener, which reads a StyleClickWrap
 * stored on the view and forwards a resolved URL to the StyleClickListener, while
 * StatClickListener records analytics events and then calls the wrap's own listener. The
 * constructor registers a CommentVoteHandler under listener keys 2 and 3, and only unregisterAll
 * removes both.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.adapter.creator.ItemCreator;
import com.tormelin.zone.adapter.creator.widget.TextEllipsizer;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.StyleHelper.FormGroup;
import com.tormelin.zone.style.StyleRequestManager;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.SuperStyleView;
import com.tormelin.zone.style.view.listener.FormListenerRegistry;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StyleAdapter extends BaseAdapter implements ActionCallback {
	/**
	 * Reluctant match of the first parenthesised part of a string; for "a(b)c(d)" group 1 is "b".
	 */
	public static final Pattern PARENTHESIS_PATTERN = Pattern.compile("\\((.*?)\\)");
	
	/**
	 * Equals AppConfig.debugLogEnabled, since and-ing with true leaves it unchanged; when false,
	 * getView skips all timing and logging.
	 */
	private final static boolean debugEnabled = AppConfig.debugLogEnabled & true;
	protected Context context;
	/**
	 * The groups last passed to setItems, kept so onTrigger can rebuild the items from them.
	 */
	private ArrayList<FormGroup> styleHelpers = new ArrayList<StyleHelper.FormGroup>();
	/**
	 * Row data, one AdapterItem per row, replaced as a whole by each setItems call.
	 */
	public List<AdapterItem> items = new ArrayList<AdapterItem>();
	private OnClickListener itemClickListener = new ItemClickListener();
	private StatClickListener statClickListener = new StatClickListener();
	private SuperStyleView.StyleClickListener styleClickListener;
	TextEllipsizer widgetCreator;
	private CreatorProvider creatorFactory;
	/**
	 * One ItemCreator per itemType, built on first use in getView and reused for every later row
	 * of that type.
	 */
	private SparseArray<ItemCreator> creators = null;
	private CommentVoteHandler styleObserver;
	private IDrawablePullover pullover;
	private StyleLayout styleLayout;
	private StyleRequestManager styleCallback;
	public SparseArray<Bundle> extras;
	private NetDataLoader dataCallback;
	private ItemBuilder itemFactory;
	ListView listView;
	private SuperStyleView.ItemStateListener itemListener;
	public StyleAdapter(Context context, IDrawablePullover pullover,
			ListView listView) {
		this.context = context;
		this.pullover = pullover;
		this.listView = listView;
		this.creatorFactory = new DefaultCreatorProvider();

		creators = new SparseArray<ItemCreator>();
		styleObserver = new CommentVoteHandler(this);
		FormListenerRegistry.addListener(2, styleObserver);
		FormListenerRegistry.addListener(3, styleObserver);

		widgetCreator = new TextEllipsizer();
		itemFactory = new FormItemBuilder();
	}
	

	public void setDataCallback(NetDataLoader dataCallback) {
		this.dataCallback = dataCallback;
	}

	public void setStyleCallback(StyleRequestManager callback) {
		this.styleCallback = callback;
	}

	public void setStyleClickListener(SuperStyleView.StyleClickListener listener) {
		this.styleClickListener = listener;
	}

	public void setItemListener(SuperStyleView.ItemStateListener itemListener) {
		this.itemListener = itemListener;
	}

	public void setStyleLayout(StyleLayout styleLayout) {
		this.styleLayout = styleLayout;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public AdapterItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		AdapterItem item = getItemAt(position);
		// The full itemType is the cache key; the bits above the low eight give the FormStyle, as
		// the debug log shows with itemType >> 8.
		int itemType = getItemType(position);
		
		ItemCreator creator;
		// A creator is built lazily the first time its type appears and is given the ListView
		// before it is cached.
		if (creators.get(itemType) == null) {
			creator = creatorFactory.getCreator(itemType);
			creator.setListView(listView);
			creators.put(itemType, creator);
		} else {
			creator = creators.get(itemType);
		}

		boolean rebuildView = false;
		if (convertView == null) {
			rebuildView = true;
		}
		
		long time = debugEnabled ? Calendar.getInstance().getTimeInMillis() : 0;
		// Anything thrown by the creator is printed and the recycled view is used instead, so one
		// row that throws does not abort the whole list.
		try {
			view = creator.getView(context, pullover, item, convertView,
					parent);
			convertView=view;
		} catch (Throwable e) {
			e.printStackTrace();
			view = convertView;
		}

		if (debugEnabled) {
			time = Calendar.getInstance().getTimeInMillis() - time;
			if (rebuildView) {
				LogUtil.debug("find creator for "
						+ (NdDataConst.FormStyle.toFormStyle(itemType >> 8))
								.name() + " is " + creator.getClass().getName()
						+ "====== bind data  use :" + time + "毫秒,"
						+ "view recreate");
			} else {
				LogUtil.debug("find creator for "
						+ (NdDataConst.FormStyle.toFormStyle(itemType >> 8))
								.name() + " is " + creator.getClass().getName()
						+ "====== bind data  use :" + time + "毫秒,");
			}
		}
		// A ListView row can't be null, so when both the creator and convertView gave nothing an
		// empty View is returned.
		return view != null ? view : new View(context);
	}

	@Override
	public int getItemViewType(int position) {
		// ListView needs this in the range 0 to getViewTypeCount() - 1, so every index from
		// TypeCreatorRegistry.indexOfType must stay below 65.
		return TypeCreatorRegistry.indexOfType(items.get(position).itemType);
	}

	public int getItemType(int position) {
		return items.get(position).itemType;
	}

	@Override
	public int getViewTypeCount() {
		return 65;
	}

	/**
	 * Requires setStyleLayout to have been called first, since each item reads
	 * styleLayout.creator. Listeners and callbacks are copied into the items here, so a setter
	 * called later only reaches items after the next setItems or onTrigger.
	 */
	public void setItems(ArrayList<FormGroup> styleHelpers) {
		this.items = itemFactory.buildItems(styleHelpers);
		for (AdapterItem item : this.items) {
			item.dataSource = dataCallback;
			item.callback = this;
			item.clickListener = itemClickListener;
			item.styleListener = styleClickListener;
			item.styleLayout = styleLayout;
			item.creator = styleLayout.creator;
			item.widget = widgetCreator;
			item.styleConfig = styleCallback;
		}
		this.styleHelpers = styleHelpers;
	}

	/**
	 * 判断是否为特殊形式
	 * @param item
	 * @return
	 */
	private boolean isSpecialItem(AdapterItem item) {
		return item.itemType == TypeCreatorRegistry.OPT_WIDGET_DETAIL_RPRCO_TYPE;
	}

	private boolean isNotSpecialItem(AdapterItem item) {
		return !(item instanceof StyleItem)
				&& item.itemType != TypeCreatorRegistry.OPT_WIDGET_DETAIL_COMMENT_REWARD_TYPE;
	}

	/**
	 * Row click handler shared by every item; it resolves the target URL from the clicked view's
	 * StyleClickWrap.
	 */
	public final class ItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Nothing happens unless AppUtil.hasDelegateFlags passes for this view's hash code and
			// 1000.
			if(AppUtil.hasDelegateFlags(v.hashCode(),1000)){
				if(statClickListener!=null){
					statClickListener.onClick(v);
				}
				
				boolean fromBottom = false;
				Object obj = v.getTag();
				// A FormView.ClickTag marks a click from the bottom of a form; the tag is cleared
				// after reading so the flag applies to this one click only.
				if (obj != null && obj instanceof FormView.ClickTag) {
					fromBottom = ((FormView.ClickTag) obj).flag;
					v.setTag(null);
				}
				
				StyleClickWrap task = (StyleClickWrap) v.getTag(R.id.style_click_wrap_data);
				if (null == task) {
					return;
				}
				String url = task.href;
				Bundle data = new Bundle();
				// With no href, the URL comes from the wrap's style via PortalFormHelper.getHref
				// and the wrap's params are copied into the Bundle; this path runs when a
				// styleClickListener and a style are both present, or when the click came from the
				// bottom.
				if (StringUtils.isEmpty(url)) {
					ProtocolData.PortalItem_BaseStyle item = task.style;
					if ((styleClickListener != null && item != null) || fromBottom) {
						if (task.params != null) {
							data.putAll(task.params);
						}
						url = PortalFormHelper.getHref(item);
					}
				}
				// A non-empty url is passed on only when a styleClickListener is set.
				if (!TextUtils.isEmpty(url) && styleClickListener != null) {
					styleClickListener.onStyleClick(task.formStyle, url, task.view, data);
				}
			}
		}
	}

	/**
	 * Records an analytics event for the click, then calls the wrap's own listener unless the
	 * click was treated as a web link.
	 */
	public final class StatClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			boolean bIsWeb = false;
			StyleClickWrap task = (StyleClickWrap) v
					.getTag(R.id.style_click_wrap_data);
			if (null == task) {
				return;
			}
			String url = task.href == null ? "" : task.href;
			// Inside BookStoreActivity the left label sends a fixed event, and every other view is
			// classified by the actionid and formtype found in its href.
			if (v.getContext() instanceof BookStoreActivity) {
				if (v.getId() == R.id.sty_label_left) {
					// 文字轮播统计
					Analytics.trackEventValue(v.getContext(), "30018",
							"书城_文字轮播广告");
				} else {
					// The href may wrap an inner URI in parentheses; the first group is parsed to
					// read actionid and formtype for statistics. A missing href is read as empty.
					Matcher m = PARENTHESIS_PATTERN.matcher(url);
					if (m.find()) {
						Uri uri = Uri.parse(m.group(1));
						String actionid = uri.getQueryParameter("actionid");
						String formtype = uri.getQueryParameter("formtype");
						// Only actionid 101 or 106 together with one of the six listed formtype
						// values sends an event; for example actionid=106 with formtype=10005
						// sends 30010, while formtype=3 sends nothing.
						if (actionid != null && formtype != null) {
							if (actionid.equals("101")
									|| actionid.equals("106")) {
								if (formtype.equals("10008")) {
									// 新书
									Analytics.trackEventValue(v.getContext(),
											"30009", "书城_首页_新书");
								} else if (formtype.equals("10005")) {
									// 完本
									Analytics.trackEventValue(v.getContext(),
											"30010", "书城_首页_完本");
								} else if (formtype.equals("10009")) {
									// 包月专区
									Analytics.trackEventValue(v.getContext(),
											"30011", "书城_首页_包月");
								} else if (formtype.equals("1")) {
									// 男频
									Analytics.trackEventValue(v.getContext(),
											"30021", "书城_首页_男频");
								} else if (formtype.equals("2")) {
									// 女频
									Analytics.trackEventValue(v.getContext(),
											"30022", "书城_首页_女频");
								} else if (formtype.equals("10046")) {
									// 原创
									Analytics.trackEventValue(v.getContext(),
											"30023", "书城_首页_原创");
								}
							}

						}
					}
				}
				if (url.startsWith("www.") || url.startsWith("http:")) {
					bIsWeb = true;
				}
			} else if ((v.getContext() instanceof StyleActivity) 
					&& ((StyleActivity) v.getContext()).isPortalLoaded) {
				// In a StyleActivity the event is sent only once its portal has loaded, with the
				// id and label chosen by getStatInfo.
				String[] as = getStatInfo(v);
				Analytics.trackEventValue(v.getContext(),
						as[0], as[1]);
			}
			if (null != task.listener && !bIsWeb) {
				task.listener.onClick(v);
			}
		}
		
		/**
		 * Maps the three detail view ids to an event id and a label; for any other id both entries
		 * stay null.
		 */
		private String[] getStatInfo(View v) {
			String[] ret = new String[2];
			switch (v.getId()) {
			case R.id.left:
				ret[0] = "80005";
				ret[1] = "书籍详情_打赏详情";
				break;
			case R.id.center:
				ret[0] = "80006";
				ret[1] = "书籍详情_礼物详情";
				break;
			case R.id.right:
				ret[0] = "80007";
				ret[1] = "书籍详情_阅读详情";
				break;
			default:
				break;
			}
			return ret;
		}
		
	}

	/**
	 * True for nType 1 or 2; the two helpers below test each value on its own.
	 */
	public static boolean isNTypeOneOrTwo(ProtocolData.PortalItem_Style9 item) {
		return item.nType == 1 || item.nType == 2;
	}

	public static boolean isNTypeOne(ProtocolData.PortalItem_Style9 item) {
		return item.nType == 1;
	}

	public static boolean isNTypeTwo(ProtocolData.PortalItem_Style9 item) {
		return item.nType == 2;
	}

	/**
	 * Rebuilds every item from the stored groups, which re-copies the current listeners and
	 * callbacks, then redraws the list.
	 */
	@Override
	public void onTrigger() {
		if (styleHelpers != null) {
			setItems(styleHelpers);
			notifyDataSetChanged();
		}
	}


	public void onPause() {

	}

	public FormGroup getStyleHelper(int index) {
		return null;
	}

	public Context getContext() {
		return context;
	}

	public ArrayList<FormGroup> getStyleItems() {
		return styleHelpers;
	}

	/**
	 * Undoes the two registrations made in the constructor and clears the TextEllipsizer's cache;
	 * the adapter keeps its items afterwards.
	 */
	public void unregisterAll() {
		FormListenerRegistry.removeListener(2, styleObserver);
		FormListenerRegistry.removeListener(3, styleObserver);
		widgetCreator.clearCache();
	}
}
