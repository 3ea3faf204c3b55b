/*
 * Runs the search screen, keeping exactly one of three areas in view: the hot-tag and history
 * panel, the suggestion list, or the StyleLayout with results. Typing goes through KeywordWatcher,
 * which picks the panel and asks the server for suggestions; confirming goes through
 * showSearchResult, which records history and loads the result page. One NetDataLoader serves hot
 * tags, suggestions and the result layout. Hint words come through a listener registered on
 * SearchHintManager in onCreate, and both it and any queued messages are removed in onDestroy.
 */
package com.tormelin.zone.search;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.creator.widget.FlowLayout;
import com.tormelin.zone.adapter.creator.widget.TagAdapter;
import com.tormelin.zone.adapter.creator.widget.TagFlowLayout;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleLayout;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 书城搜索：热门标签与搜索历史，输入时给出联想，确认后在StyleLayout中显示结果
 */
public class SearchActivity extends BaseActivity {
	/** 消息：键盘收起后执行搜索 */
	static final int MSG_SEARCH = 10000;
	/**
	 * Each code is used both as the request id given to fetchAsync and as the code NetWriter
	 * builds the url from.
	 */
	private static final int CODE_SUGGEST = 5002;
	private static final int CODE_HOT_TAGS = 105;

	EditText searchInput;
	/**
	 * Delivers MSG_SEARCH to showSearchResult on the thread that created the activity.
	 */
	Handler messageHandler = new SearchMessageHandler(this);
	/** 联想与历史列表的行数，不足时以空行补齐 */
	int pageSize = 10;
	SearchResultAdapter historyAdapter;
	SearchViews searchViews;
	StyleLayout contentLayout;
	/** 已展开删除确认的书架条目 */
	SoftReference<ArrayList<SearchResultAdapter.BookShelfViewHolder>> openItems;

	private ListView suggestList;
	private NetDataLoader dataLoader;
	private SearchHintManager.HintListener hintListener = new SearchActivityHintListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_layout);
		// Created before initViews, which hands it to contentLayout as its data source.
		dataLoader = new NetDataLoader();
		initViews();
		SearchHintManager.getInstance().register(hintListener);
		// A fresh network load, not the cache-only path.
		loadHotWords(false);
		// An empty prefix asks SearchHistoryHelper for the whole history.
		searchViews.setHistoryWords(SearchHistoryHelper.getHistory(""));
		// Posted to the input view, so it runs from the message queue after onCreate returns
		// rather than inline.
		searchInput.post(new DelayedLoadRunnable(this));
	}

	private void initViews() {
		findViewById(R.id.search_root).setOnClickListener(new NoOpClickListener(this));
		findViewById(R.id.search_close).setOnClickListener(new CloseClickListener(this));
		findViewById(R.id.search_clear).setOnClickListener(new ClearClickListener(this));
		findViewById(R.id.search_button).setOnClickListener(new KeywordDelayClickListener(this));

		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setOnEditorActionListener(new SearchEditorActionListener(this));
		searchInput.setOnFocusChangeListener(new FocusChangeListener(this));
		searchInput.addTextChangedListener(new KeywordWatcher());

		historyAdapter = new SearchResultAdapter(this);
		historyAdapter.setPullover(DrawablePullerProvider.getInstance());
		historyAdapter.setItemListener(new ListenerRegistry(this));
		suggestList = (ListView) findViewById(R.id.search_suggest_list);
		suggestList.setAdapter(historyAdapter);
		suggestList.setOnItemClickListener(new ResultItemClickListener(this));

		contentLayout = (StyleLayout) findViewById(R.id.search_result);
		contentLayout.setDrawablePullover(DrawablePullerProvider.getInstance());
		contentLayout.setDataPullover(dataLoader);
		contentLayout.setOnStyleClickListener(new StyleActionListener(this));
		contentLayout.setStyleListener(new SearchStyleListener(this));

		// Must come after suggestList and contentLayout are set, since showPanel touches all
		// three.
		searchViews = new SearchViews(findViewById(R.id.search_panel));
		showPanel(PANEL_HOT);
	}

	private static final int PANEL_HOT = 0;
	private static final int PANEL_SUGGEST = 1;
	private static final int PANEL_RESULT = 2;

	private void showPanel(int panel) {
		// The two hidden areas are GONE rather than INVISIBLE, so they take no space.
		searchViews.panel.setVisibility(panel == PANEL_HOT ? View.VISIBLE : View.GONE);
		suggestList.setVisibility(panel == PANEL_SUGGEST ? View.VISIBLE : View.GONE);
		contentLayout.setVisibility(panel == PANEL_RESULT ? View.VISIBLE : View.GONE);
	}

	void setInputText(String text) {
		searchInput.setText(text);
		// Puts the cursor at the end; setText also fires KeywordWatcher.
		searchInput.setSelection(searchInput.getText().length());
	}

	/**
	 * The typed text, or the rotating hint word when nothing is typed.
	 */
	String getEffectiveKeyword() {
		// The hint is used only when the trimmed text is empty, so searching with an empty box
		// searches the hint word shown.
		String keyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword) && searchInput.getHint() != null) {
			keyword = searchInput.getHint().toString().trim();
		}
		return keyword;
	}

	/**
	 * 以输入的关键字搜索，结果显示在contentLayout中
	 */
	void showSearchResult() {
		String keyword = getEffectiveKeyword();
		String searchUrl = ZoneConfig.getSearchUrl();
		// With no keyword or no configured search url nothing happens, not even hiding the
		// keyboard.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(searchUrl)) {
			return;
		}
		AppUtil.hideKeyboard(searchInput);
		closeOpenItems();
		SearchHistoryHelper.addHistory(keyword);
		// History is saved and then re-read so the hot panel shows the new word when the user
		// returns to it.
		searchViews.setHistoryWords(SearchHistoryHelper.getHistory(""));
		Bundle args = new Bundle();
		// The plain keyword goes into the arguments while the url gets the encoded form; if
		// encoding throws, the raw keyword is used.
		args.putString("searchkey", keyword);
		contentLayout.setArguments(args);
		String encoded = keyword;
		try {
			// For example a space becomes + and non-ASCII text becomes %XX escapes of its UTF-8
			// bytes.
			encoded = URLEncoder.encode(keyword, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always there
		}
		contentLayout.loadPageWithFlags(UrlHelper.appendParams(searchUrl, SearchConstants.KEYWORD, encoded),
				true, false, true, true);
		showPanel(PANEL_RESULT);
	}

	/**
	 * 由其他界面带入关键字时直接搜索
	 */
	void searchFromIntent() {
		String keyword = getIntent().getStringExtra(SearchConstants.KEYWORD);
		if (!TextUtils.isEmpty(keyword)) {
			// setInputText fires KeywordWatcher, which shows and requests suggestions;
			// showSearchResult then reads the same text and switches to results, so this order is
			// needed.
			setInputText(keyword);
			showSearchResult();
		}
	}

	/**
	 * 取热门标签；fromCache为true时用上次保存的数据，没有保存过则不请求
	 */
	void loadHotWords(boolean fromCache) {
		String cachePath = StoragePaths.resolvePath("temp/search_hot_tags.dat");
		// In cache mode a missing cache file means no request and no loading view.
		if (fromCache && !new File(cachePath).exists()) {
			return;
		}
		searchViews.loadingView.setVisibility(View.VISIBLE);
		searchViews.refreshButton.startAnimation(AnimationUtils.loadAnimation(this, R.anim.tag_refresh));
		// Both modes pass the cache path; the last argument is true only for a fresh load.
		dataLoader.fetchAsync(NetDataLoader.DataType.ACT, CODE_HOT_TAGS, new NetWriter().url(CODE_HOT_TAGS),
				ProtocolData.Response_105.class, null, cachePath, new TagResultCallback(this), !fromCache);
	}

	private void requestSuggestion(String keyword) {
		NetWriter writer = new NetWriter();
		writer.append(SearchConstants.KEYWORD, keyword);
		BundleRequest request = new BundleRequest(CODE_SUGGEST);
		// The keyword also travels in the request extras, so SearchResultCallback gets back which
		// keyword a reply was for.
		request.extras.putString(SearchConstants.KEYWORD, keyword);
		// No cache path is given, so suggestions are not kept on disk.
		dataLoader.fetchAsync(NetDataLoader.DataType.ACT, CODE_SUGGEST, writer.url(CODE_SUGGEST),
				ProtocolData.Response_8001.class, request, null, new SearchResultCallback(this), true);
	}

	/**
	 * 收起所有展开了删除确认的书架条目
	 */
	private void closeOpenItems() {
		// The SoftReference can be cleared by the collector, in which case there is nothing to
		// collapse.
		if (openItems != null && openItems.get() != null) {
			for (SearchResultAdapter.BookShelfViewHolder holder : openItems.get()) {
				holder.deleteConfirmView.setVisibility(View.GONE);
				holder.deleteButton.setVisibility(View.VISIBLE);
			}
			// Cleared after collapsing so the next call finds nothing to do.
			openItems.get().clear();
		}
	}

	@Override
	protected void onDestroy() {
		SearchHintManager.getInstance().unregister(hintListener);
		// Drops a queued MSG_SEARCH so showSearchResult does not run after the screen is
		// destroyed.
		messageHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 输入变化时：清空则回到热门标签，否则请求联想
	 */
	private class KeywordWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Text that is only spaces counts as empty and returns to the hot panel.
			String keyword = s.toString().trim();
			findViewById(R.id.search_clear).setVisibility(keyword.length() > 0 ? View.VISIBLE : View.GONE);
			closeOpenItems();
			// The adapter gets the trimmed text on every change, including an empty one.
			historyAdapter.setKeyword(keyword);
			if (keyword.length() == 0) {
				showPanel(PANEL_HOT);
			} else {
				showPanel(PANEL_SUGGEST);
				// A request goes out on every non-empty change, so one per keystroke.
				requestSuggestion(keyword);
			}
		}
	}

	private static class SearchMessageHandler extends Handler {
		final SearchActivity activity;

		SearchMessageHandler(SearchActivity activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_SEARCH) {
				activity.showSearchResult();
			}
		}
	}

	/**
	 * 打开时的面板：热门标签与搜索历史
	 */
	class SearchViews {
		final View panel;
		final View loadingView;
		final View refreshButton;
		final View deleteButton;
		final View deleteConfirmView;
		private final View historyGroup;
		private final TagFlowLayout hotTagLayout;
		private final TagFlowLayout historyLayout;

		SearchViews(View panel) {
			this.panel = panel;
			loadingView = panel.findViewById(R.id.search_hot_loading);
			refreshButton = panel.findViewById(R.id.search_hot_refresh);
			// Refresh always goes to the network.
			refreshButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadHotWords(false);
				}
			});
			hotTagLayout = (TagFlowLayout) panel.findViewById(R.id.search_hot_tags);
			hotTagLayout.setOnTagClickListener(new TagItemClickListener(SearchActivity.this));
			historyGroup = panel.findViewById(R.id.search_history_group);
			historyLayout = (TagFlowLayout) panel.findViewById(R.id.search_history_tags);
			historyLayout.setOnTagClickListener(new TagTextClickListener(SearchActivity.this));
			deleteButton = panel.findViewById(R.id.search_history_delete);
			deleteButton.setOnClickListener(new ShowHistoryClickListener(this));
			deleteConfirmView = panel.findViewById(R.id.search_history_delete_confirm);
			deleteConfirmView.setOnClickListener(new SearchActionClickListener(SearchActivity.this));
			panel.findViewById(R.id.search_retry).setOnClickListener(new RetryClickListener(SearchActivity.this));
		}

		void setHotTags(List<ProtocolData.TagItem> tags) {
			// A new adapter each call replaces the previous tags.
			hotTagLayout.setAdapter(new TagAdapter<ProtocolData.TagItem>(tags) {
				@Override
				public View getView(FlowLayout parent, int position, ProtocolData.TagItem item) {
					TextView view = createTagView(parent, item.tagName);
					if (!TextUtils.isEmpty(item.tagColor)) {
						try {
							// parseColor throws IllegalArgumentException on text it cannot read,
							// which leaves the layout's default color.
							view.setTextColor(Color.parseColor(item.tagColor));
						} catch (IllegalArgumentException e) {
							// 颜色无效时使用默认颜色
						}
					}
					return view;
				}
			});
		}

		void setHistoryWords(String[] words) {
			// null and an empty array both hide the whole history group.
			boolean hasWords = words != null && words.length > 0;
			historyGroup.setVisibility(hasWords ? View.VISIBLE : View.GONE);
			// Each refresh resets the history header from the delete confirmation back to the
			// plain delete button.
			deleteConfirmView.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
			if (hasWords) {
				// With no words the old adapter stays, hidden along with the group.
				historyLayout.setAdapter(new TagAdapter<String>(words) {
					@Override
					public View getView(FlowLayout parent, int position, String item) {
						return createTagView(parent, item);
					}
				});
			}
		}

		private TextView createTagView(FlowLayout parent, String text) {
			// Inflated with attachToRoot false so the view comes back unattached but with the
			// parent's layout params.
			TextView view = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_tag_item,
					parent, false);
			view.setText(text);
			return view;
		}
	}

	/**
	 * 带参数的请求选项，返回时据此判断结果是否过期
	 */
	static class BundleRequest extends NetDataLoader.LoadOptions {
		final Bundle extras = new Bundle();

		BundleRequest(int flag) {
			super(flag);
		}

		String getExtraString(String key) {
			return extras.getString(key);
		}
	}

	/**
	 * 书架条目删除确认的展开与收起
	 */
	interface ItemListener {
		void onItemAdded(SearchResultAdapter.BookShelfViewHolder holder);

		void onItemRemoved(SearchResultAdapter.BookShelfViewHolder holder);
	}
}
