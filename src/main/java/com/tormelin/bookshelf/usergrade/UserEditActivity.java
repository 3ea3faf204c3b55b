/*
 * Shows the signed-in user's account screen and lets the user change profile data or move to
 * related screens. readExtras loads the profile from the launching intent, initViews fills the
 * rows, and a single onClick switch handles row and icon clicks, mostly by opening another screen
 * for a result. onActivityResult matches the request codes declared here and writes the returned
 * values back into the shared fields (nickname, gender, address, avatar bytes, email, phone) and
 * their views. A new avatar goes from the gallery or camera, through the system crop screen, to
 * handleCropResult, which stores the bitmap in pendingBitmap and sets avatarChanged. On save,
 * UserEditTask runs only when the nickname, gender or that flag differ from the loaded values.
 * After a return from login, the whole profile is reloaded from the current session and initViews
 * runs again.
 */
package com.tormelin.bookshelf.usergrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.EventTracker;
import com.tormelin.R;
import com.tormelin.changdulib.log.LogUtil;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.SizeValue;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.share.ShareApiProvider;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.CreditActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;

import java.io.File;

/**
 * 个人信息编辑
 */
public class UserEditActivity extends BaseActivity implements View.OnClickListener
{

	private TextView nameView;
	private RoundedImageView headView;
	private TextView accountView;
	private ImageView genderIcon;
	private NavigationBar navigationBar;
	private View nameGenderView;
	private TextView paymentView;
	private TextView monticketView;
	private TextView rewardView;
	private TextView balanceView;
	private TextView emailView;
	private TextView expView;
	private TextView infoView;

	/**
	 * Created in onCreate and handed to UserEditTask on save.
	 */
	private Intent resultIntent;
	/**
	 * Gender currently chosen on screen. It stays -1 until initViews copies the clamped
	 * initialGender, and on save it is compared with initialGender.
	 */
	private int selectedGender = -1;
	/**
	 * Full cropped bitmap from the crop screen, sent to UserEditTask as the new avatar; the head
	 * view shows only a scaled copy. It is recycled in onDestroy.
	 */
	private Bitmap pendingBitmap;
	private IDrawablePullover drawablePuller;
	/**
	 * Kept so the camera and gallery clicks in onClick can dismiss the picker before they launch
	 * their own screen.
	 */
	private ChoiceDialog photoDialog;

	private final int genderMaleValue = 1;
	private final int genderFemaleValue = 2;

	private final String resultCodeKey = "resultState/code";

	private final int genderArrayRes = R.array.gender;// 性别数组资源

	ScrollView scrollView;

	private View hintView;
	private View changeView;
	private View bindView;

	/** 选择相册Intent的Request */
	public final static int GALLERY_REQUEST = 11;// 选择相册
	/** 选择照相机Intent的Request */
	public final static int CAMERA_REQUEST = 12;// 照相机
	/** 裁剪Intent的Request */
	public final static int CROP_REQUEST = 13;// 裁剪

	/**
	 * Set by handleCropResult and cleared on a login reload; on its own it makes isProfileChanged
	 * return true.
	 */
	private boolean avatarChanged = false;

	public static final int CODE_CHECK_REQUEST = -908767; // 福利兑换
	
	private static final int MAIL_REQUEST = 1010;
	private static final int PHONE_REQUEST = 1011;
	private static final int ADDRESS_REQUEST = 1012;
	private static final int LOGIN_REQUEST = 1100;

	
	public static final String IMG_EXTRA = "img";
	public static final String NAME_EXTRA = "name";
	public static final String GENDER_EXTRA = "gender";
	public static final String ACCOUNT_EXTRA = "account";
	public static final String MONEY_EXTRA = "money";
	public static final String GIFT_MONEY_EXTRA = "giftMoney";
	public static final String VIP_SCORE_EXTRA = "vipscore";
	public static final String VIP_LEVEL_EXTRA = "viplv";
	public static final String INFO_URL_EXTRA = "infoUrl";
	public static final String EMAIL_EXTRA = "eMail";
	public static final String FACEBOOK_EXTRA = "facebook";
	public static final String AUTO_ACCOUNT_EXTRA = "isAutoAccount ";
	public static final String EXP_LEVEL_EXTRA = "explv";
	public static final String USER_IMG_EXTRA = "userImg";
	public static final String PHONE_EXTRA = "phone";
	public static final String EXP_IMG_EXTRA = "expImg";
	public static final String PROVINCE_EXTRA = "province";
	public static final String CITY_EXTRA = "city";
	public static final String BIRTHDAY_EXTRA = "birthday";
	public static final String COUNTRY_EXTRA = "country";
	/**
	 * Base address of the personal assets page; if it is empty, that row shows a toast instead of
	 * opening a page.
	 */
	String featureUrl = AppConfig.personalAssetUrl;
	private ImageView vipIcon;
	private RelativeLayout messageRow;
	private RelativeLayout passwordRow;
	private RelativeLayout paymentRow;
	private RelativeLayout monticketRow;
	private RelativeLayout rewardRow;
	private RelativeLayout duibaRow;
	private RelativeLayout avatarRow;
	private ImageView emailIcon;
	private ImageView moreAvatarIcon;
	private ImageView resetPasswordIcon;
	private RelativeLayout perksCashRow;
	TextView facebookView;
	private RelativeLayout assetsRow;
	private RelativeLayout phoneRow;
	private ImageView phoneIcon;
	private TextView phoneView;
	private int money;
	private int giftMoney;
	private int vipScore;
	private int vipLevel;
	private String infoUrl;
	private String email;
	private String facebook;
	private boolean autoAccount;
	private int expLevel;
	private String userImgUrl;
	private String phone;
	private String expImgUrl;
	private String province;
	private String city;
	private String birthday;
	private String formattedBirthday;
	private String country;
	private String account;
	private String nickname;
	/**
	 * Gender as loaded, clamped into 0..2 by initViews; it is the reference value for detecting a
	 * gender change.
	 */
	private int initialGender = -1;

	private TextView changeUserView;

	/**
	 * Request code for PersonalEditActivity; onActivityResult matches it by its literal value
	 * 89456641.
	 */
	private final int personalEditRequest = 89456641;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The layout has to be set before readExtras, because readExtras looks up the change_user
		// view.
		setContentView(R.layout.edit_activity);

		resultIntent = new Intent();
		drawablePuller = DrawablePullerProvider.getInstance();
		// readExtras must come before initViews, which reads avatarSize, the avatar bytes and the
		// profile strings it sets.
		readExtras();
		initViews();
		bindClickListeners();

	}

	/**
	 * Looks up the change-account hint overlay and its two buttons; their clicks are handled in
	 * onClick under change_acount_hint, change and bind.
	 */
	private void bindClickListeners()
	{
		hintView = findViewById(R.id.change_acount_hint);
		changeView = findViewById(R.id.change);
		bindView = findViewById(R.id.bind);
		hintView.setOnClickListener(this);
		changeView.setOnClickListener(this);
		bindView.setOnClickListener(this);
	}

	/**
	 * 读取传递过来的数据
	 */
	private void readExtras()
	{
		// Avatar size is fixed at 46 by 46 here and used both for the head view layout and for
		// every bitmap scaled into it. The launching intent must carry extras: getExtras returns
		// null otherwise, and the calls below would throw. Keys that are missing come back as 0,
		// false or null.
		avatarSize = BitmapUtils.createSize(46, 46, 1);

		avatarBytes = getIntent().getExtras().getByteArray(IMG_EXTRA);
		nickname = getIntent().getExtras().getString(NAME_EXTRA);
		initialGender = getIntent().getExtras().getInt(GENDER_EXTRA);

		account = getIntent().getExtras().getString(ACCOUNT_EXTRA);
		money = getIntent().getExtras().getInt(MONEY_EXTRA);
		giftMoney = getIntent().getExtras().getInt(GIFT_MONEY_EXTRA);

		vipScore = getIntent().getExtras().getInt(VIP_SCORE_EXTRA);
		vipLevel = getIntent().getExtras().getInt(VIP_LEVEL_EXTRA);
		infoUrl = getIntent().getExtras().getString(INFO_URL_EXTRA);
		email = getIntent().getExtras().getString(EMAIL_EXTRA);
		facebook = getIntent().getExtras().getString(FACEBOOK_EXTRA);
		autoAccount = getIntent().getExtras()
				.getBoolean(AUTO_ACCOUNT_EXTRA);
		expLevel = getIntent().getExtras().getInt(EXP_LEVEL_EXTRA);
		userImgUrl = getIntent().getExtras().getString(USER_IMG_EXTRA);
		phone = getIntent().getExtras().getString(PHONE_EXTRA);
		expImgUrl = getIntent().getExtras().getString(EXP_IMG_EXTRA);
		province = getIntent().getExtras().getString(PROVINCE_EXTRA);
		city = getIntent().getExtras().getString(CITY_EXTRA);
		birthday = getIntent().getExtras().getString(BIRTHDAY_EXTRA);
		country = getIntent().getExtras().getString(COUNTRY_EXTRA);

		// Looked up here rather than in initViews, so it needs the content view set in onCreate.
		changeUserView = (TextView) findViewById(R.id.change_user);

	}

	/**
	 * Only three things decide the result: the trimmed nickname against the loaded one, the gender
	 * against initialGender, and the avatar flag. Example: loaded "Ann" with gender 2, then saved
	 * as "Ann" with gender 1, returns true. nickName must not be null, since equals is called on
	 * it.
	 */
	private boolean isProfileChanged(String nickName, int gender, String province,
			String city, String birthday)
	{
		if (!nickName.equals(nickname)||initialGender!= gender|| avatarChanged)
		{
			return true;
		}

		return false;
	}

	public String getAddr()
	{
		// Joins province and city with no separator, for example "Zhejiang" and "Hangzhou" give
		// "ZhejiangHangzhou". A null part is appended as the text "null".
		StringBuilder sb = new StringBuilder();
		sb.append(province).append(city);
		getResources().getString(R.string.user_no_setting);
		return sb.toString();
	}

	/**
	 * 初始化界面
	 */
	private void initViews()
	{

		// Runs once from onCreate and again after a login reload, so every view lookup, listener
		// and displayed value is assigned afresh each time.
		scrollView = (ScrollView) findViewById(R.id.edit_scrollview);
		
		navigationBar = (NavigationBar) findViewById(R.id.navigationBar);

		findViewById(R.id.main).setOnClickListener(this);
		findViewById(R.id.l_main).setOnClickListener(this);

		navigationBar.setTitle(getResources().getString(R.string.account_label));
		// The extra top-bar button is added only when debug logging is enabled in AppConfig.
		if (AppConfig.debugLogEnabled)
		{
			navigationBar.setUpRightView(null, getString(R.string.test_label),
					null, R.color.btn_topbar_text_selector, new UserEditClickListener(UserEditActivity.this));
		}
		// One resource flag controls the Facebook row and its divider together.
		boolean bindFaceBook = getResources().getBoolean(R.bool.bindFaceBook);
		View bindFacebookView = findViewById(R.id.rt_bind_fb);
		View bindFacebookDivider = findViewById(R.id.div_bind_fb);
		bindFacebookView.setVisibility(bindFaceBook ? View.VISIBLE : View.GONE);
		bindFacebookDivider.setVisibility(bindFaceBook ? View.VISIBLE
				: View.GONE);
		bindFacebookView.setOnClickListener(this);

		paymentRow = (RelativeLayout) findViewById(R.id.et_payment_rt);
		paymentRow.setOnClickListener(this);

		monticketRow = (RelativeLayout) findViewById(R.id.et_monticket_rt);
		monticketRow.setOnClickListener(this);

		rewardRow = (RelativeLayout) findViewById(R.id.et_reward_rt);
		rewardRow.setOnClickListener(this);

		/** 修改头像行 */
		avatarRow = (RelativeLayout) findViewById(R.id.et_avatar_rt);
		avatarRow.setOnClickListener(this);

		/** 账户 */
		accountView = (TextView) findViewById(R.id.tv_account);
		accountView.setText(account);

		/** 昵称 */
		nameView = (TextView) findViewById(R.id.et_name);
		nameGenderView = findViewById(R.id.name_gender);
		nameView.setText(nickname);
		nameView.setOnClickListener(this);

		/** 头像 */
		headView = (RoundedImageView) findViewById(R.id.iv_change_head);
		headView.setOval(true);// 保持为圆形

		vipIcon = (ImageView) findViewById(R.id.vip);

		// 设置头像尺寸
		ViewGroup.LayoutParams hp = headView.getLayoutParams();
		hp.height = avatarSize.height;
		hp.width = avatarSize.width;
		headView.setLayoutParams(hp);

		// 性别
		genderIcon = (ImageView) findViewById(R.id.gender);
		// Values outside 0..2 become 0, meaning no gender. For example, 5 becomes 0 and the icon
		// is cleared.
		if (initialGender > 2 || initialGender < 0)
		{
			initialGender = 0;
		}
		selectedGender = initialGender;
		if (initialGender != 0)
		{
			// The gender is mapped to an icon slot: 1 gives index 0 (sex_boy) and 2 gives index 1
			// (sex_girl). genderIconIndex also preselects the item in the gender dialog.
			genderIconIndex = initialGender - 1;
			genderIcon.setImageResource(genderIcons[genderIconIndex]);
		}
		else
		{
			genderIcon.setImageResource(0);
		}

		/** 设置邮箱地址 */
		emailView = (TextView) findViewById(R.id.tv_email);
		if (!TextUtils.isEmpty(email))
		{
			emailView.setText(email);
		}
		else
		{
			emailView.setText(getResources().getString(
					R.string.usergrade_edit_none_email));
		}
		emailView.setOnClickListener(this);

		/** 设置FB地址 */
		facebookView = (TextView) findViewById(R.id.tv_fb);
		// A bound Facebook account is shown only as a "bound" label, not as its identifier; the
		// same placeholder as for email marks an unbound account.
		if (!TextUtils.isEmpty(facebook))
		{
			facebookView.setText(getResources()
					.getString(R.string.binded));
		}
		else
		{
			facebookView.setText(getResources().getString(
					R.string.usergrade_edit_none_email));
		}
		facebookView.setOnClickListener(this);

		/** 添加修改邮箱的监听 */
		messageRow = (RelativeLayout) findViewById(R.id.rt_set_message);
		messageRow.setOnClickListener(this);

		/** 添加修改密码的监听 */
		passwordRow = (RelativeLayout) findViewById(R.id.rt_set_passward);
		passwordRow.setOnClickListener(this);

		emailIcon = (ImageView) findViewById(R.id.img_email);
		emailIcon.setOnClickListener(this);

		resetPasswordIcon = (ImageView) findViewById(R.id.img_reset_ps);
		resetPasswordIcon.setOnClickListener(this);

		paymentView = (TextView) findViewById(R.id.et_payment);
		paymentView.setOnClickListener(this);

		monticketView = (TextView) findViewById(R.id.et_monticket);
		monticketView.setOnClickListener(this);

		rewardView = (TextView) findViewById(R.id.et_reward);
		rewardView.setOnClickListener(this);

		// The full decoded image is used only to make the scaled copy, so it is recycled right
		// away and only the scaled bitmap stays on screen.
		if (avatarBytes != null)
		{
			Bitmap avatar = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
			/** 缩放头像 */
			Bitmap resized = AppUtil.scaleBitmap(avatar, avatarSize.width, avatarSize.height);
			if (avatar != null && !avatar.isRecycled())
			{
				avatar.recycle();
				avatar = null;
			}
			headView.setImageBitmap(resized);
		}

		// INVISIBLE rather than GONE keeps the space of the VIP badge in the layout when the user
		// is not VIP.
		vipIcon.setVisibility(UserSessionManager.getCurrentSession().isVip ? View.VISIBLE : View.INVISIBLE);
		headView.setOnClickListener(this);
		changeUserView.setOnClickListener(this);

		moreAvatarIcon = (ImageView) findViewById(R.id.more_avatar);
		moreAvatarIcon.setOnClickListener(this);

		// The unified charge entry is always hidden, yet it keeps its listener.
		View uniCharge = findViewById(R.id.et_uni_charge);
		uniCharge.setVisibility(View.GONE);
		uniCharge.setOnClickListener(this);

		duibaRow = (RelativeLayout) findViewById(R.id.rl_duiba);
		duibaRow.setOnClickListener(this);
		// A resource flag shows or hides the points-mall row and its divider together.
		boolean isShowDuiba = getResources().getBoolean(R.bool.show_dui_ba);
		duibaRow.setVisibility(isShowDuiba ? View.VISIBLE : View.GONE);
		findViewById(R.id.divider_duiba).setVisibility(
				isShowDuiba ? View.VISIBLE : View.GONE);

		// 福利兑换
		perksCashRow = (RelativeLayout) findViewById(R.id.perks_cash);
		perksCashRow.setOnClickListener(this);

		/** 个人资产 */
		assetsRow = (RelativeLayout) findViewById(R.id.personal_assets);
		assetsRow.setOnClickListener(this);

		/** 手机绑定 */
		phoneRow = (RelativeLayout) findViewById(R.id.rt_set_phone);
		phoneView = (TextView) findViewById(R.id.tv_phone);
		phoneIcon = (ImageView) findViewById(R.id.img_phone);
		phoneRow.setOnClickListener(this);
		phoneView.setOnClickListener(this);
		phoneIcon.setOnClickListener(this);
		// An empty phone shows the shared "none" placeholder; onResume later overwrites this text
		// from the session.
		if (TextUtils.isEmpty(phone))
		{
			phoneView.setText(getResources().getText(
					R.string.usergrade_edit_none_email));
		}
		else
		{
			phoneView.setText(phone);
		}
		/** 所在地 */
		if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city))
		{
			((TextView) findViewById(R.id.tv_life_addr)).setText(getAddr());
		}
		// Whether the phone-binding row appears is decided by a resource flag.
		boolean showBindPhone = getResources()
				.getBoolean(R.bool.show_bind_phone);
		phoneRow.setVisibility(showBindPhone ? View.VISIBLE : View.GONE);
		View bindPhoneDivider = findViewById(R.id.divider_bind_phone);
		bindPhoneDivider.setVisibility(isShowDuiba ? View.VISIBLE : View.GONE);

		// A null or empty birthday is kept as it is. Otherwise dashes, whitespace and colons are
		// stripped and the digits are compared as a number with 19000101. "1899-05-03" gives
		// 18990503, which is smaller, so the birthday is replaced by the fixed default.
		// "1985-07-20" gives 19850720 and is kept. Any other leftover character makes Long.valueOf
		// throw NumberFormatException.
		if (TextUtils.isEmpty(birthday))
		{
			formattedBirthday = birthday;
		}
		else
		{
			// 早于1900年的生日重置为默认值
			long selectedLong = Long.valueOf(birthday.replaceAll("[-\\s:]", ""));
			long rawLong = Long.valueOf("1900-01-01"
					.replaceAll("[-\\s:]", ""));
			if (selectedLong < rawLong)
			{
				birthday = "1990-01-01";
			}
			formattedBirthday = birthday;
		}
	}

	@Override
	public void onClick(View v)
	{
		// Clicks go through only when AppUtil.hasDelegateFlags accepts the view's hash code with
		// the value 1000; otherwise nothing happens.
		if (AppUtil.hasDelegateFlags(v.hashCode(), 1000))
		{
			switch (v.getId())
			{
				case R.id.right_view:

					// Save path. The keyboard is hidden and the nickname field's text is trimmed.
					AppUtil.hideKeyboard(UserEditActivity.this);
					String nickName = null;
					if(nameView != null && nameView.getText() != null && nameView.getText().toString() != null){
						nickName = nameView.getText().toString().trim();
					}
					// An empty nickname stops the save with a centred toast; nothing is sent.
					if ("".equals(nickName))
					{
						ToastUtils.showResAt(
								R.string.usergrade_edit_null_alert,
								Gravity.CENTER, 0);
					}
					else
					{

						// If something changed, UserEditTask gets the full cropped bitmap (null
						// when no new avatar was cropped) and the formatted birthday. If nothing
						// changed, the screen just closes without a network call.
						if (isProfileChanged(nickName,selectedGender,province, city, birthday))
						{

							UserEditTask task = new UserEditTask(
									UserEditActivity.this, resultIntent,
									pendingBitmap, nickName,
									selectedGender, province, city,
									formattedBirthday, country, true);
							task.execute();
						}
						else
						{

							finish();
						}

					}

					break;
				case R.id.ly_from_camera:
					// The picker dialog is closed first, so it does not stay behind the camera or
					// gallery screen.
					if (photoDialog != null)
					{
						photoDialog.dismiss();
					}
					try
					{
						// The current time is stored in ApplicationInit.launchTime and used to
						// name a .jpg in the external storage root, which is passed as the capture
						// output. CAMERA_REQUEST rebuilds the same path from the same field, so
						// the field must not change in between. If no camera app can be started, a
						// toast is shown.
						Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
						ApplicationInit.launchTime = System.currentTimeMillis();
						cameraIntent.putExtra("output",
								Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
										ApplicationInit.launchTime + ".jpg")));
						startActivityForResult(cameraIntent, CAMERA_REQUEST);
					} catch (Exception e)
					{
						LogUtil.log("$$$ No Camera.");
						ToastUtils.showResShort(R.string.tip_no_camera);
					}
					break;
				case R.id.ly_from_gallery:
					if (photoDialog != null)
					{
						photoDialog.dismiss();
					}
					try
					{
						// Picks any image from external media; the returned URI goes to cropImage.
						Intent galleryIntent = new Intent("android.intent.action.PICK", null);
						galleryIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(galleryIntent, GALLERY_REQUEST);
					} catch (Exception e)
					{
						LogUtil.log("$$$ No Gallery.");
						ToastUtils.showResShort(R.string.tip_no_gallery);
					}
					break;
				case R.id.et_avatar_rt:
				case R.id.more_avatar:
					// Opens the detailed profile editor with the current values. Its result
					// arrives under personalEditRequest and replaces avatar, nickname, gender,
					// birthday and address.
					Intent intent = new Intent(UserEditActivity.this,
							PersonalEditActivity.class);
					intent.putExtra(IMG_EXTRA, avatarBytes);
					intent.putExtra(NAME_EXTRA, nickname);
					intent.putExtra(GENDER_EXTRA, selectedGender);
					intent.putExtra(ACCOUNT_EXTRA, account);
					intent.putExtra(INFO_URL_EXTRA, infoUrl);
					intent.putExtra(INFO_URL_EXTRA, infoUrl);
					intent.putExtra(VIP_SCORE_EXTRA, vipScore);
					intent.putExtra(VIP_LEVEL_EXTRA, vipLevel);
					intent.putExtra(EXP_LEVEL_EXTRA, expLevel);
					intent.putExtra(EXP_IMG_EXTRA, expImgUrl);
					intent.putExtra(BIRTHDAY_EXTRA, birthday);
					intent.putExtra(COUNTRY_EXTRA, country);
					intent.putExtra(PROVINCE_EXTRA, province);
					intent.putExtra(CITY_EXTRA, city);
					intent.putExtra(USER_IMG_EXTRA, userImgUrl);
					startActivityForResult(intent, personalEditRequest);
					break;
				case R.id.iv_change_head:
				case R.id.vip:
					// The full-size head screen opens only when a head image URL is known.
					if (!TextUtils.isEmpty(userImgUrl))
					{
						Intent file = new Intent(this, UserHeadActivity.class);
						file.putExtra("head_url", userImgUrl);
						startActivity(file);
					}
					break;
				case R.id.rt_bind_fb:
				case R.id.tv_fb:
					shareToFacebook();

					break;
				// 增加修改邮箱的监听
				case R.id.img_email:
				case R.id.rt_set_message:
				case R.id.tv_email:

					openMailBinding();
					break;
				// 添加修改密码的监听
				case R.id.rt_set_passward:
				case R.id.img_reset_ps:

					// The reset-password screen uses MAIL_REQUEST, so its result goes through the
					// email branch. That branch changes the email text only if a non-empty email
					// comes back.
					Intent resetPsIntent = new Intent(this,
							ResetPasswardActivity.class);
					resetPsIntent.putExtra(ACCOUNT_EXTRA, account);
					resetPsIntent.putExtra(AUTO_ACCOUNT_EXTRA, autoAccount);

					startActivityForResult(resetPsIntent, MAIL_REQUEST);

					break;
				case R.id.rt_set_phone:
				case R.id.tv_phone:
				case R.id.img_phone:

					Intent phoneBindIntent = new Intent(this,
							PhoneBindingActivity.class);
					// The displayed phone text is passed on, so an unbound phone sends the
					// placeholder text.
					phoneBindIntent.putExtra(PHONE_EXTRA, phoneView.getText()
							.toString().trim());
					phoneBindIntent.putExtra(ACCOUNT_EXTRA, account);
					startActivityForResult(phoneBindIntent, PHONE_REQUEST);

					break;

				case R.id.personal_assets:
					// With no assets URL configured, a toast is shown and the method returns at
					// once.
					if (TextUtils.isEmpty(featureUrl))
					{
						ToastUtils.showShort(getResources().getString(
								R.string.no_feature));
						return;
					}
					EventTracker.trackEventValue(UserEditActivity.this, "51001",
							"账户中心_个人资产");
					Intent fIntent = new Intent(this,
							ShowInfoBrowserActivity.class);
					// Appends the current time as a "t" parameter, so every opening of the page
					// uses a different URL.
					fIntent.putExtra("code_visit_url", featureUrl + "&t="
							+ System.currentTimeMillis());
					startActivity(fIntent);
					break;
				
				// 福利兑换
				case R.id.perks_cash:
					EventTracker.trackEventValue(UserEditActivity.this, "51002",
							"账户中心_福利兑换");
					Intent codeIntent = new Intent(UserEditActivity.this,
							CodeCheckActivity.class);
					startActivityForResult(codeIntent, CODE_CHECK_REQUEST);
					break;
				
				// 进入兑吧
				case R.id.rl_duiba:
					openDuiba();
					break;
				case R.id.et_payment_rt:
				case R.id.et_payment:
					// 点数
					if (UserSessionManager.isLoggedIn())
					{
						MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
								MetaDetailHelper
										.getPersonalDataEntry(MetaDetail.Meta.payment),
								null);
					}
					else
					{
						startActivity(new Intent(UserEditActivity.this,
								UserLoginActivity.class));
					}
					break;
				case R.id.et_monticket_rt:
				case R.id.et_monticket:
					// 月票
					if (UserSessionManager.isLoggedIn())
					{
						MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
								MetaDetailHelper
										.getPersonalDataEntry(MetaDetail.Meta.ticket),
								null);
					}
					else
					{
						startActivity(new Intent(UserEditActivity.this,
								UserLoginActivity.class));
					}
					break;

				case R.id.et_reward_rt:
				case R.id.et_reward:
					// 打赏
					if (UserSessionManager.isLoggedIn())
					{
						MetaDetailHelper.toMetaDeatil(UserEditActivity.this,
								MetaDetailHelper
										.getPersonalDataEntry(MetaDetail.Meta.reward),
								null);
					}
					else
					{
						startActivity(new Intent(UserEditActivity.this,
								UserLoginActivity.class));
					}
					break;

				case R.id.change_user:

					// A resource flag decides what counts as a bound contact: the phone number
					// alone, or email and Facebook joined together. With none, the hint overlay
					// offers binding first. Otherwise login opens at once, and its result reloads
					// the profile.
					String emAndpn = "";
					if (getResources().getBoolean(R.bool.user_exit_check_phone)) {
						emAndpn = phone;
					}else {
						emAndpn = (email == null) ? "" : email;
						emAndpn += (facebook == null) ? "" : facebook;
					}
					if (TextUtils.isEmpty(emAndpn)) {
						showChangeHint();
					} else {
						startActivityForResult(new Intent(this,
								UserLoginActivity.class), LOGIN_REQUEST);
					}

					break;
				case R.id.change_acount_hint:
					hideChangeHint();
					break;
				case R.id.change:
					// Login is started for a result, so LOGIN_REQUEST reloads the screen; the hint
					// is hidden right away.
					startActivityForResult(new Intent(this,
							UserLoginActivity.class), LOGIN_REQUEST);
					hideChangeHint();

					break;
				case R.id.bind:

					// The same flag that shows the phone row picks phone binding or mail binding.
					// Either way the hint closes.
					boolean isShowBindPhone = getResources()
							.getBoolean(R.bool.show_bind_phone);
					if (isShowBindPhone)
					{
						// 打开手机绑定
						Intent binIntent = new Intent(this,
								PhoneBindingActivity.class);
						binIntent.putExtra(ACCOUNT_EXTRA, account);
						binIntent.putExtra(PHONE_EXTRA, phoneView.getText()
								.toString().trim());
						startActivity(binIntent);
					}
					else
					{
						openMailBinding();
					}

					hideChangeHint();
					break;

				// Gender Settings
				case R.id.et_gender_rt:
				case R.id.sp_gender:
					// Opens the dialog built in onCreateDialog for GENDER_DIALOG.
					showDialog(GENDER_DIALOG);
					break;
				case R.id.more_gender:
					showDialog(GENDER_DIALOG);
					break;
				case R.id.rt_life_addr:
				case R.id.tv_life_addr:
					// The address picker returns country, province and city under ADDRESS_REQUEST.
					Intent addrIntent = new Intent(this,
							UserProvinceCicyActicivity.class);
					addrIntent.putExtra(COUNTRY_EXTRA, country);
					addrIntent.putExtra(PROVINCE_EXTRA, province);
					addrIntent.putExtra(CITY_EXTRA, city);
					startActivityForResult(addrIntent, ADDRESS_REQUEST);
					break;
			}
		}
	}

	private void shareToFacebook()
	{
		// Requests the Facebook account info with code 901; the result reaches ShareGrantListener,
		// and onActivityResult passes every result to the share API first.
		ShareApiProvider.getShareApi(this).getPlatformInfo(this, 901, new ShareGrantListener(this));
	}

	private void openMailBinding()
	{
		// 打开绑定界面
		Intent intent = new Intent(this, MailBindingActivity.class);
		// Sends the displayed email text, which is the placeholder when no email is bound.
		intent.putExtra(EMAIL_EXTRA, emailView.getText().toString().trim());
		startActivityForResult(intent, MAIL_REQUEST);

	}

	public void showChangeHint()
	{
		hintView.setVisibility(View.VISIBLE);
	}

	public void hideChangeHint()
	{
		hintView.setVisibility(View.GONE);
	}

	/**
	 * 商城
	 */
	private void openDuiba()
	{

		// Logs the tracking event, shows a waiting view and asks the server, asynchronously, for
		// the login address of the points mall. NetWriter builds the address for request type
		// 50023, and DuibaLoginCallback handles the reply on the main looper.
		EventTracker.trackEventValue(UserEditActivity.this, "51003",
				"账户中心_积分商城");
		showWaiting(false, 1, true);
		NetDataLoader loader = new NetDataLoader(Looper.getMainLooper());
		int net_type = 50023;
		NetWriter netWriter = new NetWriter();
		String netAddress = netWriter.url(net_type);
		loader.fetchAsync(NetDataLoader.DataType.ACT, net_type, netAddress,
				ProtocolData.GetDuibaAutoLoginResponse.class, null, null,
				new DuibaLoginCallback(this), true);
	}

	@Override
	protected void onResume()
	{
		// Runs every time the screen comes back, so VIP state and phone follow the current
		// session. A stored phone equal to the placeholder text counts as no phone.
		vipIcon.setVisibility(UserSessionManager.getCurrentSession().isVip ? View.VISIBLE : View.INVISIBLE);
		if(!TextUtils.isEmpty(UserSessionManager.getCurrentSession().getPhone())
				&& !UserSessionManager.getCurrentSession().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))){
			phoneView.setText(UserSessionManager.getCurrentSession().getPhone());
		}else{
			phoneView.setText(getResources().getText(
					R.string.usergrade_edit_none_email));
		}

		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		// The drawable loader is released and set to null, so loadAvatar skips any later request.
		if (drawablePuller != null)
		{
			drawablePuller.releaseHolderCache();
			drawablePuller.releaseResource();
			drawablePuller.destroy();
			drawablePuller = null;
		}

		// The bitmap kept for upload is recycled only if it has not been recycled yet.
		if (pendingBitmap != null && !pendingBitmap.isRecycled())
		{
			pendingBitmap.recycle();
			pendingBitmap = null;
		}
		super.onDestroy();
		CreditActivity.webViewListener = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// Every result goes to the share API first, so the Facebook authorisation can complete
		// whatever the request code.
		ShareApiProvider.getShareApi(this).onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{

			case 1:
				// 返回昵称
				if (data != null)
				{
					String tv = data.getExtras().getString(NAME_EXTRA);
					nameView.setText(tv);
				}
				break;
			// Result of PersonalEditActivity. The avatar is replaced only when a "data" byte array
			// is returned. Every other field is overwritten from the extras even if a key is
			// missing, so it becomes null or 0.
			case 89456641:
				if (data != null)
				{
					Bundle extras = data.getExtras();

					if (extras.containsKey("data"))
					{
						byte[] imgs = extras.getByteArray("data");

						if (imgs != null)
						{
							avatarBytes = imgs;
							Bitmap avatar = BitmapFactory.decodeByteArray(avatarBytes, 0, avatarBytes.length);
							/** 缩放头像 */
							Bitmap resized = AppUtil.scaleBitmap(avatar, avatarSize.width, avatarSize.height);
							if (avatar != null && !avatar.isRecycled())
							{
								avatar.recycle();
								avatar = null;
							}
							headView.setImageBitmap(resized);
						}
					}

					nickname = extras.getString(NAME_EXTRA);
					nameView.setText(nickname);
					nameGenderView.requestLayout();
					selectedGender = extras.getInt(GENDER_EXTRA);
					birthday = extras.getString(BIRTHDAY_EXTRA);
					formattedBirthday = birthday;
					province = extras.getString(PROVINCE_EXTRA);
					city = extras.getString(CITY_EXTRA);
					country = extras.getString(COUNTRY_EXTRA);
					// 0 shows the first icon here. An out-of-range gender makes the array index
					// throw, and the catch falls back to the first icon. For example, 3 gives
					// index 2, which is out of bounds, so sex_boy is shown.
					try
					{
						if (selectedGender != 0 )
						{
							genderIconIndex = selectedGender - 1;
							genderIcon.setImageResource(genderIcons[genderIconIndex]);
							
						}
						else
						{
							genderIcon.setImageResource(genderIcons[0]);
						}

					} catch ( Throwable e)
					{
						genderIcon.setImageResource(genderIcons[0]);
					}
				}
				break;
			
			case ADDRESS_REQUEST:
				if (data != null)
				{
					// The address view is refreshed from the joined province and city.
					country = data.getStringExtra(COUNTRY_EXTRA);
					province = data.getStringExtra(PROVINCE_EXTRA);
					city = data.getStringExtra(CITY_EXTRA);
					((TextView) findViewById(R.id.tv_life_addr)).setText(getAddr());
				}
				break;
			case GALLERY_REQUEST:
				if (data != null)
				{
					cropImage(data.getData());
				}
				break;
			case CAMERA_REQUEST:
				// A launchTime of 0 means no capture was started. The file check covers a
				// cancelled capture that wrote nothing.
				if (ApplicationInit.launchTime != 0L)
				{
					File f = new File(Environment.getExternalStorageDirectory(),
							ApplicationInit.launchTime + ".jpg");
					if (f.exists())
					{
						cropImage(Uri.fromFile(f));
					}
				}
				break;
			case CROP_REQUEST:
				if (data != null)
				{
					// The crop screen returns the bitmap in its extras, as cropImage asks.
					handleCropResult(data);
				}
				break;
			case MAIL_REQUEST:
				// 返回邮箱
				if (data != null)
				{
					String email = data.getExtras().getString(EMAIL_EXTRA);
					if (!TextUtils.isEmpty(email))
					{
						emailView.setText(email);
					}
				}
				break;
			// The phone is read from the session rather than from the returned intent, because the
			// binding screen updates the session.
			case PHONE_REQUEST:
				if (data != null)
				{
					if(!TextUtils.isEmpty(UserSessionManager.getCurrentSession().getPhone()) 
							&& !UserSessionManager.getCurrentSession().getPhone().equals(getResources().getString(R.string.usergrade_edit_none_email))){
						phoneView.setText(UserSessionManager.getCurrentSession().getPhone());
					}else{
						phoneView.setText(getResources().getText(
								R.string.usergrade_edit_none_email));
					}
				}
				break;
			case LOGIN_REQUEST:
				// Both OK and cancelled reload the profile from the session, so backing out of
				// login still refreshes the screen.
				if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
					UserInfo2 userInfo = UserSessionManager.getCurrentSession();
					// Catalog cache is cleared only when the account changed across the login.
					if(!account.equals(userInfo.getAccount())) {// 与登录前的账号不同，则清空缓存
						FileUtils2.clearCatalogCache();
					}
					account = userInfo.getAccount();
					nickname = userInfo.getNickName();
					initialGender = userInfo.getSex();
					money = userInfo.getMoney();
					giftMoney = userInfo.getGiftMoney();

					vipScore = userInfo.getRank();
					vipLevel = userInfo.getVipLv();
					infoUrl = userInfo.getInfoUrl();
					email = userInfo.getEMail();
					autoAccount = userInfo.isAutoAccount();
					expLevel = userInfo.getExpLv();
					userImgUrl = stripUrlParams(userInfo.getUserHeadImg());
					phone = userInfo.getPhone();
					expImgUrl = userInfo.getExpImg();
					province = userInfo.getProvince();
					city = userInfo.getCity();
					birthday = userInfo.getBirthday();
					country = userInfo.getCountry();
					
					// The old avatar bytes and the change flag are dropped, so a later save does
					// not count the previous account's avatar.
					avatarBytes = null;
					avatarChanged = false;
					
					facebook = userInfo.facebook;
					
					// The avatar loads from the network, and initViews then rebuilds every row.
					// Because avatarBytes is now null, initViews leaves the head image alone.
					loadAvatar(headView,userInfo.getUserHeadImg());
					initViews();
					// When the session's pending flag is set and consumed, the page scrolls back
					// to the top after 300 ms.
					if (userInfo.consumePendingFlag() && scrollView != null) {
						scrollView.postDelayed(new ScrollToTopRunnable(
								this), 300);
					}

				}

				break;

		}

	}

	private void loadAvatar(ImageView avatar,String url)
	{
		// Stripped URL, default big avatar as placeholder; AvatarPullCallback puts the result into
		// the given view.
		if (avatar != null && drawablePuller != null)
		{
			String h = stripUrlParams(url);
			drawablePuller.pullDrawable(this, h,
					R.drawable.default_big_avatar, 0, 0,
					new AvatarPullCallback(UserEditActivity.this, avatar));
		}
	}

	/**
	 * 获取真实头像链接地址
	 */
	private String stripUrlParams(String content)
	{
		String real = content;
		if (!TextUtils.isEmpty(real))
		{
			int index1 = real.indexOf("?");
			int index2 = real.indexOf(",", index1);
			if (index1 > 0 && index2 > 0)
			{
				real = real.substring(0, index2);
			}
		}
		return real;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back and menu are consumed while the hint overlay is visible, so the first press only
		// closes it.
		boolean ret = true;
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (hintView != null && hintView.getVisibility() == View.VISIBLE)
				{
					hideChangeHint();
				}
				else
				{
					finish();
				}
				break;
			case KeyEvent.KEYCODE_MENU:
				// Unlike the back branch, this reads hintView with no null check, so
				// bindClickListeners must have run.
				if (hintView.getVisibility() == View.VISIBLE)
				{
					hideChangeHint();
				}
				else
				{
					ret = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				ret = super.onKeyDown(keyCode, event);
				break;
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent)
	{
		motionEvent.getAction();
		// Every touch goes on to the default dispatch unchanged.
		return super.dispatchTouchEvent(motionEvent);
	}

	/**
	 * Handle the result of croping a picture
	 */
	private void handleCropResult(Intent data)
	{
		// Needs the crop result's "data" extra. The full bitmap is kept in pendingBitmap for
		// upload and a scaled copy is shown. avatarChanged is set whenever the key is present,
		// even if the bitmap in it is null.
		Bitmap photo = null;
		Bundle extras = data.getExtras();
		if (extras != null && extras.containsKey("data"))
		{
			photo = extras.getParcelable("data");
			if (photo != null)
			{
				pendingBitmap = photo;
				photo = Bitmap.createScaledBitmap(photo, avatarSize.width,
						avatarSize.height, true);

				headView.setImageBitmap(photo);
			}
			avatarChanged = true;
		}
	}

	private void cropImage(Uri data)
	{
		try
		{
			// Asks the system crop screen for a square 1:1 crop of 360 by 360 and for the bitmap
			// back in the result (return-data). handleCropResult depends on that. If no crop app
			// exists, the error toast is shown.
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(data, "image/*");
			intent.putExtra("crop", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 360);
			intent.putExtra("outputY", 360);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, CROP_REQUEST);
		} catch (Exception e)
		{
			LogUtil.log("$$$ No Gallery.");
			ToastUtils.showResShort(R.string.tip_no_gallery);
		}
	}

	/**
	 * Dialog id passed to showDialog; 2 is the id of the photo picker.
	 */
	private static final int GENDER_DIALOG = 1;// 显示对话框

	/**
	 * Shared by the icon code and the gender dialog, where it selects the preselected item.
	 */
	private int genderIconIndex;
	private int[] genderIcons = new int[] { R.drawable.sex_boy,
			R.drawable.sex_girl };

	/**
	 * Options of the photo picker; their clicks are handled in onClick as ly_from_gallery and
	 * ly_from_camera.
	 */
	private LinearLayout galleryOption;
	private LinearLayout cameraOption;

	/**
	 * Builds a dialog for each id: a single-choice gender list, or the photo picker. Any other id
	 * returns null.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		ChoiceDialog dialog = null;
		switch (id)
		{
			// 性别设置
			case GENDER_DIALOG:
				dialog = new ChoiceDialog.Builder(this)
						.setTitle(mContext
								.getString(R.string.usergrade_edit_gender))
						.setSingleChoiceItems(genderArrayRes, genderIconIndex,
								new DismissDialogListener(this))
						.setNegativeButton(R.string.cancel, new CancelDialogListener(this)).create();
				break;

			// The picker is also stored in photoDialog, so the option clicks can dismiss it.
			case 2:
				View view = getLayoutInflater().inflate(
						R.layout.dialog_pick_photo, null);
				galleryOption = (LinearLayout) view
						.findViewById(R.id.ly_from_gallery);
				cameraOption = (LinearLayout) view
						.findViewById(R.id.ly_from_camera);
				
				galleryOption.setOnClickListener(this);
				cameraOption.setOnClickListener(this);
				photoDialog = new ChoiceDialog.Builder(this)
						.setTitle(getString(R.string.usergrade_photo))
						.setView(view)
						.setNegativeButton(getString(R.string.cancel), new CloseDialogListener(this))
						.create();
				// The picker stays open on outside touches and closes only through cancel or an
				// option.
				photoDialog.setCanceledOnTouchOutside(false);
				dialog = photoDialog;
				break;
		}
		return dialog;
	}

	/**
	 * Set in readExtras before any view uses it.
	 */
	private SizeValue avatarSize;
	/**
	 * Raw avatar image bytes, from the launching intent or PersonalEditActivity; they are passed
	 * back to that editor. Set to null after a login reload.
	 */
	byte[] avatarBytes;

}
