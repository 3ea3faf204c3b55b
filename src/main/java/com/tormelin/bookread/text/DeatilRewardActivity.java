/*
 * Shows a popup for rewarding a book: it loads reward options (protocol 40010) for the book and
 * type, shows up to six of them in two rows of three cells, and sends the chosen or typed amount
 * (protocol 40006). setColumnView inflates the cells and tags each with tagBase plus its index,
 * and RewardViewHolder.initViews later finds the cells by those tags, so that order must be kept.
 * selectedIndex is shared by RewardItemSelector, which sets it, and by bindRewardItems and
 * submitReward, which read it. The main panel scales in on open and scales out in finish, while
 * the window transitions use the hold animation.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tormelin.Analytics;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

public class DeatilRewardActivity extends BaseActivity implements OnClickListener {

	public final static String REWARD_CALLBACK_EXTRA = "reward_callback";
	public final static String BOOK_ID_EXTRA = "bookId";
	public final static String TYPE_EXTRA = "type";

	public static final String IS_VOICE_EXTRA = "is_voice";

	public String bookId;

	IDrawablePullover imagePuller;
	
	private NetDataLoader requestManager;
	
	RewardViewHolder views;
	
	Context context;
	private float scale;
	private int columnCount = 3;
	/**
	 * Computed once at field initialisation from columnCount, giving 3 * 2 = 6 cells.
	 */
	private int itemCount = columnCount * 2;
	/**
	 * Cell tags are this base plus the cell index, so each cell gets a distinct Integer tag.
	 */
	private int tagBase = -250469584;
	private int rewardType = 0;
	/**
	 * Starts at 1, so the second cell is shown selected when the items are bound.
	 */
	private int selectedIndex = 1;
	Toast toast;
	boolean rewarding = false;
	/**
	 * Holds the last amount chosen in submitReward and is not reset between attempts.
	 */
	int rewardNum = 0;
	boolean voiceMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		int layoutRes = R.layout.detail_reward_layout;

		View contentView = LayoutInflater.from(this).inflate(layoutRes, null);
		setContentView(contentView);

		bookId = getIntent().getStringExtra(BOOK_ID_EXTRA);
		
		// Reads the same key as TYPE_EXTRA, defaulting to 0.
		rewardType = getIntent().getIntExtra("type", 0);
		
		voiceMode = getIntent().getBooleanExtra(IS_VOICE_EXTRA, false);

		requestManager = new NetDataLoader();
		imagePuller = DrawablePullerProvider.getInstance();

		// Must precede initViews, which looks up the cells by the tags set here.
		setColumnView(contentView);

		views = new RewardViewHolder();
		views.initViews(contentView);
		bindClickListeners();

		loadRewardInfo(views, requestManager);
		playScaleInAnimation();

		loadUserInfo();
	}
	
	/**
	 * With no session the URL is empty and the default avatar is used; the VIP badge shows only
	 * for a logged-in VIP user.
	 */
	private void loadUserInfo(){
		UserInfo2 userInfo= UserSessionManager.getCurrentSession();
		String headUrl = userInfo != null? userInfo.getUserHeadImg() : "";
		DrawablePullerProvider.getInstance().pullForImageView(headUrl, R.drawable.default_avatar,views.headImage);
		views.vipView.setVisibility(userInfo != null && userInfo.isVip ? View.VISIBLE : View.GONE);
	}

	/**
	 * The scale-out animation is started before the activity finishes, and exitAnimation holds the
	 * window in place.
	 */
	@Override
	public void finish() {
		playScaleOutAnimation();
		super.finish();
	}

	/**
	 * Shows the loading view and requests protocol 40010; RewardCoinListener receives the response
	 * and the view holder.
	 */
	private void loadRewardInfo(RewardViewHolder views, NetDataLoader requestManager) {
		views.loadingView.setVisibility(View.VISIBLE);
		NetWriter writer = new NetWriter();
		writer.append("bookId", bookId);
		writer.append("type", rewardType);
		String param = writer.url(40010); 
		RewardCoinListener pullListener = new RewardCoinListener(this, views);
		requestManager.fetchAsync(NetDataLoader.DataType.ACT, 40010, param.toString(), ProtocolData.Response_40010.class, null, null,
				pullListener, true);
	}

	/**
	 * Binds min(itemCount, rewards.size()) cells; e.g. 4 rewards bind cells 0 to 3, while cells 4
	 * and 5 keep their Integer tags. Each bound cell's tag is replaced by its RewardItem so
	 * submitReward can read the amount back. An empty list returns early.
	 */
	public void bindRewardItems(ProtocolData.Response_40010 response, RewardItemHolder ... holders) {
		if (response.rewards.size() < 1) {
			return;
		}
		for (int i = 0; i < itemCount && i < response.rewards.size(); i++) {
			if(selectedIndex == i){
				holders[i].itemView.setSelected(true);
			}
			holders[i].bindItem(response.rewards.get(i));
			holders[i].itemView.setTag(response.rewards.get(i));
		}
	}

	/**
	 * Colours only the digits; e.g. a balance of 120 colours the first 3 characters and leaves the
	 * unit text unstyled.
	 */
	public void setYuebiText(Context context, TextView textView, int balance) {
		String valueString = String.valueOf(balance);
		String format = valueString + context.getString(R.string.present_yuebi);
		SpannableString ss = new SpannableString(format);
		ForegroundColorSpan color = new ForegroundColorSpan(context.getResources()
				.getColor(R.color.uniform_text_5));
		ss.setSpan(color, 0, valueString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		textView.setText(ss);
	}

	public void bindClickListeners() {
		views.chargeText.setOnClickListener(this);
		views.rootView.setOnClickListener(this);
		views.mainLayout.setOnClickListener(this);
		views.rewardButton.setOnClickListener(this);

		// Each cell gets its own RewardItemSelector instance.
		for(int i = 0; i < views.itemHolders.length; i++){
			views.itemHolders[i].itemView.setOnClickListener(new RewardItemSelector());
		}
	}

	public void setColumnView(View contentView) {
		LinearLayout row1 = (LinearLayout) contentView.findViewById(R.id.id_row1);

		// Width 0 with weight 1 splits the row equally among the cells; 1-pixel divider views go
		// between cells but not after the last one.
		LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(0, -1, 1);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT);

		for (int i = 0; i < columnCount; i++) {
			View view = View.inflate(context, R.layout.detail_reward_item_layout, null);
			view.setTag(getNewTag(i));
			row1.addView(view, itemParams);

			if (i != columnCount - 1) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				row1.addView(line, lineParams);
			}
		}

		LinearLayout row2 = (LinearLayout) contentView.findViewById(R.id.id_row2);
		// Indices continue from columnCount, so row 2 cells get tags 3 to 5 and stay unique across
		// both rows.
		for (int i = columnCount; i < itemCount; i++) {
			View view = View.inflate(context, R.layout.detail_reward_item_layout, null);
			view.setTag(getNewTag(i));
			row2.addView(view, itemParams);

			if (i != itemCount - 1) {
				View line = new View(context);
				line.setBackgroundColor(context.getResources().getColor(R.color.uniform_line));
				row2.addView(line, lineParams);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// mainLayout is registered but has no case, so taps inside the panel do nothing, while a
		// tap on root closes the popup.
		if (AppUtil.hasDelegateFlags(v.getId(), 1000)) {

			switch (v.getId()) {
			case R.id.root:
				finish();
				break;
			case R.id.charge_text:
				NdActionRouter.create((Activity)context).startLogin();
				break;
			case R.id.id_reward:
				submitReward();
				break;
			default:
				break;
			}
		}
	}

	private void submitReward() {
		Analytics.trackEvent(context, "20015", "文本阅读_评论入口_打赏功能(打赏完成按钮)");
		// Stays -1 when the input is empty or not a number; any parsed value takes priority over
		// the selected cell.
		int inputNum = -1;
		try {
			inputNum = Integer.valueOf(views.rewardInput.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The prompt to pick an item appears only when there is no selection and no parsed input.
		if (selectedIndex < 0 && inputNum == -1) {
			if (toast == null) {
				toast = Toast.makeText(context, R.string.choose_one_item_to_reward, Toast.LENGTH_SHORT);
			} else {
				toast.setText(R.string.choose_one_item_to_reward);
			}
			toast.show();
			return;
		}

		if (inputNum != -1) {
			// Typed values 0 to 19 are rejected here; e.g. 15 shows the minimum hint. Negative
			// values other than -1 are caught by the final check below.
			if (inputNum >= 0 && inputNum < 20) {
				String info = context.getResources().getString(R.string.reward_min_hint);
				if (toast == null) {
					toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
				} else {
					toast.setText(info);
				}
				toast.show();
				return;
			}
			rewardNum = inputNum;
		} else {
			// A cell that was never bound still holds its Integer tag, so the instanceof test
			// fails and rewardNum keeps its previous value.
			if (views.itemHolders[selectedIndex].itemView.getTag() != null && views.itemHolders[selectedIndex].itemView.getTag() instanceof ProtocolData.RewardItem){
				rewardNum = ((ProtocolData.RewardItem) views.itemHolders[selectedIndex].itemView.getTag()).reward;
			}
				
		}

		// Applies to both paths; e.g. a selected cell worth 10, or an untouched initial 0, is
		// rejected.
		if (rewardNum < 20) {
			String info = context.getResources().getString(R.string.reward_min_hint);
			if (toast == null) {
				toast = Toast.makeText(context, info, Toast.LENGTH_SHORT);
			} else {
				toast.setText(info);
			}
			toast.show();
			return;
		}

		if (requestManager == null) {
			requestManager = new NetDataLoader();
		}

		NetWriter writer = new NetWriter();
		writer.append("BookId", bookId);
		writer.append("RewardNum", rewardNum);
		writer.append("type", rewardType);
		// BookType 1 is added only for voice books.
		if (voiceMode) {
			writer.append("BookType", 1);
		}
		String requestJsonStr = writer.url(40006);
		RewardBuyListener pullListener = new RewardBuyListener(this);
		requestManager.fetchAsync(NetDataLoader.DataType.ACT, 40006, requestJsonStr, ProtocolData.Response_40006.class, null, null,
				pullListener, true);
	}



	/**
	 * Returns a boxed Integer; findViewWithTag matches by equals, so a newly boxed value still
	 * finds the cell.
	 */
	public Object getNewTag(int i) {
		return tagBase + i;
	}

	@Override
	protected void enterAnimation() {
		this.overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	@Override
	protected void exitAnimation() {
		this.overridePendingTransition(R.anim.hold, R.anim.hold);
	}

	public void playScaleInAnimation() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		anim.setAnimationListener(new RewardAnimationListener(this));
		views.mainLayout.startAnimation(anim);
	}

	public void playScaleOutAnimation() {
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.scale_out);
		// Fill-after keeps the panel at its end scale instead of snapping back while finish
		// proceeds.
		anim.setFillAfter(true);
		views.mainLayout.startAnimation(anim);
	}

	/**
	 * Inner class, so it reaches the activity's itemCount, context and getNewTag.
	 */
	class RewardViewHolder {
		View rootView;
		View mainLayout;
		View loadingView;
		TextView chargeText;
		View rewardButton;
		RoundedImageView headImage;
		TextView balanceText;
		RewardItemHolder[] itemHolders;
		EditText rewardInput;
		View vipView;

		int balance;

		private RewardViewHolder() {}

		public void initViews(View contentView) {
			rootView = contentView.findViewById(R.id.root);
			mainLayout = contentView.findViewById(R.id.ll_main);
			loadingView = contentView.findViewById(R.id.loading);
			headImage = (RoundedImageView)contentView.findViewById(R.id.id_head);
            headImage.setOval(true);
            vipView = contentView.findViewById(R.id.id_vip);
			rewardButton = contentView.findViewById(R.id.id_reward);

			chargeText = (TextView) contentView.findViewById(R.id.charge_text);
			rewardInput = (EditText) contentView.findViewById(R.id.id_et_reward);
			balanceText = (TextView) contentView.findViewById(R.id.read_reward_balance);

			// One holder per cell; each cell is found by the tag setColumnView gave it.
			itemHolders = new RewardItemHolder[itemCount];

			for (int i = 0; i < itemCount; i++) {
				itemHolders[i] = new RewardItemHolder();
				itemHolders[i].bindViews(contentView.findViewWithTag(getNewTag(i)));
			}

			rewardInput.setOnFocusChangeListener(new RewardFocusListener(this));

			
		}
		
		/**
		 * Clears focus from the amount box before asking the input method manager to hide the soft
		 * keyboard for its window.
		 */
		public void hideKeyboard(){
			DeatilRewardActivity.this.views.rewardInput.clearFocus();
			InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);  
			inputMethodManager.hideSoftInputFromWindow(DeatilRewardActivity.this.views.rewardInput.getWindowToken(), 0);  
		}

	}
	
	/**
	 * Compares by view identity: only the clicked cell is marked selected and becomes
	 * selectedIndex, and all others are cleared.
	 */
	public class RewardItemSelector implements OnClickListener{

		@Override
		public void onClick(View v) {
			for(int index = 0; index < views.itemHolders.length; index ++){
				if(views.itemHolders[index].itemView == v){
					selectedIndex = index;
					views.itemHolders[index].itemView.setSelected(true);
				}
				else{
					views.itemHolders[index].itemView.setSelected(false);
				}
			}
		}
		
	}

	class RewardItemHolder {
		View itemView;
		TextView  titleText;
		TextView tipText;

		public void bindViews(View itemView){
			this.itemView = itemView; 
			titleText = (TextView) itemView.findViewById(R.id.id_text);
		    tipText = (TextView) itemView.findViewById(R.id.id_tip);
		}
		
		public void bindItem(ProtocolData.RewardItem item){
			if(item == null){
				return;
			}
			// For a positive reward the text is the amount, a space, a newline, then the unit
			// string; the last two characters get uniform_text_2 and the rest uniform_text_3. A
			// reward of 0 or less leaves the title text as it was.
			if(item.reward > 0){
				String format = item.reward + " \n"
						+ DeatilRewardActivity.this.context.getString(R.string.present_yuebi);
				SpannableString ss = new SpannableString(format);
				ForegroundColorSpan blue = new ForegroundColorSpan(DeatilRewardActivity.this.context
						.getResources().getColor(R.color.uniform_text_2));
				ForegroundColorSpan black = new ForegroundColorSpan(context.getResources()
						.getColor(R.color.uniform_text_3));
				ss.setSpan(blue, format.length() - 2, format.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(black, 0, format.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

				titleText.setText(ss);
			}
			int ticketNum = item.ticket;
			// The ticket tip is shown only when ticket is positive and hidden otherwise.
			if(ticketNum > 0){
				String tip = ResourceUtil2.getString(R.string.send_num_ticket) + ticketNum;
				tipText.setText(tip);
				tipText.setVisibility(View.VISIBLE);
			}else{
				tipText.setVisibility(View.GONE);
			}
		}
		
	}
	
}
