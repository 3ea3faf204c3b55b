/*
 * Builds a list row holding one horizontally paging MyViewPager that shows gift records from a
 * FormChildItem's children and advances on a timer. getView creates or reuses the pager and its
 * GiftPagerHolder, and updateHolder rebinds data only when a different FormChildItem arrives,
 * otherwise just restarting auto play. The pager's private scroller is replaced by reflection with
 * an AnimScroller so each page move lasts a configured time. GiftPagerAdapter multiplies the page
 * count so paging appears endless, and it recycles removed page views. Visibility callbacks start
 * and stop auto play.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Scroller;
import android.widget.TextView;

import changdu.android.support.v4.view.LoopPagerAdapter;
import changdu.android.support.v4.view.ViewPager;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.VisibilityCallback;
import com.tormelin.netprotocol.NdDataConst.AnimateType;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style20;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.style.view.StyleAvatarView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class GiftScrollItemCreator extends AbstractItemCreator<FormChildItem> {
	public static final String TAG = GiftScrollItemCreator.class.getName();
	/**
	 * The last FormChildItem bound by this creator, compared by identity in updateHolder; it is
	 * shared by every pager this creator makes, not kept per holder.
	 */
	private FormChildItem currentItems;
	private int itemHeight;
	private int itemWidth;

	private int unused;
	private View.OnClickListener itemClickListener = new GiftScrollClickListener(this);

	public class MyViewPager extends ViewPager implements VisibilityCallback {
		public int state;
		/**
		 * Milliseconds one page scroll takes; timerDuration is the delay before the auto play task
		 * runs.
		 */
		int oneScreenDuration = 3000;
		int timerDuration = 3000;

		public Runnable autoPlayTask = new AutoScrollRunnable(this);

		public MyViewPager(Context context) {
			super(context);
			try {
				// Swaps ViewPager's private mScroller for an AnimScroller; if the field can't be
				// found or set, the error is printed and the pager keeps its own scroller.
				Field field = ViewPager.class.getDeclaredField("mScroller");
				field.setAccessible(true);
				scroller = new AnimScroller(getContext(),
						new LinearInterpolator());
				scroller.setScrollDuration(oneScreenDuration);
				field.set(this, scroller);
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		AnimScroller scroller;

		public void setAnimateOneScreenTimer(int animateOneScreenTimer) {
			// Takes seconds, so 2 becomes 2000 ms, and pushes the value straight into the
			// scroller.
			this.oneScreenDuration = animateOneScreenTimer * 1000;
			scroller.setScrollDuration(this.oneScreenDuration);
		}

		public void setAnimateTimer(int timer) {
			// Seconds to milliseconds; the new delay takes effect on the next startAutoPlay.
			this.timerDuration = timer * 1000;
		}

		public void startAutoPlay() {
			// Removing first keeps at most one pending autoPlayTask, so repeated calls don't speed
			// up paging.
			removeCallbacks(autoPlayTask);
			postDelayed(autoPlayTask, timerDuration);
		}

		public void stopAutoPlay() {
			removeCallbacks(autoPlayTask);
			state = 1;
		}

		public void setDuration(int i) {
			this.oneScreenDuration = i;
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent arg0) {
			// Returning false means the pager never takes a gesture away from its pages.
			return false;
		}

		@Override
		public void onShow() {
			// Auto play follows visibility: showing restarts the timer and hiding cancels it.
			startAutoPlay();
		}

		@Override
		public void onHide() {
			stopAutoPlay();
		}
	}

	/**
	 * Views of one gift page, stored as the page view's tag so a recycled page skips findViewById.
	 */
	private class GiftItemHolder {
		TextView nameView;
		TextView giftView;
		ImageView iconView;
		StyleAvatarView avatarView;
		View root;
	}

	public class GiftPagerHolder implements ItemHolder {
		public MyViewPager pager;
		public GiftPagerAdapter adapter;
	}

	/**
	 * 数据变化时重新设置并启动自动播放，否则继续播放
	 */
	protected void updateHolder(GiftPagerHolder holder,
			FormChildItem viewData, IDrawablePullover pullover, Context context) {
		// Identity check: the same FormChildItem only restarts auto play, and any other item
		// rebinds the pages.
		if (currentItems != viewData) {
			currentItems = viewData;
			ArrayList items = (ArrayList) currentItems.children;
			if (!items.isEmpty()) {
				// Timers are read from the first child only and apply to the whole pager.
				PortalItem_Style20 item = (PortalItem_Style20) items.get(0);
				int timer = item.animateTimer;
				int onceTimer = item.animateOneScreenTimer;
				int animateType = item.animateType;
				if (animateType == AnimateType.TO_TOP.value) {

				} else if (animateType == AnimateType.TO_BOTTOM.value) {

				} else if (animateType == AnimateType.TO_LEFT.value) {

				} else if (animateType == AnimateType.TO_RIGHT.value) {

				}
				holder.pager.setAnimateTimer(timer);
				holder.pager.setAnimateOneScreenTimer(onceTimer);
			}
			// Setting the adapter again makes the pager rebuild its pages for the new list; an
			// empty list is still set and auto play still starts.
			holder.adapter.setItems(items);
			holder.pager.setAdapter(holder.adapter);
			holder.pager.startAutoPlay();
		} else {
			holder.pager.onShow();
		}

	}
	
	@Override
	public View getView(Context context, IDrawablePullover pullover,
			FormChildItem viewData, View convertView, ViewGroup parentView) {
		View view = convertView;
		GiftPagerHolder holder;
		// A convertView whose tag isn't an ItemHolder belongs to another kind of row and is not
		// reused.
		if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
			MyViewPager pager = new MyViewPager(context);
			view = pager;
			pager.setLayoutParams(createLayoutParams(context));
			GiftPagerAdapter adapter = new GiftPagerAdapter(context, pullover);
			pager.setAdapter(adapter);
			holder = new GiftPagerHolder();
			holder.pager = pager;
			holder.adapter = adapter;
			// Cleared so that updateHolder always binds data into a newly built pager.
			currentItems = null;
			pager.setTag(holder);
		} else {
			holder = (GiftPagerHolder) convertView.getTag();
		}

		updateHolder(holder, viewData, pullover, context);

		return view;
	}

	public AbsListView.LayoutParams createLayoutParams(Context context) {
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		// Row height comes from the dimension resource and width from the screen; both values are
		// also kept in the fields.
		itemHeight = (int) context.getResources().getDimension(
				R.dimen.syt_gift_item_height);
		params.height = itemHeight;
		itemWidth = ScreenSize.fromDisplay().width;
		params.width = itemWidth;
		return params;
	}
	
	public class GiftPagerAdapter extends LoopPagerAdapter {
		private List<View> recycledViews = new ArrayList<View>(2);
		private static final int PAGE_MULTIPLIER = 200;// 设此值较大，可以让用户向左向右滑动的时候尽可能的觉得循环没有尽头。
		private IDrawablePullover pullover;
		private ArrayList<PortalItem_Style20> items;
		private Context context;

		public GiftPagerAdapter(Context context, IDrawablePullover pullover) {
			this.context = context;
			this.pullover = pullover;
		}

		public void setItems(ArrayList<PortalItem_Style20> items) {
			this.items = items;
		}

		// 循环显示的总页数
		@Override
		public int getCount() {
			int count = getRealCount();
			// Three items give 600 pages so the loop seems endless; zero or one item is shown as
			// is, without looping.
			return count>1?count*PAGE_MULTIPLIER:count;
		}

		// 页面视图与key是否对应
		@Override
		public boolean isViewFromObject(View v, Object key) {
			return v == key;
		}

		// 数据变化时页面全部重建
		@Override
		public int getItemPosition(Object object) {
			// Every page is rebuilt whenever the data changes.
			return POSITION_NONE;
		}

		// 移除页面并回收视图
		@Override
		public void destroyItem(ViewGroup container, int position, Object key) {
			// Removed page views go to recycledViews so createPage can reuse them.
			if (null != key && key instanceof View) {
				View view = (View) key;
				container.removeView(view);
				recycledViews.add(view);
			}
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object key) {
			super.setPrimaryItem(container, position, key);
		}

		// 创建页面
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The looped position is turned into an index into items; null is returned when
			// nothing exists at that index.
			int pos = getRealPosition(position);
			if (items == null || items.isEmpty() || pos >= items.size())
				return null;
			
			View view = createPage(pos, items);
			if (null != view) {
				container.addView(view);
				return view;
			}

			return null;
		}

		private View createPage(int pos, ArrayList<PortalItem_Style20> list) {
			if (list == null || list.isEmpty() || pos >= list.size())
				return null;

			PortalItem_Style20 item = list.get(pos);
			GiftItemHolder holder;

			View view;
			// Reuses the most recently removed page view, otherwise inflates a new one and builds
			// its holder.
			if (recycledViews.size() > 0) {
				view = recycledViews.remove(recycledViews.size() - 1);
			} else {
				view = null; // this will allocate a new view
			}

			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.style_gift_form, null);
				holder = new GiftItemHolder();
				holder.root = view;
				holder.avatarView = (StyleAvatarView) (view.findViewById(R.id.user_head));
				holder.nameView = (TextView) (view.findViewById(R.id.user_name));
				holder.giftView = (TextView) (view.findViewById(R.id.user_gift));
				holder.iconView = (ImageView) (view.findViewById(R.id.img_gift));

				holder.avatarView.setAvatarSelector(null);
				holder.root
						.setBackgroundResource(R.drawable.bg_style_item_selector);
				view.setTag(holder);

			} else {
				holder = (GiftItemHolder) view.getTag();
			}

			bindItem(holder, item, pullover);

			return view;
		}

		// 实际数据条数
		@Override
		public int getRealCount() {
			return items == null ? 0 : items.size();
		}
	}
	
	private void bindItem(GiftItemHolder holder, PortalItem_Style20 item,
			IDrawablePullover pullover) {
		// The cast means every child must be a PortalClientItem_style20.
		PortalClientItem_style20 styleItem = (PortalClientItem_style20) item;
		holder.avatarView.setDrawablePullover(pullover);
		holder.avatarView.setAvatarUrl(item.leftIcon);
		// Avatar, name and gift text are each hidden when their source text is empty.
		holder.avatarView.setVisibility(StringUtils.isEmpty(item.leftIcon) ? View.GONE: View.VISIBLE);
		holder.nameView.setText(item.left);
		holder.nameView.setVisibility(StringUtils.isEmpty(item.left) ? View.GONE: View.VISIBLE);
		holder.giftView.setText(styleItem.content_);
		holder.giftView.setVisibility(StringUtils.isEmpty(item.content) ? View.GONE : View.VISIBLE);

		// The gift icon is always shown, with R.drawable.present_ticket passed as the default
		// image.
		pullover.pullForImageView(item.rightIcon, R.drawable.present_ticket,
				holder.iconView);
		holder.iconView.setVisibility(View.VISIBLE);
		// The item is stored on the page root under style_form_data, and all pages share one
		// itemClickListener.
		holder.root.setTag(R.id.style_form_data, item);
		holder.root.setOnClickListener(itemClickListener);
	}

	/**
	 * Scroller whose scrolls all last scrollDuration, 3000 ms by default, whatever duration the
	 * caller asks for.
	 */
	public class AnimScroller extends Scroller {
		private int scrollDuration = 3000;

		public AnimScroller(Context context) {
			super(context);
		}

		public AnimScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public AnimScroller(Context context, Interpolator interpolator,
				boolean flywheel) {
			super(context, interpolator, flywheel);
		}

		public void setScrollDuration(int duration) {
			scrollDuration = duration;
		}

		/**
		 * ViewPager's requested duration is ignored here, so every page change takes exactly
		 * scrollDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy,
				int duration) {
			// 调用父类方法，设置滚动时间duration设置为scrollDuration
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// 调用父类方法，设置滚动时间duration设置为scrollDuration
			super.startScroll(startX, startY, dx, dy, scrollDuration);
		}
	}
}
