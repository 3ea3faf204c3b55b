/*
 * Shows another user's profile page built only from values passed in the launching intent:
 * nickname, round avatar, VIP badge, experience star icons, follow state and up to six read books.
 * onCreate calls loadIntentData before initViews, because initViews reads every field that
 * loadIntentData fills. One drawable puller is taken in loadIntentData, used for the avatar, star
 * icons and every book cover, and released in onDestroy. Follow, message, avatar and more-links
 * clicks share one UserMessageClickListener, while each book slot gets its own BookClickListener
 * that opens StyleActivity. Any call to finish returns result code 0x11 with the changed flag.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.util.List;

public class UserMessageActivity extends BaseActivity {
	public static final String READ_USER_MESSAGE_ACTION = "read_user_message";
	private ImageView moreLinks1Icon;
	private TextView moreLinks;
	String userId;
	private String nickname;
	String avatarUrl;
	private int vipFlag;
	private List<ProtocolData.BookPair> bookPairs;
	private IDrawablePullover drawablePullover;
	private RoundedImageView headAvatar;
	private LinearLayout readBooksLayout;
	private LinearLayout sendSmsLayout;
	private TextView userName;
	private View vipIcon;
	private LinearLayout detailLayout;
	private NavigationBar navigationBar;
	private ImageView userVip;
	LinearLayout interestLayout;
	private int vipLevel;
	private int expLevel;
	private int sex;
	private String expImageHtml;
	private LinearLayout vipStarLayout;
	private ImageView vipCrown1;
	private ImageView vipCrown2;
	private ImageView vipSun1;
	private ImageView vipSun2;
	private ImageView vipMonth1;
	private ImageView vipMonth2;
	private ImageView vipStar1;
	private ImageView vipStar2;
	private String[] vipTitles;
	private View officialView;
	int source=0;
	boolean isFavorite;
	MessageMetaData.Entry userEntry;
	TextView followText;
	boolean changed=false;
	String moreLinkUrl;
	ImageView followIcon;
	private int defaultAvatarWidth;
	private int defaultAvatarHeight;
	private ImageView[] vipStarViews;
    /**
     * Only results arriving with this request code are checked for the exit extra in
     * onActivityResult.
     */
    private final int REQUEST_CODE=17895681;
    /**
     * One listener instance, handed this activity, serves the follow, message, avatar and
     * more-links views.
     */
    private View.OnClickListener clickListener=new UserMessageClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.meta_message_user);
		loadIntentData();
		initViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the holder cache and resources before destroy, then nulls the field so this
		// release runs only once; it happens before super.onDestroy.
		if (drawablePullover != null) {
			drawablePullover.releaseHolderCache();
			drawablePullover.releaseResource();
			drawablePullover.destroy();
			drawablePullover = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back closes through the overridden finish, so the caller still receives the changed
		// flag.
		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Absent int extras fall back to 0 and strings to null; source and isFavorite fall back to
	 * their field values, 0 and false, because those are passed as the defaults.
	 */
	private void loadIntentData() {
		drawablePullover = DrawablePullerProvider.getInstance();
 		Drawable avatarDrawable = this.getResources().getDrawable(
 				R.drawable.default_avatar);
 		// The default_avatar resource must decode to a BitmapDrawable for this cast; its pixel
 		// size is kept in the two default avatar fields.
 		Bitmap avatarBitmap = ((BitmapDrawable) avatarDrawable).getBitmap();
         defaultAvatarWidth = avatarBitmap.getWidth();
         defaultAvatarHeight = avatarBitmap.getHeight();
		userId = getIntent().getStringExtra("user_id");
		nickname = getIntent().getStringExtra("nickname");
		vipFlag = getIntent().getIntExtra("isVip", 0);
		avatarUrl = getIntent().getStringExtra("avatar");
	    moreLinkUrl=getIntent().getStringExtra("more_link");
		// Unchecked cast; a missing extra leaves null, which initViews handles the same as an
		// empty list.
		bookPairs = (List<ProtocolData.BookPair>) getIntent()
				.getSerializableExtra("book_pair");
		source= getIntent().getIntExtra("SOURCE",source);
        isFavorite=getIntent().getBooleanExtra("FAVOTITE", isFavorite);
        // userEntry mirrors the id, nickname, avatar url and vip flag read above as one entry
        // object.
        userEntry=new MessageMetaData.Entry();
        userEntry.uid=userId;
        userEntry.nickName=nickname;
        userEntry.headUrl=avatarUrl;
        userEntry.isVip=vipFlag;
        vipLevel = getIntent().getIntExtra("viplv", 0);
        expLevel = getIntent().getIntExtra("explv", 0);
        sex = getIntent().getIntExtra("sex", 0);
        expImageHtml = getIntent().getStringExtra("expImg");
		// Indexed by vipLevel in initViews, so the array position is the level number.
		vipTitles = this.getResources().getStringArray(R.array.user_vip);
	}

	private void initViews() {

		readBooksLayout = (LinearLayout) findViewById(R.id.user_read_books);
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
		navigationBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));

		navigationBar.setBarOpaque(0f,true);

		detailLayout = (LinearLayout) findViewById(R.id.user_detial_linearlayout);
		interestLayout = (LinearLayout) findViewById(R.id.flow_interest);
		followText=(TextView) findViewById(R.id.follow);
		// The follow state is shown three ways (layout selection, label text, icon background) and
		// onRestoreInstanceState repeats the same four calls.
		interestLayout.setSelected(isFavorite);
		followText.setText(getResources().getString(isFavorite ? R.string.cancel_interest : R.string.add_interest));
		interestLayout.setOnClickListener(clickListener);
		officialView = findViewById(R.id.official);
		followIcon=(ImageView) findViewById(R.id.follow_icon);
		followIcon.setSelected(isFavorite);
		followIcon.setBackgroundResource(isFavorite ? R.drawable.user_detial_followed_icon_selector : R.drawable.user_detial_unfollow_icon_selector);
		sendSmsLayout = (LinearLayout) findViewById(R.id.send_sms);
		sendSmsLayout.setOnClickListener(clickListener);

		boolean isJump = getIntent().getBooleanExtra("msg_jump",
				false);
		boolean showmessage = getResources().getBoolean(R.bool.show_message);
		// The message entry is removed when the screen was opened with msg_jump true or the
		// show_message boolean resource is false.
		if (isJump || !showmessage) {
			sendSmsLayout.setVisibility(View.GONE);
		}
		if (TextUtils.equals("37535164", userId)) {// 官方账号，去掉关注按钮，显示官方标识
			// INVISIBLE rather than GONE keeps the follow button's space in the layout for this
			// fixed user id.
			interestLayout.setVisibility(View.INVISIBLE);
			officialView.setVisibility(View.VISIBLE);
		}
		userName = (TextView) this.findViewById(R.id.user_name);
		userName.setSingleLine();
		userName.setEllipsize(TextUtils.TruncateAt.END);
		userName.setText(nickname);
		headAvatar = (RoundedImageView) this.findViewById(R.id.head_avatar);
		headAvatar.setOval(true);

		// default_big_avatar is shown until the avatar url loads.
		drawablePullover.pullForImageView(avatarUrl,
				R.drawable.default_big_avatar, headAvatar);
		headAvatar.setOnClickListener(clickListener);
		vipIcon = findViewById(R.id.vip_icon);
		// Only a flag of exactly 1 shows the icon; any other value hides it.
		vipIcon.setVisibility(vipFlag == 1 ? View.VISIBLE : View.GONE);
		moreLinks=(TextView)this.findViewById(R.id.more_links);
		moreLinks.setTextColor(SkinManager.getInstance().getColorStateList("uniform_red_gray_selector"));
       
		moreLinks1Icon=(ImageView)this.findViewById(R.id.more_links1);
	    // More links start hidden and are shown only when there is at least one book and
	    // moreLinkUrl is non-empty.
	    moreLinks.setVisibility(View.GONE);
		moreLinks1Icon.setVisibility(View.GONE);
		// A null or empty book list hides the whole read-books area; otherwise one inflated row of
		// up to six slots is added.
		if (bookPairs == null || bookPairs.size() == 0) {
			readBooksLayout.setVisibility(View.GONE);
		} else {
			readBooksLayout.setVisibility(View.VISIBLE);
			readBooksLayout.addView(createBookListView(bookPairs));
			if(TextUtils.isEmpty(moreLinkUrl)){
				moreLinks.setVisibility(View.GONE);
				moreLinks1Icon.setVisibility(View.GONE);
		    }else{
			    moreLinks.setVisibility(View.VISIBLE);
				moreLinks1Icon.setVisibility(View.VISIBLE);
				moreLinks.setOnClickListener(clickListener);
				moreLinks1Icon.setOnClickListener(clickListener);
		    }
		}

		// 添加VIP标志
		userVip = (ImageView) findViewById(R.id.user_vip);
		// 添加VIP皇冠 星星标志
		vipStarLayout = (LinearLayout) findViewById(R.id.layout_vip_star);
		vipCrown1 = (ImageView) findViewById(R.id.vip_crown1);
		vipCrown2 = (ImageView) findViewById(R.id.vip_crown2);
		vipSun1 = (ImageView) findViewById(R.id.vip_sun1);
		vipSun2 = (ImageView) findViewById(R.id.vip_sun2);
		vipMonth1 = (ImageView) findViewById(R.id.vip_month1);
		vipMonth2 = (ImageView) findViewById(R.id.vip_month2);
		vipStar1 = (ImageView) findViewById(R.id.vip_star1);
		vipStar2 = (ImageView) findViewById(R.id.vip_star2);
		// Order matters: showVipStars puts url i from the split markup into the view at index i
		// here, crown views first.
		vipStarViews = new ImageView[] { vipCrown1, vipCrown2, vipSun1,
				vipSun2, vipMonth1, vipMonth2, vipStar1, vipStar2 };

		// Star icons appear only for a positive expLevel; with expLevel 0 the whole star row is
		// GONE whatever expImageHtml holds.
		if (expLevel > 0) {
			vipStarLayout.setVisibility(View.VISIBLE);
			String[] expImgArr = splitImageUrls(expImageHtml);
			showVipStars(expImgArr, vipStarViews);

		} else {
			vipStarLayout.setVisibility(View.GONE);
		}
		if(vipLevel>0){
			// The title entry at index vipLevel is passed through loadImage, which strips img
			// markup, so the entry may be either a bare url or an img tag.
			loadImage(userVip, vipTitles[vipLevel]);
		}else{
			userVip.setVisibility(View.GONE);
		}
	}

	
	
	@Override
	public void finish() {
		// Result code 0x11 with the boolean extra change is set before super.finish so the caller
		// receives it.
		Intent intent =new Intent();
		intent.putExtra("change", changed);
		setResult(0x11, intent);
		super.finish();
	}

	/**
	 * Inflates a fixed six-slot row and fills slot i from bookPairs index i-1; pairs past the
	 * sixth are not shown.
	 */
	private View createBookListView(List<ProtocolData.BookPair> bookPairs) {
		LayoutInflater factory = LayoutInflater.from(this);
		View layout = factory.inflate(R.layout.meta_message_user_read_item,
				null);
		LinearLayout book1Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book1);
		StyleBookCoverView bookCover1 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover1);
		bookCover1.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName1 = (TextView) layout
				.findViewById(R.id.user_read_book_name1);
		LinearLayout book2Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book2);
		StyleBookCoverView bookCover2 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover2);
		bookCover2.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName2 = (TextView) layout
				.findViewById(R.id.user_read_book_name2);

		LinearLayout book3Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book3);
		StyleBookCoverView bookCover3 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover3);
		bookCover3.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName3 = (TextView) layout
				.findViewById(R.id.user_read_book_name3);
		LinearLayout book4Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book4);
		StyleBookCoverView bookCover4 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover4);
		bookCover4.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName4 = (TextView) layout
				.findViewById(R.id.user_read_book_name4);
		LinearLayout book5Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book5);
		StyleBookCoverView bookCover5 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover5);
		bookCover5.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName5 = (TextView) layout
				.findViewById(R.id.user_read_book_name5);
		LinearLayout book6Layout = (LinearLayout) layout
				.findViewById(R.id.user_read_book6);
		StyleBookCoverView bookCover6 = (StyleBookCoverView) layout
				.findViewById(R.id.user_read_book_cover6);
		bookCover6.setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
		TextView bookName6 = (TextView) layout
				.findViewById(R.id.user_read_book_name6);

		// Only the first book name gets the extra 2dp line spacing.
		bookName1.setLineSpacing(AppUtil.dpToPxDensity(2f), 1.0F);

		// All slots start GONE so that unfilled ones stay hidden; with 4 pairs, slots 1 to 4
		// become visible and 5 and 6 stay gone.
		book1Layout.setVisibility(View.GONE);
		book2Layout.setVisibility(View.GONE);
		book3Layout.setVisibility(View.GONE);
		book4Layout.setVisibility(View.GONE);
		book5Layout.setVisibility(View.GONE);
		book6Layout.setVisibility(View.GONE);

		if (bookPairs != null && bookPairs.size() >= 1) {
			ProtocolData.BookPair bookPair = bookPairs.get(0);
			// Each cover is given the shared puller before its url is set.
			bookCover1.setDrawablePullover(drawablePullover);


			bookCover1.setImageUrl(bookPair.imgUrl);
			book1Layout.setVisibility(View.VISIBLE);
			bookName1.setText(bookPair.bookName);
			book1Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		if (bookPairs != null && bookPairs.size() >= 2) {
			ProtocolData.BookPair bookPair = bookPairs.get(1);

			book2Layout.setVisibility(View.VISIBLE);
			bookCover2.setDrawablePullover(drawablePullover);

			bookCover2.setImageUrl(bookPair.imgUrl);
			bookName2.setText(bookPair.bookName);
			book2Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		if (bookPairs != null && bookPairs.size() >= 3) {
			ProtocolData.BookPair bookPair = bookPairs.get(2);

			book3Layout.setVisibility(View.VISIBLE);
			bookCover3.setDrawablePullover(drawablePullover);

			bookCover3.setImageUrl(bookPair.imgUrl);
			bookName3.setText(bookPair.bookName);
			book3Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		if (bookPairs != null && bookPairs.size() >= 4) {
			ProtocolData.BookPair bookPair = bookPairs.get(3);

			book4Layout.setVisibility(View.VISIBLE);
			bookCover4.setDrawablePullover(drawablePullover);

			bookCover4.setImageUrl(bookPair.imgUrl);
			bookName4.setText(bookPair.bookName);
			book4Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		if (bookPairs != null && bookPairs.size() >= 5) {
			ProtocolData.BookPair bookPair = bookPairs.get(4);

			book5Layout.setVisibility(View.VISIBLE);
			bookCover5.setDrawablePullover(drawablePullover);

			bookCover5.setImageUrl(bookPair.imgUrl);
			bookName5.setText(bookPair.bookName);
			book5Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		if (bookPairs != null && bookPairs.size() >= 6) {
			ProtocolData.BookPair bookPair = bookPairs.get(5);

			book6Layout.setVisibility(View.VISIBLE);
			bookCover6.setDrawablePullover(drawablePullover);

			bookCover6.setImageUrl(bookPair.imgUrl);
			bookName6.setText(bookPair.bookName);
			book6Layout.setOnClickListener(new BookClickListener(bookPair));
		}
		return layout;
	}

	/**
	 * Holds the pair of one slot, so each book view opens its own book.
	 */
	private class BookClickListener implements View.OnClickListener {
		private ProtocolData.BookPair bookPair;

		public BookClickListener(ProtocolData.BookPair bookPair) {
			this.bookPair = bookPair;
		}

		@Override
		public void onClick(View v) {
 
			// Opens StyleActivity only when AppUtil.hasDelegateFlags passes for this view's hash
			// code and 1000; code_visit_url is built from 0 and the book id as text, and
			// PARAM_MODEL_CODE is 1.
			if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
					Bundle extras = new Bundle();
					extras.putString("code_visit_url",
							AppUtil.buildReadByteActionDefault(0,
									String.valueOf(bookPair.bookId)));
					extras.putInt("PARAM_MODEL_CODE", 1);
					Intent intent = new Intent(UserMessageActivity.this,
							StyleActivity.class);
					intent.putExtras(extras);
					UserMessageActivity.this.startActivity(intent);
			}

		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null data intent is ignored; an exit extra of true closes this screen through finish,
		// so the change result is still set.
		if(requestCode==REQUEST_CODE && data!=null){
			if(data.getBooleanExtra("exit", false)){
				finish();
			}
		}
	}

	/**
	 * Hides all eight icon views first, then loads url i into view i for at most eight entries;
	 * empty entries and a null array leave their views hidden.
	 */
	private void showVipStars(String[] imgUrls, ImageView[] imgVipViews) {
		// 恢复默认
		for (int i = 0; i < imgVipViews.length; i++) {
			imgVipViews[i].setVisibility(View.GONE);
		}

		if (imgUrls != null && imgUrls.length > 0) {
			for (int i = 0; i < imgUrls.length && i < 8; i++) {
				if (!TextUtils.isEmpty(imgUrls[i]))
					loadImage(imgVipViews[i], imgUrls[i]);
			}
		}
	}

	// Splits "<img src='...'/>" markup into the bare image urls
	private String[] splitImageUrls(String expImgHtml) {
		String[] expImgArr = null;
		if (!TextUtils.isEmpty(expImgHtml)) {
			// Splitting on the opening tag leaves a leading empty piece: "<img src='a.png'/><img
			// src='b.png'/>" gives "", "a.png'/>", "b.png'/>", and the loop below turns these into
			// "", "a.png", "b.png", so the first view stays hidden.
			expImgArr = expImgHtml.split("<img src='");
			// Only the first eight pieces are cleaned, matching the eight-view cap in
			// showVipStars.
			for (int i = 0; i < expImgArr.length && i < 8; i++) {
				if (!TextUtils.isEmpty(expImgArr[i])) {
					expImgArr[i] = expImgArr[i].replace("<img src='", "");
					expImgArr[i] = expImgArr[i].replace("'/>", "");
				}

			}
		}
		// Null when the markup is null or empty.
		return expImgArr;
	}

	private void loadImage(ImageView imageView, String imageUrl) {
		// Accepts bare urls or img markup alike; null becomes empty, and the view is made visible
		// only after a non-empty url is sent to the puller.
		imageUrl=TextUtils.isEmpty(imageUrl)?"":imageUrl.replace("<img src='", "").replace("'/>", "");
		if (imageView != null && !TextUtils.isEmpty(imageUrl)) {
			drawablePullover.pullForImageView(imageUrl, imageView);
			imageView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Runs after onCreate, so the saved follow state overrides the intent's FAVOTITE value and
		// the views already exist to be updated.
		isFavorite=savedInstanceState.getBoolean("userMessage_isFavorite", isFavorite);
		source=savedInstanceState.getInt("userMessage_source", 0);
		interestLayout.setSelected(isFavorite);
		followText.setText(getResources().getString(isFavorite ? R.string.cancel_interest : R.string.add_interest));
		followIcon.setSelected(isFavorite);
		followIcon.setBackgroundResource(isFavorite ? R.drawable.user_detial_followed_icon_selector : R.drawable.user_detial_unfollow_icon_selector);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the same two keys that onRestoreInstanceState reads back.
		outState.putBoolean("userMessage_isFavorite", isFavorite);
		outState.putInt("userMessage_source", source);
		super.onSaveInstanceState(outState);
	}
}
