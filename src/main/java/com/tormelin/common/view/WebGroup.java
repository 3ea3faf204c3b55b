/*
 * An AbsoluteLayout holding a header placed at y = -headerHeight and an InnerWebView that fills
 * the layout; pull-to-refresh works by scrolling the group itself to a negative scrollY.
 * dispatchTouchEvent watches every gesture. When the page is at its top and the finger drags down,
 * the group scrolls by half the finger's movement. On release the group either settles at
 * -headerHeight and sends MSG_REFRESH after SHORT_DURATION, or rolls back to 0. onScrollChanged
 * switches the arrow and tip text by position, and scrollTo keeps the group at y <= 0.
 * InnerWebView signs outgoing URLs, steps back from error pages on reload, and ends the refreshing
 * state through resetBlocked or initHooks.
 */
package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.UrlHelper;
import com.tormelin.home.Changdu;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.sessionmanage.UserSessionManager;

/**
 * WebView分组<br/>
 * 主要是为了实现手指下拉刷新效果<br/>
 * 控制中包含两部分:WebView和下拉动画效果
 */
public class WebGroup extends AbsoluteLayout {

	public static final String ABOUT_BLANK = "about:blank";
	
	public static final String NET_ERROR_URL = "file:///android_asset/" + "NetConnectError.htm";

	/**
	 * Static and shared by all instances; it is measured once, on the first init.
	 */
	private static int headerHeight;
	
	/**
	 * Pixel distance: finger movement below it is not applied, and page scrolls beyond it cancel
	 * the header offset.
	 */
	private static final int TOUCH_SLOP = 0x6;
	
	/**
	 * 1000 ms roll-back animation.
	 */
	private static final int SCROLL_BACK_DURATION = 0x3E8;
	
	/**
	 * 500 ms, used both for the settle animation and for the refresh message delay.
	 */
	private static final int SHORT_DURATION = 0x1F4;
	
	private Scroller scroller;

	InnerWebView webView;

	private View headerView;

	private ProgressBar progressBar;

	private TextView tipText;

	private ImageView arrowImage;

	private boolean reachedEnd;

	private boolean refreshing;

	private int lastTouchY;

	private Animation downAnimation;

	private Animation refreshAnimation;
	
	/**
	 * Lets the down-flip animation play only once each time the pull drops back below the
	 * threshold.
	 */
	private boolean animReady = true;
	
	private MotionEvent lastDownEvent;

	private int screenHeight;

	private boolean pulling;

	private boolean touchDown;
	
	private static final int MSG_REFRESH = 0x463;

	private static final int MSG_RESERVED_A = MSG_REFRESH + 0xA;

	private static final int MSG_RESERVED_B = MSG_REFRESH + 0x14;

	private boolean refreshEnabled = true;

	private boolean arrowDown = true;

	private boolean webGame = false;
	protected boolean canCopy = false;

	private Handler handler = new WebGroupHandler(this);

	public WebGroup(Context context) {
		super(context);

		init(context);
	}

	public WebGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public WebGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init(context);
	}

	/**
	 * 当滑到顶时如果继续需要下拉图片和显示文字<br/>
	 * 根据不同的阶段显示不同的效果<br/>
	 * 下拉阶段 显示下拉，超过范围则刷新
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {

		if (!refreshEnabled) {

			return super.dispatchTouchEvent(event);
		}

		final int action = (event.getAction() & MotionEvent.ACTION_MASK);

		if (action == MotionEvent.ACTION_MOVE) {

			// Positive when the finger moves up, negative when it moves down.
			final int offset = lastTouchY - ((int) event.getY());
			final int scrollY = getScrollY();
			final int webScrollY = webView.getScrollY();
			
			
				
				// Events pass through unless the group is already pulled (scrollY < 0) or the page
				// is at its top and the finger moves down. For example, with webScrollY 0 and the
				// finger going from y 200 to 220, offset is -20 and the pull branch runs.
				if (scrollY >= 0 && (webScrollY != 0 || offset >= 0)) {
					
					
					lastTouchY = (int) event.getY();
					
				} else {
				
					pulling = true;
					// translate
					if (Math.abs(offset) > TOUCH_SLOP) {

						// Half the finger delta, rounded toward +0.5 and then truncated: an offset
						// of -20 gives -9.5, cast to -9.
						int dy = (int) ((float) offset / 2f + 0.5f);

						// View.scrollBy goes through the overridden scrollTo, so a positive result
						// is clamped to 0.
						scrollBy(0, dy);

						// lastTouchY moves only after the slop is passed, so small moves add up
						// until they cross it.
						lastTouchY = (int) event.getY();
					}
				}

		} else if (action == MotionEvent.ACTION_DOWN) {

			lastTouchY = (int) event.getY();
			
			lastDownEvent = MotionEvent.obtain(event);

			touchDown = true;
			
		} else if (action == MotionEvent.ACTION_UP) {

			final int scrollY = getScrollY();

			// For example, with headerHeight 60, a release at -80 triggers a refresh and settles
			// at -60, while a release at -30 rolls back to 0.
			if (scrollY < -headerHeight) {
				// 刷新
				if (!refreshing) {
					
					if (tipText != null) {
						
						tipText.setText(R.string.tag_scroll_loading);
					}

					// Set before the message is sent, so further releases while refreshing do not
					// send it again.
					refreshing = true;
					handler.sendEmptyMessageDelayed(MSG_REFRESH, SHORT_DURATION);
				}
				
				smoothScrollTo(0, -headerHeight, SHORT_DURATION);

			} else if (scrollY < 0 && scrollY >= -headerHeight) {
				// 回滚
				smoothScrollTo(0, 0, SCROLL_BACK_DURATION);
			}
		}

		// The event is always forwarded to the children, even while the group is being pulled.
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// 手指抬起时清除下拉标记

		final int action = (event.getAction() & MotionEvent.ACTION_MASK);

		if (action == MotionEvent.ACTION_UP) {
			pulling = false;
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		webView.requestLayout();

		// While refreshing, the header stays on the loading text and the arrow is not touched.
		if (refreshing) {

			if (tipText != null) {
				tipText.setText(R.string.tag_scroll_loading);
			}

			return;
		}

		showArrow();

		final int scrollY = getScrollY();

		if (scrollY <= -headerHeight) {
			if (arrowImage != null) {

				// arrowDown makes the flip-up animation play once per crossing of the threshold.
				if (arrowDown) {
					// 向上

					arrowImage.startAnimation(getRefreshAnimation());

					arrowDown = false;
				}

			}

			if (tipText != null) {

				tipText.setText(R.string.tag_scroll_refresh);
			}

			animReady = true;

		} else if (scrollY < 0 && scrollY > -headerHeight) {
			// 向下
			if (arrowImage != null) {

				if (!arrowDown && animReady) {
					arrowImage.startAnimation(getDownAnimation());

					animReady = false;
				}

			}

			if (tipText != null) {

				tipText.setText(R.string.tag_scroll_down);
			}

			arrowDown = true;
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		// 滚动控件
		if (scroller == null) {

			return;
		}

		// Called during drawing; invalidate keeps the frames coming until computeScrollOffset
		// returns false.
		if (scroller.computeScrollOffset()) {
			if (scroller.isFinished()) {
				scrollTo(scroller.getFinalX(), scroller.getFinalY());
			} else {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
			}

			invalidate();
		}
	}

	public void smoothScrollTo(int fx, int fy, int duration) {
		int dx = fx - getScrollX();
		int dy = fy - getScrollY();

		scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);

		invalidate();
	}

	@Override
	public void scrollTo(int x, int y) {

		// Both axes are clamped to <= 0, so the group can only reveal the header above and never
		// scroll past its content.
		x = x > 0 ? 0 : x;

		y = y > 0 ? 0 : y;

		super.scrollTo(x, y);
	}

	@Override
	public void scrollBy(int x, int y) {
		super.scrollBy(x, y);
	}

	public void smoothScrollBy(int dx, int dy, int duration) {

		int x = getScrollX();

		int y = getScrollY();

		scroller.startScroll(x, y, dx, dy, duration);

		invalidate();
	}

	public InnerWebView getWebView() {
		return webView;
	}

	public class InnerWebView extends SuperWebView {
		
		/**
		 * A separate Scroller from the group's; it drives only the page's own smooth scrolls.
		 */
		private Scroller scroller;
		
		private OnReloadListener reloadListener;
		private OnPrepareLoadUrlListener prepareLoadListener;

		public InnerWebView(Context context) {
			super(context);

			initScroller(context);
		}

		public InnerWebView(Context context, AttributeSet attrs) {
			super(context, attrs);

			initScroller(context);
		}

		public InnerWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);

			initScroller(context);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {

			boolean handled = super.dispatchTouchEvent(event);

			return handled;
		}

		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			super.onScrollChanged(l, t, oldl, oldt);

			// Once the page scrolls past the slop, any group animation is cut and the group is
			// snapped to 0, so the header and the page scroll are never offset together.
			if (WebGroup.this.scroller != null && !WebGroup.this.scroller.isFinished() && t > TOUCH_SLOP) {
				
				WebGroup.this.scroller.forceFinished(true);
			}
			
			if (WebGroup.this.getScrollY() != 0 && t > TOUCH_SLOP) {
				
				WebGroup.this.scrollTo(0, 0);
			}
			
			// 在主界面中时通知其网页已滚动
			if (((Activity)getContext()).getParent() instanceof Changdu) {
				
				Intent intent = new Intent();
				intent.setAction(Changdu.ACTION_WEB_SCROLL);
				getContext().sendBroadcast(intent);
			}
		}
		
		@Override
		public void computeScroll() {
			super.computeScroll();
			// 滚动控件
			if (scroller.computeScrollOffset()) {
				if (scroller.isFinished()) {
					scrollTo(scroller.getFinalX(), scroller.getFinalY());
				} else {
					scrollTo(scroller.getCurrX(), scroller.getCurrY());
				}

				invalidate();
			}
		}

		@Override
		public void loadUrl(String url) {
			boolean isSession = false;

			// A URL starting with the user name counts as a session URL: it disables
			// pull-to-refresh and is never signed.
			if (!TextUtils.isEmpty(url)
					&& url.startsWith(UserSessionManager.getUserName())) {

				isSession = true;
			}

			// 设置下刷新状态
			if (isSession) {
				WebGroup.this.setRefreshEnable(false);
			}

			// 是否是Javascript的url

			if (!isJavascriptUrl(url)
					&& !isSession
					&& (prepareLoadListener == null ? true : prepareLoadListener
							.onPrepareLoadUrl(this, url))) {
				
				String sid = AppUtil.getSessionIdDefault();

				// Signs only when both the URL and the session id are non-empty, the URL does not
				// already hold the sid, is not blank or a local asset, matches none of the listed
				// endpoints, and the group is not in web-game mode.
				if (!(TextUtils.isEmpty(url) || TextUtils.isEmpty(sid)
						|| url.contains(sid) 
						|| url.equals(ABOUT_BLANK)
						|| url.startsWith("file:///android_asset/")
						|| url.contains("usercenter/WebPay")
						|| url.contains("http://wostore.cn/UvaUri")
						|| url.contains("wapportal_flowh5/grps/grps.action") || WebGroup.this.webGame)) {

					// 增加sid与sign

					url = UrlHelper.signUrl2(url);
				}
			}

			super.loadUrl(url);
		}

		/** 是否是js的Url */
		private boolean isJavascriptUrl(String url) {

			return !TextUtils.isEmpty(url)
					&& url.toLowerCase().startsWith("javascript:");
		}

		@Override
		public void loadDataWithBaseURL(String baseUrl, String data,
				String mimeType, String encoding, String historyUrl) {

			// historyUrl is always passed through signUrl2, with none of the exclusions that
			// loadUrl applies.
			super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding,
					UrlHelper.signUrl2(historyUrl));
		}

		/**
		 * 连接错误页或空白页时后退，否则正常刷新
		 * */
		@Override
		public void reload() {
			try {
				String url = getUrl();

				// If the listener returns true the reload is cancelled; with no listener, or a
				// false return, it goes ahead.
				if (!(reloadListener == null ? true : !reloadListener
						.onReload(this, url))) {

					return;
				}

				// On the error or blank page the view goes back instead of reloading, then clears
				// the group offset and the refreshing state.
				if (NET_ERROR_URL.equals(url)
						|| ABOUT_BLANK.equals(url)) {

					goBack();

					resetBlocked();

				} else {

					super.reload();
				}

			} catch (Exception e) {

				// Any failure during reload is logged and not rethrown.
				Logger.error(e);
			}
		}

		@Override
		public void setVisibility(int visibility) {
			super.setVisibility(visibility);
			// The group is kept in step with the page, and getVisibility reports the group's
			// value.
			WebGroup.this.setVisibility(visibility);
		}
		
		@Override
		public int getVisibility() {
			return WebGroup.this.getVisibility();
		}
		
		public void smoothScrollTo(int fx, int fy, int duration) {
			int dx = fx - getScrollX();
			int dy = fy - getScrollY();

			scroller.startScroll(getScrollX(), getScrollY(), dx, dy, duration);

			invalidate();
		}
		
		public void smoothScrollBy(int dx, int dy, int duration) {

			int x = getScrollX();

			int y = getScrollY();

			scroller.startScroll(x, y, dx, dy, duration);

			invalidate();
		}
		
		@Override
		public void scrollBy(int x, int y) {
			super.scrollBy(x, y);
		}
		
		@Override
		public void scrollTo(int x, int y) {
			super.scrollTo(x, y);
		}

		/** 初始化状态的钩子 */
		public void initState() {

			// Setting refreshing freezes the header text in onScrollChanged and stops a release
			// from triggering another refresh.
			refreshing = true;

			reachedEnd = false;
		}

		/**
		 * 重置阻塞的钩子
		 * */
		public void resetBlocked() {

			// Ends a refresh: the header is hidden if the group is pulled, and refreshing is
			// cleared so pulls work again.
			if (WebGroup.this.getScrollY() < 0) {

				WebGroup.this.scrollTo(0, 0);
			}

			refreshing = false;
		}

		/** 初始化钩子 */
		public void initHooks() {

			if (WebGroup.this.getScrollY() < 0) {

				WebGroup.this.scrollTo(0, 0);
			}

			reachedEnd = true;

			refreshing = false;
		}
		
		public void setOnReloadListener(OnReloadListener listener) {
			reloadListener = listener;
		}
		
		public void setOnLoadUrlListener(OnPrepareLoadUrlListener listener) {
			prepareLoadListener = listener;
		}

		public final WebGroup getOwner() {

			return WebGroup.this;
		}
		
		private void initScroller(Context context) {
			scroller = new Scroller(context);
			
			setFocusableInTouchMode(true);
		}
	}

	private void init(Context context) {

		screenHeight = getResources().getDisplayMetrics().heightPixels;

		scroller = new Scroller(context);

		// Header height is the down arrow's pixel height, decoded from bounds only, already
		// scaled for the screen density.
		if (headerHeight == 0) {

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeResource(getResources(),
					R.drawable.tag_scroll_orientation_down, options);

			headerHeight = options.outHeight;
		}

		headerView = View.inflate(getContext(), R.layout.layout_tag_scroll,
				null);

		arrowImage = (ImageView) headerView.findViewById(R.id.tag_scroll_image);
		arrowImage.setImageResource(R.drawable.tag_scroll_orientation_down);

		progressBar = (ProgressBar) headerView
				.findViewById(R.id.tag_progress_bar);
		progressBar.setVisibility(View.GONE);

		tipText = (TextView) headerView.findViewById(R.id.tag_text);
		tipText.setText(R.string.tag_scroll_down);

		LayoutParams params = new AbsoluteLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0,
				-headerHeight);
		// The header is child 0 and the web view child 1.
		addView(headerView, 0, params);

		webView = new InnerWebView(context);
		// canCopy is still false here, so a WebGroupLongClickListener is installed by default.
		setIsCanCopy(canCopy);

		params = new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 0, 0);
		addView(webView, 1, params);
	}

	private void showArrow() {

		if (arrowImage != null && arrowImage.getVisibility() != View.VISIBLE) {

			arrowImage.setVisibility(View.VISIBLE);
		}

		if (progressBar != null && progressBar.getVisibility() != View.GONE) {
			
			progressBar.setVisibility(View.GONE);
		}
	}

	private void showProgress() {

		if (arrowImage != null && arrowImage.getVisibility() != View.GONE) {
			
			arrowImage.clearAnimation();

			arrowImage.setVisibility(View.GONE);
		}

		if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	private Animation getDownAnimation() {
		if (downAnimation == null) {
			// The lock is on InnerWebView.class, shared by every instance. Each animation is
			// loaded once per group, and fill-after keeps the arrow in its end pose.
			synchronized (InnerWebView.class) {
				if (downAnimation == null) {

					downAnimation = AnimationUtils.loadAnimation(getContext(),
							R.anim.tag_down);
					downAnimation.setFillAfter(true);
				}
			}
		}

		return downAnimation;
	}

	private Animation getRefreshAnimation() {
		if (refreshAnimation == null) {
			synchronized (InnerWebView.class) {
				if (refreshAnimation == null) {

					refreshAnimation = AnimationUtils.loadAnimation(
							getContext(), R.anim.tag_refresh);
					refreshAnimation.setFillAfter(true);
				}
			}
		}

		return refreshAnimation;
	}

	/** 是否正在下拉 */
	public boolean isPulling() {
		return pulling;
	}

	/**
	 * 设置是否可下拉刷新
	 * 
	 * @param enable
	 *            是否可用
	 * */
	public void setRefreshEnable(boolean enable) {

		this.refreshEnabled = enable;
	}
	/** 
	 * 设置是否是网页游戏游戏
	 * */
	public void setIsWebGame(boolean  webGame){
		
		this.webGame = webGame;
		}
	
	/** 设置是否可复制 */
	public void setIsCanCopy(boolean canCopy){
		
		this.canCopy = canCopy;
		if(!this.canCopy){
			// When copying is not allowed, WebGroupLongClickListener takes long clicks; when it is
			// allowed, the listener is removed.
			WebGroupLongClickListener l = new WebGroupLongClickListener(this);
			webView.setOnLongClickListener(l);
		}
		else
			webView.setOnLongClickListener(null);
	}

	/**
	 * 释放子视图和动画
	 * */
	public void release() {

		// After release, webView and scroller are null, so the group must not be touched, scrolled
		// or loaded again.
		if (webView != null) {
			removeView(webView);

			webView.removeAllViews();
			webView.destroy();
			webView.scroller = null;
			webView.reloadListener = null;
			webView = null;
		}
		
		if (tipText != null && tipText.getBackground() != null) {
			
			// Detaches the background drawable's callback from the tip text.
			tipText.getBackground().setCallback(null);
		}

		if (headerView != null) {
			removeView(headerView);
			headerView = null;
		}

		downAnimation = null;
		refreshAnimation = null;

		scroller = null;

		removeAllViews();
	}
	
	/**
	 * Returning true lets loadUrl consider signing; returning false skips signing, but the URL
	 * still loads.
	 */
	public static interface OnPrepareLoadUrlListener {
		boolean onPrepareLoadUrl(InnerWebView webView, String url);
	}
	
	/**
	 * Returning true cancels the reload.
	 */
	public static interface OnReloadListener {
		boolean onReload(InnerWebView webView, String url);
	}
}
