/*
 * Builds a list row with a left icon and a strip of text items that scroll automatically, one item
 * per step, in one of four directions. getView creates or reuses a LinearScrollingFormView.
 * bindHolder rebuilds its content only when a different FormChildItem arrives, then starts the
 * auto scroll. buildContent lays the items into scrollContent, appends a copy of the first item so
 * the strip can wrap, and records the widths or heights that ScrollHandler reads. Each
 * SCROLL_MESSAGE starts the Scroller on the next step, and computeScroll applies its position and
 * queues the next message when the step ends.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style13;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

/**
 * 
 * 资讯滚动类型
 * 
 * 
 */
public class LinearScrollingItemCreator extends AbstractItemCreator<FormChildItem> {

	/**
	 * Stored as the row's tag; boundItem lets bindHolder skip rebuilding when the same item object
	 * is bound again.
	 */
	public class ScrollingHolder implements ItemHolder {
		public LinearScrollingFormView formView;
		public FormChildItem boundItem;
	}

	/**
	 * Row view that owns the scroll state shared by buildContent, ScrollHandler and computeScroll;
	 * all sizes are in pixels.
	 */
	public class LinearScrollingFormView extends LinearLayout {
		private static final int SCROLL_MESSAGE = 100;
		/**
		 * Runs on the main looper and reaches the view only through a SoftReference, so
		 * handleMessage returns without scrolling once the view has been collected.
		 */
		final class ScrollHandler extends Handler {

			/**
			 * Computes one scroll step from pageIndex and advances pageIndex as a side effect, so
			 * each construction moves the handler on by one page.
			 */
			class ScrollOffset {
				public int start;
				public int end;

				public ScrollOffset(LinearScrollingFormView view) {
					// A pageIndex of 0 or count restarts from the first item; this looks seamless
					// because the last laid-out child repeats item 0. Example: with widths [500,
					// 600, 500] and count 2, the first step starts at 0 and moves by -500. The
					// next starts at -500 and moves by -600, ending on the copy of item 0.
					// pageIndex is then 2, equal to count, so the following step restarts at 0.
					if (view.animateType == NdDataConst.AnimateType.TO_LEFT.value) {// 向左移动
						if (pageIndex == 0 || pageIndex == view.count) {
							start = 0;
							end = -getItemSize(view, 0);
							pageIndex = 1;
						} else {
							start = -getOffsetBefore(view, pageIndex);
							end = -getItemSize(view, pageIndex);
							pageIndex++;
						}
					} else if (view.animateType == NdDataConst.AnimateType.TO_TOP.value) {// 向上移动
						// Vertical steps use the same itemHeight for every row, so positions are
						// multiples of it: with height 60, page 2 goes from -120 to -180.
						int height = getItemSize(view, pageIndex);
						if (pageIndex == 0 || pageIndex == view.count) {
							start = 0;
							end = -height;
							pageIndex = 1;
						} else {
							start = -height * pageIndex;
							end = -height * (pageIndex + 1);
							pageIndex++;
						}
					} else if (view.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {// 向右移动
						// Runs in the opposite order, starting at the offset of the last laid-out
						// child with a positive end distance. Example: with widths [500, 600, 500]
						// and count 2 it goes from -1100 to -500, then from -500 to 0. Position
						// -1100 shows the copy of item 0, so the restart matches position 0.
						if (pageIndex == 0 || pageIndex == view.count) {
							start = -getOffsetBefore(view, view.count);
							end = getItemSize(view, view.count - 1);
							pageIndex = 1;
						} else {
							start = -getOffsetBefore(view, view.count
									- pageIndex);
							end = getItemSize(view, view.count - pageIndex - 1);
							pageIndex++;
						}
					} else if (view.animateType == NdDataConst.AnimateType.TO_BOTTOM.value) {// 向下移动
						// Mirror of TO_TOP: it starts count rows down, on the copy of item 0, and
						// moves back one row per step. With height 60 and count 2, the first step
						// goes from -120 to -60.
						int height = getItemSize(view, pageIndex);
						if (pageIndex == 0 || pageIndex == view.count) {
							start = -height * view.count;
							end = -height * (view.count - 1);
							pageIndex = 1;
						} else {
							start = -height * (view.count - pageIndex);
							end = -height * (view.count - (pageIndex + 1));
							pageIndex++;
						}
					}
				}
			}

			private SoftReference<LinearScrollingFormView> viewRef;

			/**
			 * Next page to show, where 0 and count both mean restart; buildContent does not reset
			 * it.
			 */
			private int pageIndex;

			public LinearScrollingFormView getFormView() {
				return this.viewRef.get();
			}

			/**
			 * Called by startAutoScroll when the soft reference has been cleared, so the handler
			 * points at the live view again.
			 */
			public void setView(LinearScrollingFormView view) {
				this.viewRef = new SoftReference<LinearScrollingFormView>(view);
			}

			public ScrollHandler(Looper looper, LinearScrollingFormView view) {
				super(looper);
				this.viewRef = new SoftReference<LinearScrollingFormView>(view);
			}

			@Override
			public void handleMessage(android.os.Message msg) {
				LinearScrollingFormView view = viewRef.get();
				if (view == null) {
					return;
				}
				// The offset is built before msg.what is checked, so pageIndex advances on every
				// message this handler receives.
				ScrollOffset offset = new ScrollOffset(view);
				if (msg.what == SCROLL_MESSAGE && view.scroller != null
						&& view.scrollContent != null) {
					// For horizontal types, offset.end goes to startScroll as the distance; for
					// vertical types it is an absolute position, so the distance is end minus
					// start. scrollContent first jumps to the start, with the sign flipped to
					// match computeScroll. Durations are seconds times 1000 ms.
					if (view.animateType == NdDataConst.AnimateType.TO_LEFT.value
							|| view.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
						view.scrollContent.scrollTo(-offset.start, 0);
						view.scroller
								.startScroll(offset.start, 0, offset.end, 0,
										view.animateOneScreenTimer * 1000);
					} else {
						view.scrollContent.scrollTo(0, -offset.start);
						view.scroller.startScroll(0, offset.start, 0, offset.end
								- offset.start, view.animateOneScreenTimer
								* 1000);
					}
					// Invalidating makes the framework call computeScroll, which drives the
					// animation frame by frame.
					view.postInvalidate();
				}
			}

			/**
			 * 
			 * @param idx
			 *            startIndex
			 * @return the offsets before target item
			 */
			private int getOffsetBefore(LinearScrollingFormView view, int idx) {
				// Sums the widths of items 0 to idx-1, and returns 0 when itemWidths is null or
				// idx is not below its length.
				int offset = 0;
				if (view.itemWidths != null && view.itemWidths.length > idx) {
					for (int i = 0; i < idx; i++) {
						offset += view.itemWidths[i];
					}
				}
				return offset;
			}

			/**
			 * 
			 * @param idx
			 *            item index
			 * @return the width or height of the item
			 */
			public int getItemSize(LinearScrollingFormView view, int idx) {
				// Horizontal types use the recorded width and fall back to the laid-out child's
				// width; a negative or too-large index gives 0. Vertical types ignore idx and
				// return itemHeight.
				int size = 0;
				if (view.animateType == NdDataConst.AnimateType.TO_LEFT.value
						|| view.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {// 左右移动
					if (view.itemWidths != null && idx >= 0
							&& idx < view.itemWidths.length) {
						size = view.itemWidths[idx];
					} else if (view.scrollContent != null && idx >= 0
							&& view.scrollContent.getChildCount() > idx) {
						View child = view.scrollContent.getChildAt(idx);
						if (child != null) {
							size = child.getWidth();
						}
					}
				} else {// 上下移动
					size = view.itemHeight;
				}
				return size;
			}
		}

		/** Drives the auto scroll */
		ScrollHandler handler = null;

		/**
		 * The linear interpolator makes every step move at constant speed.
		 */
		public Scroller scroller = new Scroller(getContext(),
				new LinearInterpolator());// 控制滚动动画

		public int contentHeight;// 滚动区域高度
		public int contentWidth;// 滚动区域宽度;
		public int itemHeight = (int) getResources().getDimension(
				R.dimen.syt_item_height);// 每项内容视图高度
		/**
		 * Holds count + 1 entries; the last is the width of the trailing copy of item 0.
		 */
		public int[] itemWidths;// 左右滚动没有项视图宽度
		public int screenWidth = ScreenSize.fromDisplay().width;// 屏幕的宽度
		/**
		 * Number of real items, not counting the trailing copy; 0 or 1 disables auto scroll.
		 */
		public int count;
		public int animateTimer;// 动画间隔时间（秒）
		public int animateOneScreenTimer;// 动画滚完一屏时间（秒）
		public int animateType;
		public int spare;
		public LinearLayout scrollContent;
		/**
		 * Extra width added to each horizontal item, a third of the screen: 360 on a 1080-pixel
		 * screen.
		 */
		public int itemPadding = screenWidth / 3;//item的间隔
		public int paddingLeft = (int) getResources().getDimension(
				R.dimen.syt_padding_left);
		public int paddingRight = (int) getResources().getDimension(
				R.dimen.syt_padding_right);
		public IconView iconView;

		public ArrayList<PortalItem_BaseStyle> items;

		public LinearScrollingFormView(Context context) {
			super(context);

			// The main looper makes scroll messages run on the UI thread that owns these views.
			this.handler = new ScrollHandler(Looper.getMainLooper(), this);

			this.setBackgroundResource(R.drawable.bg_style_item_selector);
		}

		/**
		 * Removing pending messages first means repeated calls, such as one per rebind, leave a
		 * single queued step, which fires after animateTimer seconds.
		 */
		public void startAutoScroll() {
			if (handler != null && handler.getFormView() == null) {
				handler.setView(this);
			}
			if (this.count <= 1 || handler == null) {// 滚动内容为0或者1时，均不滚动
				return;
			}

			handler.removeMessages(SCROLL_MESSAGE);
			handler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
					this.animateTimer * 1000);
		}

		// 重写computeScroll方法来实现动画
		@Override
		public void computeScroll() {
			super.computeScroll();
			// computeScrollOffset keeps returning true through the frame where the animation ends,
			// so the isFinished check below catches that last frame and queues the next step.
			if (scroller != null && scroller.computeScrollOffset()) {// 动画还没结束
				if (scrollContent != null) {
					int scrollX = scroller.getCurrX();// 获取scroller当前的偏移量
					int scrollY = scroller.getCurrY();// 获取scroller当前的偏移量
					scrollContent.scrollTo(-scrollX, -scrollY);// scrollTo方法使View的内容滑到(scrollX,
																// scrollY)指定的位置,这里是滚动到指定偏移量
					postInvalidate();// 再次调用重绘动画
				}
				if (scroller.isFinished()) {
					if (handler != null) {
						handler.removeMessages(SCROLL_MESSAGE);
						handler.sendEmptyMessageDelayed(SCROLL_MESSAGE,
								this.animateTimer * 1000);
					}

				}
			}
		}
	}

	static final String TAG = LinearScrollingItemCreator.class.getName();
	/**
	 * Item most recently built by this creator; one field is shared by every row it makes, and
	 * buildContent passes it to the click binder.
	 */
	private FormChildItem currentItem;

	/**
	 * Items are compared by reference, so only a different object triggers a rebuild; auto scroll
	 * is restarted either way.
	 */
	protected void bindHolder(ScrollingHolder holder, FormChildItem item,
			IDrawablePullover drawablePullover, Context context) {
		if (holder.boundItem != item) {
			holder.boundItem = item;
			currentItem = item;
			buildContent(this.currentItem, context, holder, drawablePullover);
		}
		holder.formView.startAutoScroll();
	}

	@Override
	public View getView(Context context, IDrawablePullover drawablePullover,
			FormChildItem item, View convertView, ViewGroup parent) {
		ScrollingHolder holder = null;

		// The cast assumes any recycled view with an ItemHolder tag was built by this creator.
		if (convertView != null && convertView.getTag() instanceof ItemHolder) {
			holder = (ScrollingHolder) convertView.getTag();
		} else {
			LinearScrollingFormView formView = new LinearScrollingFormView(
					context);
			convertView = formView;

			formView.setGravity(Gravity.CENTER_VERTICAL);

			holder = new ScrollingHolder();
			holder.formView = formView;
			convertView.setTag(holder);
		}

		bindHolder(holder, item, drawablePullover, context);

		return convertView;
	}

	/**
	 * The icon view is created once per row and kept. scrollContent is detached and emptied on
	 * every rebuild and added again at the end, after the icon, so the icon stays leftmost.
	 */
	public View buildContent(FormChildItem n, Context context,
			ScrollingHolder holder, IDrawablePullover drawablePullover) {
		LinearScrollingFormView formView = holder.formView;
		formView.setOrientation(LinearLayout.HORIZONTAL);

		// 左侧图标
		if (formView.iconView == null) {
			formView.iconView = new IconView(context);

			formView.iconView.setPadding(formView.paddingLeft, 0, 0, 0);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
			param.gravity = Gravity.CENTER_VERTICAL;
			formView.addView(formView.iconView, param);
			formView.iconView.setOnTouchListener(new ScrollTouchListener(this, formView));
		}

		LinearLayout scrollContent = holder.formView.scrollContent;
		if (scrollContent == null) {
			scrollContent = formView.scrollContent = new LinearLayout(context);
		} else {
			formView.removeView(scrollContent);
			scrollContent.removeAllViews();
		}

		// With no children the row keeps only the icon, and scrollContent stays detached.
		if (n == null || n.children == null || n.children.isEmpty()) {
			return formView;
		}

		formView.items = (ArrayList<PortalItem_BaseStyle>) n.children;
		// 滚动的内容
		formView.count = formView.items.size();
		// One extra slot holds the copy of item 0 placed after the last item.
		formView.itemWidths = new int[formView.count + 1];
		formView.contentWidth = 0;
		formView.contentHeight = 0;
		PortalItem_BaseStyle item = null;
		PortalItem_Style13 style = null;
		View view = null;
		LinearLayout.LayoutParams params = null;
		// Runs count + 1 times; the last pass maps back to index 0, so the strip ends with a copy
		// of the first item for wrap-around.
		for (int i = 0; i <= formView.count; i++) {
			int index = i;
			if (i == formView.count) {
				index = 0;
			}
			item = formView.items.get(index);
			if (item != null && item instanceof PortalItem_Style13) {
				style = (PortalItem_Style13) item;
				if (!TextUtils.isEmpty(style.left)) {
					// Literal "<>" pairs are removed before the text is parsed as HTML.
					style.left = style.left.replace("<>", "");
				}
				// Animation settings and the left icon come from the first item only.
				if (i == 0) {
					formView.animateTimer = style.animateTimer;
					formView.animateOneScreenTimer = style.animateOneScreenTimer;
					formView.animateType = style.animateType;
					bindLeftIcon(formView.items, formView.iconView,
							drawablePullover, 0);
				}

				view = createItemView(context, formView, index, style);
				if (view == null) {
					continue;
				}
				// Before layout, getLeft, getTop, getRight and getBottom are all 0, so this gives
				// 2 dp of left padding only.
				view.setPadding(AppUtil.dpToPxDensity(2.0F) + view.getLeft(),
						view.getTop(), view.getRight(), view.getBottom());
				// An empty rightHref falls back to the item's leftHref on click.
				StyleClickBinder.bindItem(view, currentItem, style, style.rightHref);
				
				if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value
						|| formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
					// createItemView returns a TextView whenever style is non-null, so this cast
					// holds.
					TextView tv = (TextView) view;
					if (tv != null) {
						tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						tv.setSingleLine(false);
						tv.setLines(1);
						TextPaint paint = tv.getPaint();
						CharSequence txt = tv.getText();
						// Each item is at least one screen wide plus itemPadding. On a 1080-pixel
						// screen, text measuring 400 becomes 1080 + 360 = 1440, while text of 1500
						// becomes 1860.
						int txtWidth = (int) paint.measureText(txt, 0,
								txt.length());// 计算分配每个文字宽度
						formView.itemWidths[i] = (txtWidth > formView.screenWidth) ? txtWidth
								: formView.screenWidth;
						formView.itemWidths[i] = formView.itemWidths[i]
								+ formView.itemPadding;// 计算实际
						formView.contentWidth += formView.itemWidths[i];
						tv.getLayoutParams().width = formView.itemWidths[i];
					}
					params = new LinearLayout.LayoutParams(formView.itemWidths[i],
							formView.itemHeight);
				} else {
					// Vertical content grows by one itemHeight per added view.
					formView.contentHeight += formView.itemHeight;
					params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
							formView.itemHeight);
				}

				scrollContent.addView(view, params);
			}
		}

		LinearLayout.LayoutParams lp;

		if (formView.animateType == NdDataConst.AnimateType.TO_LEFT.value
				|| formView.animateType == NdDataConst.AnimateType.TO_RIGHT.value) {
			// The horizontal strip is given its full content width, more than the row, and
			// scrolling brings the hidden items into view.
			formView.setPadding(0, 0, formView.paddingRight, 0);
			scrollContent.setOrientation(LinearLayout.HORIZONTAL);
			lp = new LinearLayout.LayoutParams(formView.contentWidth,
					formView.itemHeight);
			formView.addView(scrollContent, lp);
		} else {
			scrollContent.setOrientation(LinearLayout.VERTICAL);
			lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					formView.contentHeight);
			// Weight 1 gives the vertical strip the row width left beside the icon.
			lp.weight = 1.0F;
			formView.addView(scrollContent, lp);
		}

		return formView;
	}

	/**
	 * Returns null only when style is null. The text is the item's left field rendered as HTML on
	 * one line at 13 sp, and touches go to ScrollTouchListener.
	 */
	private View createItemView(Context context, LinearScrollingFormView view,
			int childIndex, PortalItem_Style13 style) {
		TextView result = null;
		if (style != null) {
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER_VERTICAL);
			result = new TextView(context);
			result.setLayoutParams(params);
			if (!TextUtils.isEmpty(style.left)) {
				result.setText(Html.fromHtml(style.left.trim()));
			}
			result.setGravity(Gravity.CENTER_VERTICAL);
			ColorStateList csl = context.getResources().getColorStateList(
					R.color.uniform_black_red_selector);
			result.setTextColor(csl);
			result.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
			result.setSingleLine(true);
			result.setOnTouchListener(new ScrollTouchListener(this, view));
		}

		return result;
	}

	/**
	 * Does nothing when index is out of range or the item is not a PortalItem_Style13.
	 */
	public void bindLeftIcon(ArrayList<PortalItem_BaseStyle> datas,
			IconView iconView, IDrawablePullover drawablePullover, int index) {
		if (index < 0 || datas == null || datas.size() <= index)
			return;
		PortalItem_BaseStyle item = datas.get(index);
		if (item == null || !(item instanceof PortalItem_Style13))
			return;

		PortalItem_Style13 style = (PortalItem_Style13) item;
		applyIcon(iconView, style.leftIcon, drawablePullover);
	}

	/**
	 * Needs both the icon view and the drawable loader; the icon is sized to 20 dp square.
	 */
	private void applyIcon(IconView iv, String leftIcon,
			IDrawablePullover drawablePullover) {
		if (iv == null || drawablePullover == null) {
			return;
		}

		iv.setDrawablePullover(drawablePullover);
		int pixels = AppUtil.dpToPxDensity(20.0F);
		iv.setIconShape(pixels,pixels);
		iv.setIcon(leftIcon);
	}
}
