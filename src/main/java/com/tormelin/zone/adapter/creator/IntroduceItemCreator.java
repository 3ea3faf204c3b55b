/*
 * Builds and binds the introduction row of a detail list: cover images, title, subtitle, a link or
 * inline HTML web view, a voice preview with seek bar, and introduction text that can be
 * collapsed. getView builds the view tree once for each convertView, keeps its children in
 * ItemHolder, and then calls bindData, which fills them from the item's first child cast to
 * PortalItem_Style5. Expand state lives on the creator in expanded and collapsed, and on each item
 * in the extras flag item_show_extend. The click listeners in this package call back into
 * toggleExpand or read the static player, voiceIcon, handler and progressUpdater fields.
 */
package com.tormelin.zone.adapter.creator;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Layout.Alignment;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewStub;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.SuperWebView;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.StyleBookCoverView;
import com.ralmetix.util.SslErrorPolicy;

import java.util.List;

public class IntroduceItemCreator extends
		AbstractItemCreator<FormChildItem> {
	/**
	 * Static, so every creator shares one MediaPlayer; VoicePlayClickListener creates it and
	 * treats null as "nothing loaded".
	 */
	public static MediaPlayer player = null;
	ProtocolData.PortalItem_Style5 style;
	Drawable voiceIcon;
	Context context;
	/**
	 * Set to the bound holder's seek bar by bindData, and only when the item has a voice address.
	 */
	public SeekBar seekBar;
	/**
	 * Static: bindData points it at the voice title view of the most recent item bound with a
	 * voice address.
	 */
	public static TextView currentVoiceTitle;
	private IDrawablePullover pullover;
	private Drawable pendingIcon;
	/**
	 * The item bound last, compared by reference in getView and bindData so that the same item is
	 * not bound twice.
	 */
	private FormChildItem item;
	private static final String TAG = "WinMsgItemCreator";
	/**
	 * Passed to ViewHelper.wrapLineHeight together with the inline HTML that the web view shows.
	 */
	private static final int CHAR_LIMIT = 27;
	/**
	 * toggleExpand keeps it opposite to expanded, and bindData reads it to pick the introduction's
	 * line limit when a row is bound again.
	 */
	private boolean collapsed = true;// 折叠样式
	private long pressStartTime = 0;
	private long pressEndTime = 0;
	private long lastTapTime = 0;
	private long lastUpdateTime = 0;
	boolean expanded = false;
	/**
	 * Read from the introduction view when the tree is built; below SDK 21 it is added to the
	 * extend button's bottom margin.
	 */
	private int lineSpacingExtra = 0;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the creator;
	 * onPrepared posts progressUpdater to it.
	 */
	Handler handler = new Handler();
	Runnable progressUpdater = new ProgressUpdater(this);
	private SeekBar.OnSeekBarChangeListener seekListener = new VoiceSeekListener(this);
	private View.OnClickListener introImgClickListener = new ComicImageClickListener(this);

	@Override
	@SuppressLint("NewApi")
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem item, View convertView, ViewGroup parent) {
		// Rebinding is skipped when the same item is passed again with a view, so repeated getView
		// calls for one row do no work.
		if (this.item != item || convertView == null) {
			this.item = item;
			// The item's first child must be a PortalItem_Style5; an empty children list or
			// another type throws here.
			style = (ProtocolData.PortalItem_Style5) this.item.children.get(0);
			ItemHolder holder = null;
			// A recycled view built by this method carries its holder as its tag and is reused as
			// is; any other view, or none, gets a new tree below.
			if (convertView != null
					&& convertView.getTag() instanceof com.tormelin.zone.adapter.creator.ItemHolder) {
				holder = (ItemHolder) convertView.getTag();
			} else {
				holder = new ItemHolder();
				int padding = AppUtil.dpToPx(15.0f);
				int margin = AppUtil.dpToPx(10.0f);
				LinearLayout root = new LinearLayout(context);
				convertView = root;
				android.widget.LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				root.setOrientation(LinearLayout.VERTICAL);
				// 封面图片
				View top = LayoutInflater.from(context).inflate(
						R.layout.cartoon_detail_introce_img, root);
				holder.imgsLayout = (LinearLayout) top
						.findViewById(R.id.introceImgs);
				List<ProtocolData.PortalItem_Style5_Img> imgs = style.IntroceImg;// 封面
				holder.covers [0]= (StyleBookCoverView) top.findViewById(R.id.introce_img1);
				holder.covers[1]= (StyleBookCoverView) top.findViewById(R.id.introce_img2);
				holder.covers[2]= (StyleBookCoverView) top.findViewById(R.id.introce_img3);
					// These visibilities are provisional: bindData sets them again through
					// bindCovers for each item.
					holder.imgsLayout.setVisibility(imgs.isEmpty() ? View.GONE : View.VISIBLE);
				if(imgs.size()>=3){
					holder.covers[0].setVisibility(View.VISIBLE);
					holder.covers[1].setVisibility(View.VISIBLE);
					holder.covers[2].setVisibility(View.VISIBLE);
				}else if(imgs.size()==2){
					holder.covers[0].setVisibility(View.VISIBLE);
					holder.covers[1].setVisibility(View.VISIBLE);
					holder.covers[2].setVisibility(View.INVISIBLE);
				}else if(imgs.size()==1){
					holder.covers[0].setVisibility(View.VISIBLE);
					holder.covers[1].setVisibility(View.INVISIBLE);
					holder.covers[2].setVisibility(View.INVISIBLE);
				}
				// context is assigned only when a new tree is built; bindCovers and the voice
				// listener read it later.
				this.context=context;
				// All three slots share one click listener, whatever their visibility.
				for(int i =holder.covers.length-1;i>=0;i--){
					holder.covers[i].setOnClickListener(introImgClickListener);
				}
				// 内容
				RelativeLayout bottom = new RelativeLayout(context);
				LinearLayout contentLayout = new LinearLayout(context);
				contentLayout.setOrientation(LinearLayout.VERTICAL);

				// 标题
				TextView labelView = new TextView(context);
				labelView.setTextColor(context.getResources().getColor(
						R.color.uniform_black));
				labelView.setTextSize(22F);
				LinearLayout.LayoutParams labelViewParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				labelViewParams.topMargin = margin;
				contentLayout.addView(labelView, labelViewParams);
				holder.titleView = labelView;

				// 子标题
				TextView subscribeView = new TextView(context);
				subscribeView.setTextColor(context.getResources().getColor(
						R.color.uniform_light_gray));
				subscribeView.setTextSize(14F);
				subscribeView.setEllipsize(TruncateAt.END);
				subscribeView.setSingleLine();
				android.widget.LinearLayout.LayoutParams subParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				contentLayout.addView(subscribeView, subParams);
				holder.subTitleView = subscribeView;

				// titleParams holds the subtitle's params; bindData sets its top margin to 10dp
				// when there is no title and 2dp otherwise.
				holder.titleParams = subParams;

				// 链接跳转
				TextView linkView = new TextView(context);
				linkView.setGravity(Gravity.CENTER);
				linkView.setTextSize(18F);
				linkView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
				linkView.getPaint().setAntiAlias(true);
				linkView.setTextColor(context.getResources().getColor(
						R.color.online_search_color));
				LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				linkParams.gravity=Gravity.CENTER;
				linkParams.topMargin=20;
				linkParams.bottomMargin=20;
				contentLayout.addView(linkView, linkParams);
				linkView.setOnClickListener(new UrlClickListener(this,context));
				holder.linkView = linkView;
				
				int p2 = AppUtil.dpToPx(2f);
				contentLayout.setPadding(AppUtil.dpToPx(6f), p2, p2, p2);
				contentLayout.setMinimumHeight(13);

				// The web view is inflated later, and only for items whose HTML has no href, so
				// rows that never need it build no WebView.
				final ViewStub webViewStub = new ViewStub(context);
				webViewStub.setLayoutResource(R.layout.superwebviewlayout);
				contentLayout.addView(webViewStub, new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				// The title view's tag holds the stub until bindData inflates it and clears the
				// tag; the tag is not free for other data.
				holder.titleView.setTag(webViewStub);
				int p3 = AppUtil.dpToPx(13f);
				float lineSpacing = TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 3, context.getResources()
								.getDisplayMetrics());
				// This replaces the padding set a few lines above: 13dp on the left, 13 px on the
				// right, 0 on top, 5dp at the bottom.
				contentLayout.setPadding(p3, 0, 13,
						AppUtil.dpToPxDensity(5f));
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				linkParams.gravity=Gravity.RIGHT;
				RelativeLayout voice=new RelativeLayout(context);//语音预读布局
				voice.setBackgroundResource(R.color.white);//白色背景颜色
				LinearLayout.LayoutParams voiceParams=new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				voiceParams.gravity=Gravity.CENTER_HORIZONTAL;
				voiceParams.topMargin=20;
				voiceParams.leftMargin=10;
				voiceParams.rightMargin=10;
				voice.setLayoutParams(voiceParams);
				//语音预读标题
				TextView voiceTitle = new TextView(context);
				voiceIcon = context.getResources().getDrawable(R.drawable.play_voice);
				// 必须设置图片大小，否则不显示
				voiceIcon.setBounds(0, 0, voiceIcon.getMinimumWidth(),
						voiceIcon.getMinimumHeight());
				voiceTitle.setSingleLine(true);
				voiceTitle.setEllipsize(TextUtils.TruncateAt.END);
				voiceTitle.setCompoundDrawables(voiceIcon, null, null, null);
				voiceTitle.setCompoundDrawablePadding(10);
				voiceTitle.setBackgroundColor(context.getResources().getColor(R.color.alpha_white));
				voiceTitle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				voiceTitle.setTextSize(14F);
				voiceTitle.getPaint().setAntiAlias(true);
				voiceTitle.setTextColor(context.getResources().getColor(
						R.color.uniform_black));
				TextView voiceTime=new TextView(context);//语音预读时间
				voiceTime.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				voiceTime.setTextSize(14F);
				// The id ties the two views together: the title's LEFT_OF rule uses id 1, so a
				// long title stops before the duration text.
				voiceTime.setId(1);
				voiceTime.getPaint().setAntiAlias(true);
				voiceTime.setTextColor(context.getResources().getColor(
						R.color.voicetime_color));
				RelativeLayout.LayoutParams voiceTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				voiceTitleParams.addRule(RelativeLayout.LEFT_OF, 1);
				voiceTitleParams.leftMargin=20;
				voiceTitleParams.topMargin=22;
				voiceTitleParams.bottomMargin=22;
				voiceTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				voiceTitleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				RelativeLayout.LayoutParams voiceTimeParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				voiceTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				voiceTimeParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				voiceTimeParams.rightMargin=20;
				voiceTimeParams.topMargin=22;
				voiceTimeParams.bottomMargin=22;
				voice.addView(voiceTitle, voiceTitleParams);
				voice.addView(voiceTime, voiceTimeParams);
				contentLayout.addView(voice);
				holder.voiceTitleView = voiceTitle;
				holder.voiceTimeView = voiceTime;
				holder.voiceLayout = voice;

				// 进度条
				LinearLayout.LayoutParams seekBarParams = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 10);
				seekBarParams.leftMargin = 10;
				seekBarParams.rightMargin = 10;
				SeekBar seekBar = new SeekBar(context);
				seekBar.setMinimumHeight(4);
				seekBar.setScrollBarStyle(R.style.SeekbarStyle);
				Drawable progressDrawable = context.getResources().getDrawable(
						R.drawable.voice_seekbar);
				Drawable background = context.getResources().getDrawable(
						R.drawable.seekbar_thumb);
				seekBar.setThumb(background);
				seekBar.setProgressDrawable(progressDrawable);
				contentLayout.addView(seekBar, seekBarParams);
				holder.voiceSeekBar = seekBar;

				// 简介内容
				TextView introView = null;
				// If building the introduction view throws, introView stays null and the
				// getLineSpacingExtra call below throws.
				try {
					introView = new TextView(context);
					introView.setTextColor(context.getResources().getColor(
							R.color.uniform_text_21));
					introView.setTextSize(12F);
					introView.setEllipsize(TruncateAt.END);
					introView.setLineSpacing(lineSpacing, 1.2f);
					contentLayout.addView(introView, params);
				} catch (Exception e) {
					e.printStackTrace();
				}
				holder.introView = introView;
				holder.introParams = params;

				// 展开按钮
				ImageView extendButton = new ImageView(context);
				extendButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				Drawable drawable = context.getResources().getDrawable(
						R.drawable.icon_extend_new);
				extendButton.setImageDrawable(drawable);
				// The button starts out GONE; bindData decides whether it is visible by measuring
				// the text against maxRows.
				extendButton.setOnClickListener(new ExpandClickListener(this,introView));
				extendButton.setVisibility(View.GONE);
				try{
				// getLineSpacingExtra exists only from API 16, so older platforms throw
				// NoSuchMethodError and the extra is taken as 0.
				lineSpacingExtra = (int) introView.getLineSpacingExtra();
				}catch(NoSuchMethodError e){e.printStackTrace();
				lineSpacingExtra = 0;}
				// The button is made exactly one text line tall, so it sits level with the
				// introduction's last line.
				final int height=introView.getLineHeight();
				// The extend button's ALIGN_RIGHT and ALIGN_BOTTOM rules point at this id, which
				// pins the button to the content's bottom-right corner.
				contentLayout.setId(123456);
				RelativeLayout.LayoutParams contentLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams extendButtonParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, height);
				extendButtonParams.addRule(RelativeLayout.ALIGN_RIGHT,123456);
				extendButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM,123456);//与内容布局底部对齐
				extendButtonParams.rightMargin=p3/3;
				// Below SDK 21 the bottom margin also adds the line spacing extra, so the button
				// lines up with the last line of text rather than with the spacing under it.
				if(Build.VERSION.SDK_INT<21){
					extendButtonParams.bottomMargin=AppUtil.dpToPxDensity(5f)+lineSpacingExtra;
				}else{
					extendButtonParams.bottomMargin=AppUtil.dpToPxDensity(5f);
				}
				
				
				bottom.addView(contentLayout,contentLayoutParams);
				bottom.addView(extendButton,extendButtonParams);
				holder.extendButton = extendButton;
				// Taps on the whole content area are forwarded to the extend button;
				// ForwardClickListener ignores them while the button is not visible.
				contentLayout.setOnClickListener(new ForwardClickListener(this,extendButton));
				holder.contentLayout = contentLayout;
				root.addView(bottom, rootParams);
				convertView.setTag(holder);
			}
			// Cleared so that bindData, which also checks this.item, does not skip binding.
			this.item = null;
			bindData(holder, item, pullover, context);
		}
		return convertView;
	}

	/**
	 * 显示/隐藏更多内容
	 * 
	 * @param v
	 * @param introView
	 */
	void toggleExpand(View v, TextView introView) {
		// v is the extend button; bindData sets its tag to the bound FormChildItem, so a button
		// that was never bound has no item here.
		FormChildItem item = (FormChildItem) v.getTag();
		ImageView extendView = (ImageView) v;
		ProtocolData.PortalItem_Style5 style = (ProtocolData.PortalItem_Style5) item.children
				.get(0);
		if (item != null) {
			// Records in the item's extras that the button has been used; while the flag is false,
			// bindData no longer hides the button by default.
			setShowExtend(item, false);
		}
		if (introView != null) {
			expanded = !expanded;
			collapsed = expanded == true ? false : true;
			// Collapsing restores style.maxRows as it stands, while bindData treats a maxRows of 0
			// or less as unlimited.
			introView.setMaxLines(expanded ? Integer.MAX_VALUE : style.maxRows);
			RelativeLayout.LayoutParams params=(android.widget.RelativeLayout.LayoutParams) extendView.getLayoutParams();
			int bottomMargin=Build.VERSION.SDK_INT<21?lineSpacingExtra:0;
			// Expanded rows get a margin of 0. For collapsed rows on SDK 19 with lineSpacingExtra
			// 6, if dpToPxDensity(5f) gives 10, the margin is 6 + 10 = 16, which matches the
			// margin set in getView.
			params.bottomMargin=expanded?0:bottomMargin+AppUtil.dpToPxDensity(5f);
			extendView.setImageResource(expanded ? R.drawable.icon_retract_new
					: R.drawable.icon_extend_new);
			extendView.setLayoutParams(params);
		}
	}

	protected void bindData(ItemHolder holder, FormChildItem item,
			IDrawablePullover pullover, Context context) {
		int padding = AppUtil.dpToPx(15.0f);
		int margin = AppUtil.dpToPx(10.0f);
		// Returns without doing anything when this item is already bound; getView clears this.item
		// first so that a new view is always filled.
		if (this.item != item) {
			this.item = item;
			// Read before binding; true (the default) hides the extend button unless the
			// introduction check below shows it.
			boolean showExtend = isShowExtend(this.item);
			ProtocolData.PortalItem_Style5 style = (ProtocolData.PortalItem_Style5) this.item.children
					.get(0);
			// 根据标题是否为空调整子标题间距
			holder.titleParams.topMargin = AppUtil.dpToPx(TextUtils.isEmpty(style.title) ? 10f : 2f);
			// The introduction sits 10dp below the covers when both title and subtitle are empty,
			// and 4dp below the text otherwise.
			int introTopMargin = (TextUtils.isEmpty(style.title) && TextUtils
					.isEmpty(style.subTitle)) ? margin
					: AppUtil.dpToPx(4.0f);
			// 封面
			List<ProtocolData.PortalItem_Style5_Img> imgs = style.IntroceImg;
			this.pullover = DrawablePullerProvider.getInstance();
			holder.bindCovers(imgs);
			//标题
			boolean showLabel = !TextUtils.isEmpty(style.title);
			holder.titleView.setVisibility(showLabel ? View.VISIBLE : View.GONE);
			if (showLabel) {
				holder.titleView.setText(style.title);
			}
			//标题下描述
			boolean showSub = !TextUtils.isEmpty(style.subTitle);
			holder.subTitleView.setVisibility(showSub ? View.VISIBLE : View.GONE);
			if (showSub) {
				holder.subTitleView.setText(style.subTitle);
				holder.titleParams.topMargin = AppUtil.dpToPx(TextUtils.isEmpty(style.title) ? 10f : 2f);
			}

			// 链接
			boolean showBuy = !TextUtils.isEmpty(style.innerHtml)
					&& !"<br>".equals(style.innerHtml.trim());
			boolean isSpan = !TextUtils.isEmpty(style.href);
			holder.linkView.setVisibility(showBuy&&isSpan ? View.VISIBLE : View.GONE);
			// With an href, the HTML is shown as underlined link text, and the tag holds the href
			// that UrlClickListener opens.
			if(showBuy&&isSpan){//正常
				Spanned spanned = Html.fromHtml(style.innerHtml);
				holder.linkView.setText(spanned);
				holder.linkView.setTag(style.href);
			}
			// With HTML but no href, the HTML is rendered in the web view and the content area
			// loses its padding and takes a line-colored background.
			if (showBuy&&!isSpan) {// 无链接时用webview显示
				// webview
				holder.contentLayout.setPadding(0, 0, 0, 0);
				holder.contentLayout.setBackgroundColor(context.getResources()
						.getColor(R.color.uniform_line));
				// A non-null tag means the stub has not been inflated yet; it is inflated once and
				// the tag cleared, so later binds reuse holder.webView.
				if (holder.titleView.getTag() != null) {
					SuperWebView webView = (SuperWebView) (((ViewStub) holder.titleView
							.getTag()).inflate()).findViewById(R.id.superwebview);
					holder.titleView.setTag(null);
					try {
						webView.getSettings().setJavaScriptEnabled(true);
					} catch (Exception e) {
						e.printStackTrace();
					}
					webView.setBackgroundColor(context.getResources().getColor(R.color.common_background));
					webView.setWebViewClient(new UrlWebViewClient(context));
					holder.webView = webView;
				}
				holder.webView.loadDataWithBaseURL(
						"",
						ViewHelper.wrapLineHeight(style.innerHtml, CHAR_LIMIT),
						"text/html", "utf-8", "");
			}
			// The web view exists only after its first inflate; rows that later bind a link item
			// hide it again here.
			if(holder.webView != null)
				holder.webView.setVisibility((showBuy&&!isSpan) ? View.VISIBLE : View.GONE);
			//描述
			int maxLine = 0;
			boolean showIntro = !TextUtils.isEmpty(style.introduce);
			boolean showVoice = !TextUtils.isEmpty(style.voiceAddress);
			holder.extendButton.setVisibility(showExtend ? View.GONE
					: View.VISIBLE);
			holder.introView.setVisibility(showIntro ? View.VISIBLE : View.GONE);
			if(showIntro){//描述
				//设置描述和预读的间距
				holder.introParams.topMargin =introTopMargin;
				// A maxRows of 0 or less means no limit, so the text is never cut off and the
				// extend button stays hidden.
				maxLine = style.maxRows > 0 ? style.maxRows
						: Integer.MAX_VALUE;
				holder.introView.setMaxLines(collapsed ? maxLine
						: Integer.MAX_VALUE);
				try {
					// Raw newlines are turned into <br/> because Html.fromHtml treats a newline as
					// plain whitespace.
					holder.introView.setText(Html.fromHtml(style.introduce
							.replaceAll("[\\n]", "<br/>")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// toggleExpand reads this tag to find the item and its maxRows.
				holder.extendButton.setTag(this.item);
				
				String text=holder.introView.getText().toString();//获取描述
				// Measures the text at full screen width less the two side paddings. For example,
				// a 1080 px screen with a padding of 45 px gives 990 px; with maxRows 3 and text
				// laid out in 5 lines, 3 < 5 and the button is shown.
				int contentWidth = context.getResources().getDisplayMetrics().widthPixels - padding*2;
				StaticLayout layout=new StaticLayout(text, holder.introView.getPaint(), contentWidth, Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
				int currentLindCount=layout.getLineCount();
				boolean shouldShowExtend = maxLine < currentLindCount;
				holder.extendButton.setVisibility(shouldShowExtend?View.VISIBLE:View.GONE);
			}
			
			if (showVoice) {// 显示
				currentVoiceTitle = holder.voiceTitleView;
				holder.voiceLayout.setVisibility(View.VISIBLE);
				holder.voiceSeekBar.setVisibility(View.VISIBLE);
				holder.voiceTitleView.setText(style.voiceTitle);
				holder.voiceTimeView.setText(style.voiceLong);
				seekBar = holder.voiceSeekBar;
				// Each row bound with voice gets its own VoicePlayClickListener carrying that
				// row's url and holder.
				holder.voiceSeekBar.setOnSeekBarChangeListener(seekListener);
				String url = style.voiceAddress;
				holder.voiceLayout.setOnClickListener(new VoicePlayClickListener(this,context,holder,url));
			} else {
				// Voice views are hidden when the item has no voice.
				holder.voiceLayout.setVisibility(View.GONE);
				holder.voiceSeekBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Sends every link the web view tries to load through NdActionRouter, and passes the router's
	 * return value back as the WebView's answer.
	 */
	static class UrlWebViewClient extends WebViewClient {

		Context context;
		public UrlWebViewClient(Context context) {
			this.context=context;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The context must be an Activity for this cast; a true result tells the WebView that
			// the router handled the URL, so it does not load it itself.
			return NdActionRouter.create((Activity)context).navigate(view,
					ZoneConfig.passThroughUrl(url),
					new UrlClickHandler(this), null, false);
		}

		
		@Override 
		public void onReceivedSslError(WebView view,SslErrorHandler handler,SslError error) {
			
			if (SslErrorPolicy.trustSslError(view, error)) {
				handler.proceed();
			} else {
				handler.cancel();
			}

		}
	}

	/**
	 * 获取展开按钮显示状态
	 * 
	 * @param item
	 * @return
	 */
	private boolean isShowExtend(AdapterItem item) {
		// Missing extras or a missing key both count as true.
		return item.extras != null ? item.extras.getBoolean("item_show_extend",
				true) : true;
	}

	/**
	 * 设置展开按钮显示状态
	 * 
	 * @param item
	 * @param showExtend
	 */
	private void setShowExtend(AdapterItem item, boolean showExtend) {
		// Extras are created only when a flag is first written, so items that were never toggled
		// keep a null Bundle.
		if (item.extras == null) {
			item.extras = new Bundle();
		}
		item.extras.putBoolean("item_show_extend", showExtend);
	}

	/**
	 * Holds the views of one built row so a recycled convertView can be bound without looking them
	 * up again; only IntroduceItemCreator builds it, through the private constructor.
	 */
	class ItemHolder implements com.tormelin.zone.adapter.creator.ItemHolder {
		public TextView subTitleView;
		public TextView titleView;
		public TextView linkView;
		public SuperWebView webView;
		public TextView introView;
		public ImageView extendButton;
		public RelativeLayout voiceLayout;
		public TextView voiceTitleView;
		public TextView voiceTimeView;
		public SeekBar voiceSeekBar;
		LinearLayout.LayoutParams titleParams;
		public LinearLayout.LayoutParams introParams;
		public LinearLayout imgsLayout;//封面布局
		public LinearLayout contentLayout;// 内容布局
		/**
		 * Fixed at three slots; images beyond the third are not shown.
		 */
		public StyleBookCoverView[] covers=new StyleBookCoverView[3];
		public IDrawablePullover coverPullover = DrawablePullerProvider.getInstance();

		private ItemHolder() {
		}

		//绑定封面
		public void bindCovers(List<ProtocolData.PortalItem_Style5_Img> imgs) {
			// Binds one cover per image, up to the three slots.
			if(covers==null)return;
			imgsLayout.setVisibility(imgs.isEmpty() ? View.GONE : View.VISIBLE);
			for (int i = 0; i < covers.length; i++) {
				// Slots without an image turn INVISIBLE, not GONE, so they keep their width. For
				// example, with 2 images slots 0 and 1 are visible and slot 2 is invisible.
				covers[i].setVisibility(i < imgs.size() ? View.VISIBLE : View.INVISIBLE);
			}
			if (imgs.isEmpty()) return;
			for (int i = 0; i < imgs.size() && i < covers.length; i++) {
				// Every cover is tagged with the whole image list, not with its own image.
				covers[i].setTag(imgs);
				coverPullover.pullDrawable(context,
						imgs.get(i).Img, 0, 0, 0, null);
				covers[i].setCoverStyle(BookCoverLayout.CoverStyle.LARGE);
				covers[i].setBookCover(imgs.get(i).Img, 0,
						coverPullover);
			}
		}
	}
}
