/*
 * Screen for spending urge tickets on a book. onCreate reads the book id, resource type and action
 * URL from the intent and starts HastenUrgeInfoThread behind a waiting indicator. populateView
 * then fills the header from urgeInfo and builds a two-column grid of urge options parsed from
 * urgeInfo.urgeType. selectedIndex is the shared cursor into the parsed label, type and
 * ticket-count arrays: sendUrge reads it to build the request, and updateSelection reads it to
 * mark the chosen cell. populateView must run before sendUrge or updateSelection, because it sets
 * mainView, the arrays and selectorViews.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.RequestUrgeInfoNdData;
import com.tormelin.http.RequestBodyBuilder;
import com.tormelin.util.AppUtil;

import java.util.ArrayList;

public class HastenActivity extends BaseActivity {
	/**
	 * Intent extra keys read by readIntentExtras. Whoever starts this activity must put the book
	 * id, resource type and action URL under these names.
	 */
	public static final String EXTRA_BOOK_ID = "bookId";
	public static final String EXTRA_RES_TYPE = "resType";
	public static final String EXTRA_ACTION_URL = "ndAction_url";
	public static final String HASTEN_CALLBACK = "hasten_callback";

	private static final int STATE_NONE = 0;
	private static final int STATE_LOADING = 1;
	private static final int STATE_READY = 2;
	private static final int DEFAULT_INDEX = 0;
	private static final long REFRESH_INTERVAL_MS = 5000L;
	private static final int MAX_RETRY = 2;

	View mainView;
	RequestUrgeInfoNdData urgeInfo;
	int selectedIndex = DEFAULT_INDEX;
	String[] urgeTicketCounts;
	String bookId;
	String resType;

	private NetDataLoader dataLoader;
	private String[] urgeTypeValues;
	private String[] urgeLabels;
	private String actionUrl;
	private IDrawablePullover imagePuller;
	/**
	 * Holds one selector view per urge option, in option order, so index i here is the same option
	 * as index i in the parsed arrays.
	 */
	private ArrayList<View> selectorViews = new ArrayList<View>();

	long lastSendTime = 0;
	Handler loadHandler = new HastenHandler(this);
	Handler sendHandler = new HastenRetryHandler(this);
	Handler refreshHandler = new HastenFinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_hasten);
		dataLoader = new NetDataLoader();
		imagePuller = DrawablePullerProvider.getInstance();
		readIntentExtras();
		setupBackButton();
		loadUrgeInfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dataLoader != null) {
			dataLoader.getX();
			dataLoader = null;
		}
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		actionUrl = intent.getStringExtra(EXTRA_ACTION_URL);
		bookId = intent.getStringExtra(EXTRA_BOOK_ID);
		resType = intent.getStringExtra(EXTRA_RES_TYPE);
	}

	private void setupBackButton() {
		findViewById(R.id.tv_back).setOnClickListener(new HastenKeyboardClickListener(this));
	}

	private void loadUrgeInfo() {
		// The waiting indicator is shown only if it is not already up, so repeated loads do not
		// stack it. populateView reads urgeInfo, so it may run only after urgeInfo is set.
		if (!isWaiting())
			showWaiting(false, STATE_LOADING);
		new HastenUrgeInfoThread(this).start();
	}

	final void populateView() {
		mainView = findViewById(R.id.hasten_main);

		mainView.findViewById(R.id.tv_send).setOnClickListener(new HastenNetCheckClickListener(this));

		mainView.findViewById(R.id.btn_recharge).setOnClickListener(new HastenEmptyClickListener(this));

		final ImageView avatarView = (ImageView) mainView.findViewById(R.id.img_user);
		ScreenSize sizeDef = BitmapUtils.getResourceSize(R.drawable.default_avatar);
		// The avatar is fetched from urgeInfo.userImgSrc, with default_big_avatar as the
		// placeholder and requested at the pixel size of default_avatar.
		imagePuller.pullForImageView(urgeInfo.userImgSrc, R.drawable.default_big_avatar, sizeDef.width, sizeDef.height,
				AppUtil.dpToPx(9.0f), avatarView);
		((TextView) mainView.findViewById(R.id.tv_userName)).setText(urgeInfo.userName);
		((TextView) mainView.findViewById(R.id.tv_balance)).setText(getString(R.string.over_hasten_ticket,
				urgeInfo.ticketCount));

		final EditText ticketEdit = (EditText) mainView.findViewById(R.id.hasten_ticket);

		ticketEdit.setOnFocusChangeListener(new HastenFocusHideKeyboardListener(this));
		ticketEdit.setOnTouchListener(new HastenScrollTouchListener(this));

		mainView.findViewById(R.id.panel_content).setOnClickListener(
				new HastenClearFocusClickListener(this, ticketEdit, avatarView));

		if (urgeInfo.urgeType != null) {
			// entries are separated by '|', each entry is "label,type,ticketCount"
			String[] urgeStrings = urgeInfo.urgeType.split("\\|");
			int urgeSize = urgeStrings.length;
			urgeLabels = new String[urgeSize];
			urgeTypeValues = new String[urgeSize];
			urgeTicketCounts = new String[urgeSize];
			// Example: "A,1,10|B,2,20" yields labels {A, B}, types {1, 2} and ticket counts {10,
			// 20}; each entry must have at least three comma-separated fields.
			for (int i = 0; i < urgeSize; i++) {
				String[] currentUrge = urgeStrings[i].split(",");
				urgeLabels[i] = currentUrge[0];
				urgeTypeValues[i] = currentUrge[1];
				urgeTicketCounts[i] = currentUrge[2];
			}

			// The ticket field starts at the required count of the selected option, so an
			// untouched field passes the comparison in sendUrge.
			ticketEdit.setText(urgeTicketCounts[selectedIndex]);

			// Above 240 dpi (high density) each cell's panel_selector loses its right padding; the
			// flag and a -5 dp offset also go to the line-wrap listener.
			boolean isHighDensity = getResources().getDisplayMetrics().densityDpi > 240;
			int offset = AppUtil.dpToPx(-5.0f);
			// With 5 options this is 1, so the cell at index 4 (row 2) gets no bottom divider
			// while rows 0 and 1 keep theirs.
			int lastRowIndex = (urgeSize / 2) - 1;
			LinearLayout itemsLayout = (LinearLayout) mainView.findViewById(R.id.layout_coin_item);
			LinearLayout.LayoutParams lp;
			LinearLayout rowLayout = null;
			for (int i = 0; i < urgeSize; i++) {
				int column = i % 2;
				int row = i / 2;
				// A new horizontal row starts at every even index, so cells pair up as (0,1),
				// (2,3) and so on; a trailing odd cell sits alone in its row and, with weight 1,
				// takes the full width.
				if (column == 0) {
					rowLayout = new LinearLayout(this);
					itemsLayout.addView(rowLayout, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
				LinearLayout item = (LinearLayout) View.inflate(this, R.layout.meta_hasten_item_1, null);
				item.findViewById(R.id.line_right).setVisibility(column <= 1 ? View.VISIBLE : View.GONE);
				item.findViewById(R.id.line_bottom).setVisibility(row <= lastRowIndex ? View.VISIBLE : View.GONE);
				item.findViewById(R.id.line_left).setVisibility(column == 0 ? View.VISIBLE : View.GONE);
				item.findViewById(R.id.line_top).setVisibility(row == 0 ? View.VISIBLE : View.GONE);

				if (isHighDensity) {
					View panelSelector = item.findViewById(R.id.panel_selector);
					panelSelector.setPadding(panelSelector.getPaddingLeft(), panelSelector.getPaddingTop(), 0,
							panelSelector.getPaddingBottom());
				}

				View selectView = item.findViewById(R.id.selector);
				selectorViews.add(selectView);
				if (i == 0)
					selectView.setSelected(true);

				// Both the selector and the whole cell get a listener with the same index, so
				// tapping either one picks this option.
				selectView.setOnClickListener(new HastenChoiceClickListener(this, ticketEdit, i));
				item.setOnClickListener(new HastenChoiceDuplicateClickListener(this, ticketEdit, i));

				TextView scale = (TextView) item.findViewById(R.id.scale);
				scale.setText(getString(R.string.hasten_urge_type, urgeLabels[i]));

				scale.getViewTreeObserver().addOnGlobalLayoutListener(
						new HastenLineWrapListener(this, scale, isHighDensity, offset));

				lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				lp.weight = 1;
				rowLayout.addView(item, lp);
			}
		}

		((TextView) mainView.findViewById(R.id.ticket_desc)).setText(urgeInfo.ticketDesc);

		mainView.setVisibility(View.VISIBLE);
	}

	final void sendUrge() {
		if (!isWaiting())
			showWaiting(false, STATE_LOADING, true);

		String urgeCountString = urgeTicketCounts[selectedIndex];
		String urgeTypeValue = urgeTypeValues[selectedIndex];
		String urgeLabel = urgeLabels[selectedIndex];

		EditText ticketEdit = (EditText) mainView.findViewById(R.id.hasten_ticket);
		String editString = ticketEdit.getText().toString();
		// A blank or whitespace-only field counts as 0, which is below any positive required count
		// and so shows the hint.
		if (TextUtils.isEmpty(editString) || TextUtils.isEmpty(editString.trim())) {
			editString = "0";
		}
		// Example: required "10" and typed "7" gives 7 < 10, so send_hint shows the label and 10,
		// the waiting indicator is hidden and nothing is sent.
		if (Integer.parseInt(editString) < Integer.parseInt(urgeCountString)) {
			TextView sendHint = (TextView) mainView.findViewById(R.id.send_hint);
			sendHint.setText(getString(R.string.send_hasten_hint, urgeLabel, urgeCountString));
			sendHint.setVisibility(View.VISIBLE);
			hideWaiting();
		} else {
			byte[] postData = null;
			// Ticket count and urge type go in a form body; if encoding throws, the trace is
			// printed and a null body is passed on.
			try {
				postData = RequestBodyBuilder.encodeParams(new RequestBodyBuilder.FormParam("ticketCount", editString),
						new RequestBodyBuilder.FormParam("urgeType", urgeTypeValue));
			} catch (Exception e) {
				e.printStackTrace();
			}

			String urlString = UrlHelper.signUrl2(actionUrl);

			// The request runs asynchronously under request code 7001 and its Response_7001 goes
			// to HastenResultCallback; sendUrge returns before it completes.
			dataLoader.fetchAsyncPost(NetDataLoader.DataType.ACT, 7001, urlString, ProtocolData.Response_7001.class,
					null, null, new HastenResultCallback(this), postData);
		}
	}

	/**
	 * Marks only the cell at selectedIndex as selected and clears any send hint, so a warning from
	 * a failed send disappears once another option is chosen.
	 */
	final void updateSelection() {
		if (selectorViews != null && selectorViews.size() > 0) {
			int size = selectorViews.size();
			for (int i = 0; i < size; i++) {
				View currentSelection = selectorViews.get(i);
				if (currentSelection != null) {
					currentSelection.findViewById(R.id.selector).setSelected(i == selectedIndex);
				}
			}
		}

		if (mainView != null) {
			TextView sendHint = (TextView) mainView.findViewById(R.id.send_hint);
			sendHint.setText(null);
			sendHint.setVisibility(View.GONE);
		}
	}
}
