/*
 * onCreate reads the string formats, wires the views and requests 40046. Each request shows a
 * waiting state and passes its answer to a callback object that is built with this activity and
 * calls back into the package-visible show and update methods. signItems, backChanceCount and
 * lotteryItems are the state shared by the callbacks and the click handlers: the calendar reads
 * signItems, day taps check backChanceCount, and getLotteryImageUrl searches the latest lottery
 * list. Rendering methods clear their container before refilling it, so a reload replaces views
 * instead of appending them.
 */
package com.tormelin.sign;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.Response_40046_BannerItem;
import com.tormelin.netprotocol.ProtocolData.Response_40046_BookItem;
import com.tormelin.netprotocol.ProtocolData.Response_40046_LotteryItem;
import com.tormelin.netprotocol.ProtocolData.Response_40046_SignItem;
import com.tormelin.netprotocol.ProtocolData.Response_40046_SubjectItem;
import com.tormelin.netprotocol.ProtocolData.Response_40048_Items;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 每日签到: shows the sign calendar and rewards (40046), signs in or re-signs a missed day (40047),
 * draws the lottery (40048) and claims a drawn reward (40049).
 */
public class SignActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * These fields are package-visible, so other classes in this package, such as the callbacks
	 * built with this activity, can reach them.
	 */
	RefreshGroup refreshGroup;
	TextView todayGiftText;
	TextView achievementText;
	TextView backGiftText;
	TextView backExpText;
	TextView backRuleText;
	TextView flowWxText;
	TextView descriptText;
	TextView signCountText;
	TextView notSignText;
	TextView moreText;
	View descriptPanel;
	ViewGroup bookContainer;
	ViewGroup bannerLayout;
	ViewGroup lotteryLayout;
	Button lotteryButton;
	View awardLogView;
	View lastLotteryView;
	View signRuleView;
	private Button signButton;
	private ViewGroup calendarView;
	private ViewGroup lotteryItemsView;
	private TextView advertText;
	private View alertView;

	/**
	 * Read from resources in onCreate before any request is sent, so they are set by the time an
	 * answer arrives.
	 */
	String achievementFormat;
	String signCountFormat;
	String notSignFormat;
	String backGiftPrefix;
	String backExpPrefix;

	/** Days that may still be signed afterwards. */
	AtomicInteger backChanceCount = new AtomicInteger(0);
	AtomicInteger signCount = new AtomicInteger(0);
	/**
	 * The only source for the calendar views and for the sign button's state.
	 */
	ArrayList<Response_40046_SignItem> signItems = new ArrayList<Response_40046_SignItem>();
	private ArrayList<Response_40048_Items> lotteryItems = new ArrayList<Response_40048_Items>();

	/**
	 * Created in onCreate; all four requests (40046 to 40049) go through it.
	 */
	private NetDataLoader dataPuller;
	private IDrawablePullover imagePuller;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_activity);
		dataPuller = new NetDataLoader();
		imagePuller = DrawablePullerProvider.getInstance();
		achievementFormat = getString(R.string.sign_achievement_format);
		signCountFormat = getString(R.string.sign_count_format);
		notSignFormat = getString(R.string.sign_not_sign_format);
		backGiftPrefix = getString(R.string.sign_back_gift_prefix);
		backExpPrefix = getString(R.string.sign_back_exp_prefix);
		initViews();
		// Runs after initViews, because the answer fills views that must already be looked up.
		loadSignInfo();
	}

	private void initViews() {
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setTitle(getString(R.string.sign_title));
		refreshGroup = (RefreshGroup) findViewById(R.id.refresh_sign);
		refreshGroup.setOnHeaderViewRefreshListener(new SignRefreshListener(this));
		todayGiftText = (TextView) findViewById(R.id.sign_today_gift);
		achievementText = (TextView) findViewById(R.id.sign_achievement);
		backGiftText = (TextView) findViewById(R.id.sign_back_gift);
		backExpText = (TextView) findViewById(R.id.sign_back_exp);
		backRuleText = (TextView) findViewById(R.id.sign_back_rule);
		flowWxText = (TextView) findViewById(R.id.sign_flow_wx);
		descriptPanel = findViewById(R.id.sign_descript_panel);
		descriptText = (TextView) findViewById(R.id.sign_descript);
		signCountText = (TextView) findViewById(R.id.sign_count);
		notSignText = (TextView) findViewById(R.id.sign_not_sign);
		moreText = (TextView) findViewById(R.id.sign_more);
		bookContainer = (ViewGroup) findViewById(R.id.sign_books);
		bannerLayout = (ViewGroup) findViewById(R.id.sign_banner_layout);
		lotteryLayout = (ViewGroup) findViewById(R.id.sign_lottery_layout);
		lotteryItemsView = (ViewGroup) findViewById(R.id.sign_lottery_items);
		lotteryButton = (Button) findViewById(R.id.sign_lottery_button);
		awardLogView = findViewById(R.id.sign_award_log);
		lastLotteryView = findViewById(R.id.sign_last_lottery);
		signRuleView = findViewById(R.id.sign_rules);
		signButton = (Button) findViewById(R.id.sign_button);
		calendarView = (ViewGroup) findViewById(R.id.sign_days);
		advertText = (TextView) findViewById(R.id.sign_advert);
		alertView = findViewById(R.id.sign_alert);

		signRuleView.setOnClickListener(new SignRuleClickListener(this));
		View[] clickable = {achievementText, moreText, lotteryButton, awardLogView, lastLotteryView, signButton, advertText,
				findViewById(R.id.sign_alert_close)};
		for (View view : clickable) {
			view.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity before the final tag check. Without that order, the
		// lottery button's tag would run as an action instead of being handed to LotteryCallback.
		if (v == signButton) {
			requestSign(null);
		} else if (v == lotteryButton) {
			showWaiting(0);
			String url = new NetWriter().url(40048);
			dataPuller.fetchAsync(NetDataLoader.DataType.ACT, 40048, url, ProtocolData.Response_40048.class, null, null,
					new LotteryCallback(this, (String) v.getTag()), true);
		} else if (v == awardLogView) {
			if (v.getTag() != null) {
				// The award log's tag is shown as dialog text and is never run as an action; a
				// null tag shows nothing.
				new AlertDialog.Builder(this).setTitle(R.string.lottery_detail).setMessage(v.getTag().toString())
						.setPositiveButton(android.R.string.ok, null).show();
			}
		} else if (v.getId() == R.id.sign_alert_close) {
			alertView.setVisibility(View.GONE);
		} else if (v.getTag() instanceof String) {
			// achievement, more, last lottery and advert links
			executeNdAction((String) v.getTag());
		}
	}

	/** 40046: reloads everything shown. */
	void loadSignInfo() {
		showWaiting(0);
		String url = new NetWriter().url(40046);
		dataPuller.fetchAsync(NetDataLoader.DataType.ACT, 40046, url, ProtocolData.Response_40046.class, null, null,
				new SignInfoCallback(this), true);
	}

	/** 40047: signs today, or the given missed day (yyyyMMdd). */
	private void requestSign(String date) {
		showWaiting(0);
		NetWriter writer = new NetWriter();
		// Only a non-null date adds the Date field; the sign button passes null, and a calendar
		// day passes its own date string.
		if (date != null) {
			writer.append("Date", date);
		}
		String url = writer.url(40047);
		// The answer is parsed as a plain BaseResponse, so SignCallback gets no sign-specific
		// fields.
		dataPuller.fetchAsync(NetDataLoader.DataType.ACT, 40047, url, ProtocolData.BaseResponse.class, null, null,
				new SignCallback(this), true);
	}

	/** The button signs today until today's day in the calendar is signed. */
	void updateSignState() {
		boolean signed = false;
		// The loop has no early exit; any current-day item with stat 1 disables the button. An
		// empty list leaves the button enabled.
		for (Response_40046_SignItem item : signItems) {
			if (item.currentDay && item.stat == 1) {
				signed = true;
			}
		}
		signButton.setEnabled(!signed);
	}

	/** Shows the day items: signed, missed (may be signed while chances last) or to come. */
	void showSignCalendar(boolean show) {
		calendarView.setVisibility(show ? View.VISIBLE : View.GONE);
		// Clearing first stops a second load from doubling the day cells.
		calendarView.removeAllViews();
		for (final Response_40046_SignItem item : signItems) {
			TextView day = new TextView(this);
			// An eight-character yyyyMMdd value shows only its last two characters, the day of the
			// month; a shorter value is shown as it is.
			day.setText(item.date.length() >= 8 ? item.date.substring(6, 8) : item.date);
			day.setSelected(item.stat == 1);
			// stat 1 marks the cell as selected. stat 2 greys it out, except for the current day,
			// which stays enabled.
			day.setEnabled(item.stat != 2 || item.currentDay);
			// Only stat 0 cells get a listener; their tap sends a re-sign request for that date,
			// and it is ignored while backChanceCount is 0.
			if (item.stat == 0) {
				day.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (backChanceCount.get() > 0) {
							requestSign(item.date);
						}
					}
				});
			}
			// Width 0 with weight 1 gives every day cell an equal share of the row.
			calendarView.addView(day, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		// Each render refreshes the sign button from the same list.
		updateSignState();
	}

	/** The books given for signing in, each opening its link. */
	View buildSignList(ArrayList<Response_40046_BookItem> books) {
		LinearLayout list = new LinearLayout(this);
		list.setOrientation(LinearLayout.VERTICAL);
		for (Response_40046_BookItem book : books) {
			TextView name = new TextView(this);
			name.setText(book.bookName);
			// The link is stored as the tag and the activity is the listener, so a tap falls
			// through to onClick's tag branch.
			name.setTag(book.href);
			name.setOnClickListener(this);
			list.addView(name);
		}
		return list;
	}

	/** Today's reward with the day's recommendation: books (type 1) or a subject. */
	void showTodayReward(int giftNum, String recommend, int recommendType, ArrayList<Response_40046_BookItem> books,
						 ArrayList<Response_40046_SubjectItem> subjects) {
		// The alert appears on every call; only the sign_alert_close button hides it again.
		alertView.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.sign_txt)).setText("+" + giftNum);
		((TextView) findViewById(R.id.sign_alert_sub)).setText(recommend);
		ViewGroup bookPanel = (ViewGroup) findViewById(R.id.sign_alert_sub_book);
		View subjectPanel = findViewById(R.id.sign_alert_sub_special);
		bookPanel.removeAllViews();
		// Books need recommendType 1 and a non-empty list. Otherwise the subject panel is tried,
		// using only the first subject, so the two panels are never shown together.
		boolean showBooks = recommendType == 1 && books != null && !books.isEmpty();
		bookPanel.setVisibility(showBooks ? View.VISIBLE : View.GONE);
		if (showBooks) {
			bookPanel.addView(buildSignList(books));
		}
		boolean showSubject = !showBooks && subjects != null && !subjects.isEmpty();
		subjectPanel.setVisibility(showSubject ? View.VISIBLE : View.GONE);
		if (showSubject) {
			Response_40046_SubjectItem subject = subjects.get(0);
			ImageView cover = (ImageView) findViewById(R.id.sign_alert_special_cover);
			imagePuller.pullForImageView(subject.imgSrc, cover);
			((TextView) findViewById(R.id.sign_alert_special_des)).setText(subject.desc);
			// The subject's link goes through onClick's tag branch, like the book names.
			subjectPanel.setTag(subject.link);
			subjectPanel.setOnClickListener(this);
		}
	}

	void showBanners(ArrayList<Response_40046_BannerItem> banners) {
		// Each banner image carries its href as its tag and opens it through onClick.
		bannerLayout.removeAllViews();
		for (Response_40046_BannerItem banner : banners) {
			ImageView image = new ImageView(this);
			image.setAdjustViewBounds(true);
			image.setContentDescription(banner.title);
			image.setTag(banner.href);
			image.setOnClickListener(this);
			imagePuller.pullForImageView(banner.imgUrl, image);
			bannerLayout.addView(image);
		}
	}

	void showAdvert(String title, String link) {
		// Text and tag are set even when the view is hidden; the view is visible only when both
		// the title and the link are non-empty.
		boolean show = !TextUtils.isEmpty(title) && !TextUtils.isEmpty(link);
		advertText.setVisibility(show ? View.VISIBLE : View.GONE);
		advertText.setText(title);
		advertText.setTag(link);
	}

	void showLotteryItems(ArrayList<Response_40046_LotteryItem> items) {
		// This method and updateLotteryItems fill the same container, so whichever runs last
		// decides what it shows.
		lotteryItemsView.removeAllViews();
		for (Response_40046_LotteryItem item : items) {
			TextView view = new TextView(this);
			view.setText(item.title + " " + item.countStr);
			lotteryItemsView.addView(view);
		}
	}

	/** The drawn rewards; tapping one claims it (40049). */
	void updateLotteryItems(ArrayList<Response_40048_Items> items) {
		// A null list becomes an empty one, so getLotteryImageUrl never iterates a null list.
		lotteryItems = items == null ? new ArrayList<Response_40048_Items>() : items;
		lotteryItemsView.removeAllViews();
		for (final Response_40048_Items item : lotteryItems) {
			TextView view = new TextView(this);
			view.setText(item.lotteryName);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showWaiting(0);
					NetWriter writer = new NetWriter();
					// Sends the tapped item's lotteryId with 40049; LotteryRewardCallback handles
					// the answer.
					writer.append("LotteryId", item.lotteryId);
					dataPuller.fetchAsync(NetDataLoader.DataType.ACT, 40049, writer.url(40049), ProtocolData.Response_40049.class,
							null, null, new LotteryRewardCallback(SignActivity.this), true);
				}
			});
			lotteryItemsView.addView(view);
		}
	}

	String getLotteryImageUrl(int lotteryId) {
		// Returns the first match in the latest drawn list, or null when the id is not in it.
		for (Response_40048_Items item : lotteryItems) {
			if (item.lotteryId == lotteryId) {
				return item.imgSrc;
			}
		}
		return null;
	}

	void showLotteryReward(String imageUrl, int num, String rewardStr) {
		ImageView image = new ImageView(this);
		// When the URL is null or empty, the dialog shows an empty image and only the text.
		if (!TextUtils.isEmpty(imageUrl)) {
			imagePuller.pullForImageView(imageUrl, image);
		}
		// The message is the reward text followed by the count, for example "Coins x20" for num
		// 20.
		new AlertDialog.Builder(this).setView(image).setMessage(rewardStr + " x" + num)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	@Override
	protected void onDestroy() {
		// The puller is released before super.onDestroy and then set to null, so this block runs
		// at most once.
		if (imagePuller != null) {
			imagePuller.releaseHolderCache();
			imagePuller.releaseResource();
			imagePuller.destroy();
			imagePuller = null;
		}
		super.onDestroy();
	}
}
