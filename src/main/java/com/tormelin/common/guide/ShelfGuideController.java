/*
 * Drives a paged upgrade guide shown full screen, or a single version image instead when opened
 * from the shelf. create inflates the layout and builds the pager, with one image page per
 * position up to pageCount and a start button on the last page. It then picks which view is
 * visible. Tapping the start button or the version image, or dragging past the last page with a
 * growing offset, opens GuideActivity unless source is 1. Page selection and scroll state from the
 * pager listener feed the swipe check in onPageScrolled.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import changdu.android.support.v4.view.ViewPager;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.util.AppUtil;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.style.ZoneConfig;

import java.io.File;

/**
 * 引导页面
 */
public class ShelfGuideController implements ViewPager.OnPageChangeListener, GuideController {

	private Activity activity;
	private ViewPager viewPager;

	private int scrollState;
	/**
	 * Page count from AppConfig.count; the adapter has images only for positions 0 to 4, so extra
	 * pages get no background.
	 */
	private int pageCount = AppConfig.count;
	
	/**
	 * Shared by the version image and the last page's start button.
	 */
	private View.OnClickListener startClickListener = new StartClickListener(this);
	private int currentPage = 0;

	private ImageView versionImage;

	/**
	 * When true, the single version image replaces the pager; it also gates clearCache.
	 */
	private boolean fromShelf = false;
	
	/**
	 * 1 blocks opening GuideActivity; handleBack compares this value with
	 * GuideActivity.DEFAULT_TUTORIAL_ID.
	 */
	private int source;
	
	LayoutInflater inflater;
	int screenHeight;
	
	public ShelfGuideController(Activity activity,boolean fromShelf,int source) {
		this.activity = activity;
		this.fromShelf = fromShelf;
		this.source = source;
	}
	
	@Override
	public void create(Bundle savedInstanceState) {
		activity.setContentView(R.layout.layout_shelf_guide);
		initViews();
		// Must follow initViews, which assigns the two views this reads.
		updateViewVisibility();
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (savedInstanceState == null && !ApplicationInit.enabled && source != 1) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("firstFromShelfGuideActivity", true);
		}
	}

	@Override
	public void resume() {
		if (viewPager != null) {
			// Raising the limit to pageCount once visible keeps every guide page attached.
			viewPager.setOffscreenPageLimit(pageCount);
		}
	}

	@Override
	public boolean handleBack(int keyCode, KeyEvent event) {
		// Claims back only when source equals DEFAULT_TUTORIAL_ID, so GuideActivity finishes;
		// other sources leave the key to default handling.
		return keyCode == KeyEvent.KEYCODE_BACK && source == GuideActivity.DEFAULT_TUTORIAL_ID;
	}

	@Override
	public void destroy() {
		// GuideActivity calls this right after finish, so it sets the exit animation.
		activity.overridePendingTransition(R.anim.none, R.anim.out_to_left);
	}
	
	public void updateViewVisibility() {
		if (fromShelf) {
			viewPager.setVisibility(View.GONE);
			versionImage.setVisibility(View.VISIBLE);
		} else {
			viewPager.setVisibility(View.VISIBLE);
			versionImage.setVisibility(View.GONE);
		}
	}
	
	public void clearCache() {
		// Only the shelf variant deletes the local zone config path; any failure is printed and
		// ignored.
		if (fromShelf) {
			String path = ZoneConfig.getLocalConfigPath();
			try {
				FileUtils2.deleteByRename(new File(path));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		}
	}
	
	public void initViews() {
		viewPager = (ViewPager) activity.findViewById(R.id.guid_view_flow);
		versionImage = (ImageView) activity.findViewById(R.id.guide_version);
		versionImage.setOnClickListener(startClickListener);
		viewPager.setBackgroundColor(activity.getResources().getColor(R.color.shelf_guide_bg));
		GuidePagerAdapter pagerAdapter = new GuidePagerAdapter(activity);
		viewPager.setAdapter(pagerAdapter);
		// Called here with 1 and in resume with pageCount.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(this);
		inflater = LayoutInflater.from(activity);
		screenHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		// 从右侧向左侧运动
		activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	final void openGuideActivity() {
		// With source 1 the start button, the version image and the swipe all do nothing.
		if (source != 1) {
			activity.startActivity(new Intent(activity, GuideActivity.class));
		}
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// On the last page, while it is dragged, the swipe opens the guide
		// only when the offset keeps growing past 5 pixels.
		if (currentPage == (pageCount - 1)) {
			// Example: on the last page while dragging, offsets 6 then 9 open the guide at 9,
			// since 9 > 6; the first sample only records 6 because lastOffset was 0.
			if (positionOffsetPixels >= 5 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
				if (lastOffset > 0) {
					if (positionOffsetPixels > lastOffset) {
						openGuideActivity();
					}
				}
				lastOffset = positionOffsetPixels;
				return;
			}
		}
		// Any other frame resets the baseline, so a new drag needs two samples again.
		lastOffset = 0;
	}

	/**
	 * Offset from the previous qualifying scroll frame; 0 means no baseline yet.
	 */
	private int lastOffset = 0;
	@Override
	public void onPageSelected(int page) {
		// Read by onPageScrolled to tell whether the last page is showing.
		currentPage = page;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Only SCROLL_STATE_DRAGGING counts for the swipe check, so a settling fling cannot open
		// the guide.
		scrollState = state;
	}

	/**
	 * Builds each page on demand as a full-size image inside a RelativeLayout; destroyItem does
	 * nothing, so pages stay in the container.
	 */
	public class GuidePagerAdapter extends PagerAdapter {

		private Context context;

		public GuidePagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Holds because instantiateItem returns the same view it adds to the container.
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes every page rebuild when the data set changes.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			return pageCount;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			
			ImageView iv = new ImageView(context);
			// Positions 0 to 4 map to the upgrade images; any other position leaves the ImageView
			// without a background.
			switch (position) {
			case 0:
				iv.setBackgroundResource(R.drawable.upgrade_0);
				break;
			case 1:
				iv.setBackgroundResource(R.drawable.upgrade_1);
				break;
			case 2:
				iv.setBackgroundResource(R.drawable.upgrade_2);
				break;
			case 3:
				iv.setBackgroundResource(R.drawable.upgrade_3);
				break;
			case 4:
				iv.setBackgroundResource(R.drawable.upgrade_4);
				break;
			}
			
			RelativeLayout layout = new RelativeLayout(context);
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(iv, rlp);
			// Only the last page, position pageCount - 1, gets the start button.
			if (position + 1 == getCount()) {
				// The fixed id lets the button's ALIGN_BOTTOM rule below refer to this image; the
				// two values must match.
				iv.setId(0x2711);
				Button btn = new Button(context);
				btn.setText(R.string.guide_button_str);
				btn.setTextColor(context.getResources().getColor(R.color.guide_button));
				btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
				btn.setGravity(Gravity.CENTER);
				rlp = new RelativeLayout.LayoutParams(AppUtil.getDimensionPx(R.dimen.guide_button_width), AppUtil.getDimensionPx(R.dimen.guide_button_height));
				rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlp.addRule(RelativeLayout.ALIGN_BOTTOM, 0x2711);
				// The button sits upgrade_start_bottom above the image's bottom edge, centred
				// horizontally.
				rlp.bottomMargin = (int)context.getResources().getDimension(R.dimen.upgrade_start_bottom);
				btn.setLayoutParams(rlp);
				btn.setBackgroundResource(R.drawable.upgrade_start_selector_new);
				btn.setOnClickListener(startClickListener);
				layout.addView(btn, rlp);
			}
			
			// Added to the container here and returned as the page key, as isViewFromObject
			// expects.
			container.addView(layout);
			return layout;
		}

	}
}
