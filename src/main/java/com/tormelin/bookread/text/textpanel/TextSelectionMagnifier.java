/*
 * Drives long-press text selection on a reading panel, with a magnifier popup that follows the
 * dragged handle. onLongPress picks the paragraph under the finger, stores it as ApplicationInit's
 * current item and starts a timer. handleTouch and onTouchMove then bind the touch to the start or
 * end handle, move the stored handle coordinates and recompute character offsets. They also crop
 * and scale a snapshot of the host view's parent into the popup. The handle fields
 * touchDownX/startY and selectionRightX/endY are shared with drawing, hit testing and offset
 * lookup, which branch on page mode 0 (scroll) or 1 (paged). onLongPress must run before the
 * magnifier paths, since it creates zoomView, magnifierPopup and popupPoint, which they use
 * without null checks.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.PageItem;
import com.tormelin.bookread.text.readfile.TextParagraph;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ScreenUtil;
import com.tormelin.favorite.items.Bookmark;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;

/**
 * 文本选择控制类
 */
public class TextSelectionMagnifier {
	/**
	 * handleTouch first passes showTask to host.postTask, then posts it again on the host view
	 * with this delay after an ACTION_DOWN.
	 */
	private static final long PRESS_DELAY_MS = 200L; // 按下后显示放大镜的延时

	/**
	 * Top-left corner of the magnifier relative to the host view; updates add the host view's left
	 * and top to it. It is created in onLongPress together with zoomView.
	 */
	Point popupPoint;
	/**
	 * Created once in onLongPress and set to null by release; the next first long press rebuilds
	 * it, because onLongPress checks for null.
	 */
	ZoomView zoomView;
	PopupWindow magnifierPopup;
	/**
	 * When this is true but the popup is not showing, the touch handlers run showTask
	 * synchronously to bring it back. Every path that dismisses the popup sets it to false.
	 */
	boolean popupShowing;
	/**
	 * The magnifier is placed magnifierOffsetDown above the touch, plus the frame height. If that
	 * would go above the top of the view, it is placed magnifierOffsetUp below the touch instead.
	 */
	public static int magnifierOffsetDown = AppUtil.dpToPx(50.0F);
	public static int magnifierOffsetUp = AppUtil.dpToPx(110.0F);
	/**
	 * Set only by recordTouch from the top and bottom hit flags; cleared by clearSelectionFlags.
	 */
	private boolean leftHandleHit = false;// 是否选中左边
	private boolean rightHandleHit = false;// 是否选择右边
	/**
	 * The start handle is anchored at touchDownX/startY and the end handle at
	 * selectionRightX/endY. These are raw view coordinates that getXForY, getXEnd and yToOffset
	 * snap to text lines when they are used.
	 */
	float touchDownX = 0;// 左边起始点x坐标
	private float selectionRightX = 0;// 选中右边的x坐标
	float startY = 0;// 左边起始点Y坐标，（选中状态时需存储，下次进入需要用）
	float endY = 0;// 右边起始点Y坐标，（选中状态时需存储，下次进入需要用）
	/**
	 * Set on ACTION_DOWN and used by every later move. ACTION_UP puts it back to 0, so a new
	 * gesture starts unbound.
	 */
	int selectionDirection = 0;//绑定到哪个游标,0-不绑定；-1=左；1=右
	private boolean topHandleHit = false;
	private boolean bottomHandleHit = false;
	/**
	 * Set to true when a tap lands outside the selection and its handles, so callers can tell that
	 * the selection was dismissed.
	 */
	private boolean cancelled = false;// 是否点击取消操作
	boolean active = false;// 是否显示选择的控制点
	/**
	 * Non-null only while a long-press timer is pending. Every cancel path also calls
	 * host.setBusy(false), matching the setBusy(true) in onLongPress.
	 */
	private Timer pressTimer = null;
	private MotionEvent lastEvent = null;
	private BitmapDrawable upDrawable = null;
	private BitmapDrawable downDrawable = null;
	/**
	 * The frame image of the current magnifier, either the above-finger or the below-finger
	 * variant. Its size fixes the popup size and the zoom ratio of the cropped content.
	 */
	Bitmap magnifierBitmap;
	/**
	 * Scaled crop of the page shown inside the magnifier. The old one is recycled before each
	 * replacement and in release.
	 */
	Bitmap contentBitmap;
	boolean magnifierDownFlag = true;
	boolean drawnFlag = false;
	Matrix scaleMatrix = new Matrix();
	Paint paint = new Paint();
	ReadSettings settings;
	/**
	 * Set to true by the first long press and cleared on the next ACTION_DOWN. While it is true,
	 * onTouchMove returns false at once, so a drag that continues from the long press without
	 * lifting does not move the handles.
	 */
	private boolean bookmarkTouched = false;
	Runnable showTask = new ShowMagnifierTask(this);
	TextPanelHost host;

	/**
	 * Keeps the host and the ReadSettings singleton. Page mode is read from the settings on every
	 * call, so a mode switch takes effect without rebuilding this object.
	 */
	public TextSelectionMagnifier(TextPanelHost host) {
		super();
		this.host = host;
		this.settings = ReadSettings.getInstance();
	}

	public MotionEvent getLastEvent() {
		return lastEvent;
	}

	public void setCancelled(boolean isCancelled) {
		this.cancelled = isCancelled;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	/**
	 * Does nothing when no timer is pending, so repeated calls never call setBusy(false) twice.
	 */
	public void cancelLongPress() {
		if (pressTimer != null) {
			pressTimer.cancel();// 取消定时器
			pressTimer = null;
			host.setBusy(false);
		}
	}

	public boolean isTimerIdle() {
		return pressTimer == null;
	}

	/**
	 * Frees the magnifier resources: recycles the content bitmap, detaches the cached drawables'
	 * callbacks and drops the popup references. A later onLongPress rebuilds the popup from
	 * scratch.
	 */
	public void release() {
		if (contentBitmap != null && !contentBitmap.isRecycled()) {
			contentBitmap.recycle();
		}

		if (upDrawable != null) {
			upDrawable.setCallback(null);
			upDrawable = null;
		}

		if (downDrawable != null) {
			downDrawable.setCallback(null);
			downDrawable = null;
		}

		zoomView = null;
		magnifierPopup = null;
	}

	/**
	 * Turning selection off posts showTask and dismisses a visible popup, cancels any pending
	 * long-press timer and clears the current item. Turning it on only sets the flag.
	 */
	public void setActive(boolean selectionActive) {
		this.active = selectionActive;
		if (!selectionActive) {
			if (magnifierPopup != null) {
				if (magnifierPopup.isShowing()) {
					host.postTask(showTask);
					popupShowing = false;
					magnifierPopup.dismiss();
				}
			}

			if (pressTimer != null) {
				pressTimer.cancel();
				pressTimer = null;
				host.setBusy(false);
			}

			clearBookmark();
		}
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * The popup and timer are always torn down. Only when a current item exists is the selection
	 * deactivated and cleared, the host optionally refreshed, and a redraw requested.
	 */
	public void resetSelection(boolean repaint) {
		// 清除弹出窗口
		if (magnifierPopup != null) {
			if (magnifierPopup.isShowing()) {
				host.postTask(showTask);
				popupShowing = false;
				magnifierPopup.dismiss();
			}
		}

		if (pressTimer != null) {
			pressTimer.cancel();
			pressTimer = null;
			host.setBusy(false);
		}

		if (ApplicationInit.getCurrentItem() != null) {
			setActive(false);
			clearBookmark();
			if (repaint)
				host.refresh();
			host.requestRedraw();
		}
	}

	/**
	 * The parameter shadows the field of the same name. When it is false, the raw touch becomes
	 * the start anchor. When it is true, the field hit flags are copied, and the right flag only
	 * when the left one was not hit.
	 */
	protected void recordTouch(MotionEvent event, boolean topHandleHit) {
		if (!topHandleHit) {
			touchDownX = event.getX();
			startY = event.getY();
		} else {
			leftHandleHit = this.topHandleHit;
			if (!leftHandleHit) {
				rightHandleHit = this.bottomHandleHit;
			}
		}
	}

	protected void clearSelectionFlags() {
		leftHandleHit = false;
		rightHandleHit = false;
		topHandleHit = false;
		bottomHandleHit = false;
		// Also cancels a pending long-press timer, so clearing the flags always ends the busy
		// state.
		cancelLongPress();
	}

	protected Runnable getShowTask() {
		return showTask;
	}

	/**
	 * Maps the point to the character under it and scans the cached bookmarks. The first match
	 * goes to host.applyBookmark and returns true, so the caller stops. Example with a cached item
	 * 100..120 and offset 100: with no current item the half-open range test matches; with a
	 * current item neither the strict-inside test nor the zero-length exact test matches, so
	 * nothing is applied.
	 */
	protected boolean hasBookmarkAt(float x, float y) {
		long start = getOffsetStart(x, x, y, y);
		if (ApplicationInit.getCachedItems() != null
				&& ApplicationInit.getCachedItems().size() > 0) {
			for (Bookmark bookmark : ApplicationInit.getCachedItems()) {
				boolean inRange = ApplicationInit.getCurrentItem() == null
						&& bookmark.getStart() <= start
						&& bookmark.getEnd() > start;
				boolean inside = bookmark.getStart() < start
						&& bookmark.getEnd() > start;
				boolean exact = bookmark.getStart() == start
						&& bookmark.getEnd() == start;
				if (inRange || inside || exact) {
					host.applyBookmark(bookmark);
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * 处理按下和松开事件：按下时确定绑定的游标并准备放大镜内容，松开时关闭放大镜
	 * 
	 * @param event
	 */
	protected boolean handleTouch(MotionEvent event) {
		// Masking drops the pointer-index bits, so a secondary finger's down or up compares as
		// ACTION_DOWN or ACTION_UP.
		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// 获取到的当前触摸点的x和y坐标
		float x = event.getX();
		float y = event.getY();

		// 若触摸到的点Y < 显示图书的top,则显示点的y坐标设为top y值
		if (y < getTopPadding()) {
			y = getTopPadding();
		}

		// 触摸点的y坐标不超过显示图书区域的底部
		int height = host.getContentHeight();
		if (y > getTopPadding() + height) {
			y = getTopPadding() + height;
		}

		// Stays -1 unless a current item exists and the lookup succeeds. -1 skips all magnifier
		// showing and moving below.
		long offsetStart = -1;

		try {
			// On a fresh press the long-press guard is lifted, so later moves can drag the
			// handles.
			if (action == MotionEvent.ACTION_DOWN) {
				bookmarkTouched = false;

				// 当前长按选中的文本
				Bookmark bookmark = ApplicationInit.getCurrentItem();
				if (bookmark != null) {
					// 点击位置对应的字符偏移
					long curRelStart = getCharOffset(x, x, y, y, false);

					// 是否命中起点和终点的游标
					this.topHandleHit = hitTestTopHandle(x, y);
					this.bottomHandleHit = hitTestBottomHandle(x, y);

					// 如果没有点击在游标上，且点击位置不在选中范围内，
					// 那么隐藏选中文本以及高亮，并通知取消
					if (!topHandleHit && !bottomHandleHit
							&& (curRelStart < bookmark.getStart() || curRelStart > bookmark.getEnd()
									|| y < yToOffset(startY) || y > yToOffset(endY))) {// 隐藏选择框
						setActive(false);
						clearBookmark();
						host.requestRedraw();
						cancelled = true;
						// （长按后）点击非选择框时，关闭选择框工具条
						host.handleAction(100007);
						return true;
					}

					// A handle's circle sits away from its text line. The touch y is shifted by
					// the circle height, down for the start handle and up for the end handle, so
					// the offset lookup lands on the text line. Each shift is skipped near the
					// page edge where it would leave the text.
					float footerHeight = host.getPageHeight()
							+ host.getPadding();
					// 点在游标上时，修正到游标对应的文字位置
					if (topHandleHit && y > footerHeight) {
						y += PageItem.getStartCircle().getHeight();
					} else if (y < host.getTextHeight()
							- TextDraw.defaultFontSize - footerHeight
							&& bottomHandleHit) {
						y -= PageItem.getEndCircle().getHeight();
					}

					// 当前触碰点击文本位置信息
					offsetStart = getCharOffset(x, x, y, y, false);
					// A touch that lands on another cached bookmark, or would make the selection
					// overlap one, is consumed before any handle is bound.
					if (hasBookmarkAt(x, y)) {
						return true;
					}

					if (isInsideBookmark(x, y)) {
						return true;
					}

					// 如果是有效的字符偏移，那么再判断绑定到游标 -1=左；1=右
					if (offsetStart != -1) {
						// 显示左边的游标
						if (offsetStart <= bookmark.getStart() || topHandleHit) {
							selectionDirection = -1;
						} else {
							// 点的是结尾的游标
							if (offsetStart >= bookmark.getEnd()) {
								selectionDirection = 1;
							}
							// 选择在文本间
							else if (offsetStart > bookmark.getStart()
									&& offsetStart < bookmark.getEnd()) {// 直接触摸中间文字，绑定到较近的游标
								if (Math.abs(offsetStart - bookmark.getStart()) < Math
										.abs(offsetStart - bookmark.getEnd())) {
									selectionDirection = -1;
								} else {
									selectionDirection = 1;
								}
							}
						}
					}

					// When both handles are hit, as when they sit close together, the nearer one
					// by line-snapped x wins. An exact tie is broken by y against half the content
					// height (integer division): the lower half binds the start.
					if (topHandleHit && bottomHandleHit) {
						float spec = getXForY(touchDownX, startY);
						float end = getXEnd(selectionRightX, endY);
						float abs1 = Math.abs(x - spec);
						float abs2 = Math.abs(x - end);
						if (abs1 < abs2) {
							selectionDirection = -1;
						} else if (abs1 > abs2) {
							selectionDirection = 1;
						} else {
							if (y > (height / 2)) {
								selectionDirection = -1;
							} else {
								selectionDirection = 1;
							}
						}
					} else if (topHandleHit)
						selectionDirection = -1;
				}

				// The magnifier is centred on the bound handle's stored x rather than the finger,
				// so it stays over the text edge being adjusted.
				int xPos = (int) event.getX();
				// 控制显示大放镜的位置
				switch (selectionDirection) {
				case -1:
					xPos = (int) touchDownX;
					break;
				case 1:
					xPos = (int) selectionRightX;
					break;
				default:
					break;
				}

				boolean canExecute;
				View hostView = host.getHostView();// 获取"带动画的文本框"
				// The magnifier content is refreshed only for a valid offset that is not exactly
				// on either end of the selection.
				if (offsetStart != -1 && offsetStart != bookmark.getStart()
						&& offsetStart != bookmark.getEnd()) {

					// The start handle may not be shown past the end, nor the end handle before
					// the start. With no handle bound, canExecute stays true.
					if (selectionDirection == -1
							&& (offsetStart > bookmark.getEnd() || offsetStart == bookmark
									.getStart()))
						canExecute = false;
					else
						canExecute = true;
					if (selectionDirection == 1) {
						if (offsetStart < bookmark.getStart()
								|| offsetStart == bookmark.getEnd())
							canExecute = false;
						else
							canExecute = true;
					}

					// 显示小放镜
					if (canExecute) {
						magnifierBitmap = getMagnifierDown().getBitmap();
						zoomView.setZoomBitmap(magnifierBitmap);
						magnifierDownFlag = true;
						// wy is the top of the bound handle's text line plus the top padding; it
						// becomes the top of the crop taken from the drawing cache.
						int wy = (int) yToOffset(selectionDirection == -1 ? startY : endY);
						wy += getTopPadding();
						// Example: a touch at y 300 with a 200 px frame and a 150 px offset gives
						// -50. That is above the view, so the popup moves to 300 +
						// magnifierOffsetUp and switches to the below-finger frame.
						int yPos = (int) (event.getY() - magnifierBitmap
								.getHeight() - magnifierOffsetDown);
						// 若放大镜超出顶部，则放大镜置于触点下方
						if (yPos < 0) {
							yPos = (int) (event.getY() + magnifierOffsetUp);
							magnifierBitmap = getMagnifierUp().getBitmap();
							zoomView.setZoomBitmap(magnifierBitmap);
							magnifierDownFlag = false;
						}
						zoomView.setMagnifierDown(magnifierDownFlag);
						// 取书本区域一块内容，更新显示在放大镜内容处
						popupPoint.set(xPos - magnifierBitmap.getWidth() / 2,
								yPos);
						// 设置缓存
						((View) hostView.getParent())
								.setDrawingCacheEnabled(true);
						((View) hostView.getParent()).buildDrawingCache(true);
						Bitmap drawingCache = ((View) hostView.getParent())
								.getDrawingCache(true);
						if (drawingCache == null) {
							// 获取不到缓存图片时，关闭32位绘图缓存后再次手动生成
							disableBitmapCache();
							((View) hostView.getParent()).buildDrawingCache(true);
							drawingCache = ((View) hostView.getParent())
									.getDrawingCache(true);
						}
						if (drawingCache != null) {
							int left = TextDraw.paddingLeft;
							int top = host.getTextStart();
							int height2 = host.getPageHeight();
							int padding = host.getPadding();
							if (wy < 0)
								wy = 0;
							wy -= padding / 2;
							// The crop is one text row plus padding above and below, scaled to fit
							// the frame minus its border. Example: page height 40 and padding 10
							// give rowheight 60. A 180x300 frame with 25dp = 50 px and 10dp = 20
							// px gives zoom 130/60 ≈ 2.17 and rowWidth 280/2.17 ≈ 129.
							int rowheight = height2 + padding * 2; // 取景器高度
							// 放大比例
							float zoom = (float) (magnifierBitmap.getHeight() - AppUtil
									.dpToPx(25.0F)) / rowheight;
							int rowWidth = (int) ((magnifierBitmap
									.getWidth() - AppUtil.dpToPx(10.0F)) / zoom);
							// Cells of width height2 + top (the text start) are used as character
							// columns. xPos snaps to a cell boundary, one cell earlier for the
							// start handle, then shifts left by half the crop's cells to centre
							// it. Example: left 20, cell 50, xPos 275 and wordNumOfRow 2 give cell
							// 5, then 4*50+20 - 0 = 220.
							int wordNumOfRow = rowWidth / (height2 + top); // 每行可以显示的字数
							int charPerRow = (xPos - left) / (height2 + top);
							xPos = (selectionDirection == -1 ? charPerRow - 1 : charPerRow)
									* (height2 + top) + left
									- (wordNumOfRow - 1) / 2 * (top + height2);
							// Keeps the crop inside the cache: x is clamped at 0 and then stepped
							// left one pixel at a time until the right edge fits; y is pulled up
							// to fit and then clamped at 0.
							if (xPos < 0) {
								xPos = 0;
							}
							if (xPos + rowWidth > drawingCache.getWidth()) {
								while (xPos + rowWidth > drawingCache
										.getWidth()) {
									xPos--;
								}
							}

							if (wy + rowheight > drawingCache.getHeight()) {
								wy = drawingCache.getHeight() - rowheight;
							}

							if (wy < 0)
								wy = 0;

							// The previous content is recycled first; the row is cut out and then
							// scaled by zoom into a new bitmap. Running out of memory is caught
							// and printed, so the touch carries on without new content.
							try {
								if (contentBitmap != null
										&& !contentBitmap.isRecycled()) {
									contentBitmap.recycle();
								}
								Bitmap crop = Bitmap.createBitmap(
										drawingCache, xPos, wy, rowWidth,
										rowheight);
								scaleMatrix.reset();
								scaleMatrix.postScale(zoom, zoom);
								contentBitmap = Bitmap.createBitmap(crop, 0, 0,
										rowWidth, rowheight, scaleMatrix, true);
								if (crop != null && !crop.isRecycled()) {
									crop.recycle();
								}
								zoomView.setContentBitmap(contentBitmap);
							} catch (OutOfMemoryError e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			// On a press the show task is posted at once and again after the delay. On other
			// actions a popup that should be visible is shown synchronously, then moved. The -1
			// width and height tell PopupWindow.update to keep the current size.
			if (offsetStart != -1) {
				if (action == MotionEvent.ACTION_DOWN) {
					host.postTask(showTask);
					host.getHostView().postDelayed(showTask, PRESS_DELAY_MS);
				} else {
					if (popupShowing && !magnifierPopup.isShowing()) {
						showTask.run();
					}
					magnifierPopup.update(host.getHostView().getLeft()
							+ popupPoint.x, host.getHostView().getTop()
							+ popupPoint.y, -1, -1);
				}
				if (magnifierPopup.isShowing())
					zoomView.invalidate();
			}
		} catch (Exception e) {
			Logger.logError(e);
		}

		// 松开时
		if (action == MotionEvent.ACTION_UP) {
			selectionDirection = 0;
			host.postTask(showTask);
			popupShowing = false;
			if (magnifierPopup != null) {
				if (magnifierPopup.isShowing())
					magnifierPopup.dismiss();
			}
		}

		// Returns false except in the consumed early exits above, so normal presses still reach
		// the caller's other handlers.
		return false;
	}

	/**
	 * 获取文字
	 * 
	 * @param left
	 *            左边
	 * @param top
	 *            上边
	 * @return 文本
	 */
	public PageItem getTextItemAt(float left, float top) {
		// Paged mode reads ring slot 2 as the current page and returns null when top lies outside
		// that page's offsetY..contentHeight. Scroll mode converts the touch into a scroll-space
		// offset; the sign of the scroll offset decides whether the touch distance is subtracted
		// or added. It then locates the page and position and returns the matching paragraph.
		PageLayout pageLayout;
		PageLayout.PositionInfo position;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (settings.getPageMode() == 1) {
			pageLayout = pages.getRaw(2); // 当前页
			if (top < pageLayout.getOffsetY()) {
				return null;
			}
			if (top > pageLayout.getContentHeight()) {
				return null;
			}
			position = pageLayout.findPosition(top, settings
					.getFontStyle(), (float) (host.getPageHeight() + host.getPadding()));
		} else {
			float offsetY = host.getScrollOffset();
			if (offsetY <= 0) {
				offsetY = offsetY - top + getTopPadding();
			} else {
				offsetY = offsetY + top - getTopPadding();
			}
			TextDraw.PageOffset pageOffset = host.locatePageAtOffset(offsetY, false);
			pageLayout = pages.get(pageOffset.index);
			position = pageLayout.findPosition(
					pageOffset.offset, settings.getFontStyle(), host.getLineSpacing());
		}
		return pageLayout.getParagraphs().get(position.paragraphIndex);
	}

	/**
	 * In paged mode, handle x values include the screen's left inset; in scroll mode they do not.
	 */
	protected void onLongPress(MotionEvent e) {
		float y = e.getY();
		int offsetX;
		if (ReadSettings.getInstance().getPageMode() != 0) {
			offsetX = getHorizontalOffset();
		} else {
			offsetX = 0;
		}
		TextDraw.PageOffset hitTestResult = host.locatePage(y);
		// A touch that maps to no paragraph, such as one outside the current page in paged mode,
		// is ignored.
		TextParagraph item1 = (TextParagraph) getTextItemAt(e.getX(), e.getY());
		if (item1 == null) {
			return;
		}
		long pageItemStart = item1.getStartOffset();
		long pageItemEnd = item1.getEndOffset();
		// The paragraph under the finger becomes the initial selection: the start anchor is at its
		// first line's x and top, the end anchor after its last line. In scroll mode both y values
		// are moved by the touch's distance from the located page offset and clamped to
		// 0..contentHeight.
		touchDownX = item1.getFirstLineX() + offsetX;
		startY = item1.getLayoutTop();
		if (settings.getPageMode() == 0) {
			startY = Math.max(0.0F, Math.min(item1.getLayoutTop()
					- hitTestResult.offset + e.getY(), host.getContentHeight()));
			if (startY == 0) {
				touchDownX = offsetX;
			}
		} else {
			startY = item1.getLayoutTop();
		}
		// Page height is added so the end anchor sits after the last character's cell rather than
		// at its left edge.
		selectionRightX = offsetX + (item1.getLastLineX() + host.getPageHeight()); // 加上选中文字的宽度
		if (settings.getPageMode() == 0) {
			endY = Math.max(0.0F, Math.min(item1.getBottom()
					- hitTestResult.offset + e.getY(), host.getContentHeight()));
			if (endY > host.getContentHeight()) {
				selectionRightX = host.getViewHeight();
			}
		} else {
			endY = item1.getBottom();
		}
		// Only the first long press creates a selection. While selection is active, or when the
		// paragraph has no valid start, later long presses only refresh the anchors.
		if (!active && pageItemStart != -1) {// 长按屏幕进行第一次长按时

			// 若放大镜已打开，关闭放大镜
			if (magnifierPopup != null) {
				if (magnifierPopup.isShowing()) {
					magnifierPopup.dismiss();
				}
			}
			// An existing current item is reused. Its range is overwritten only when the paragraph
			// gives a valid, non-empty start..end, so a bad lookup keeps the old bounds.
			Bookmark bookmark = ApplicationInit.getCurrentItem();
			if (bookmark == null) {
				bookmark = new Bookmark();
			}
			if (pageItemEnd != -1 && pageItemStart != -1
					&& pageItemStart < pageItemEnd) {
				bookmark.setStart(pageItemStart);
				bookmark.setEnd(pageItemEnd);
			}
			bookmark.setColorIndex(settings.getThemeIndex());
			ApplicationInit.setCurrentItem(bookmark);
			bookmarkTouched = true;
			magnifierBitmap = getMagnifierDown().getBitmap();

			// The popup and its content view are built once, sized to the above-finger frame, and
			// reused by every later gesture until release.
			if (zoomView == null) {
				zoomView = new ZoomView(host.getContext());
				zoomView.setZoomBitmap(magnifierBitmap);
				magnifierPopup = new PopupWindow(zoomView,
						magnifierBitmap.getWidth(), magnifierBitmap.getHeight());
				magnifierPopup.setAnimationStyle(R.style.PopupAnimation);
				popupPoint = new Point(0, 0);
			}
			zoomView.setZoomBitmap(magnifierBitmap);
			zoomView.setContentBitmap(null);
			magnifierDownFlag = true;

			int wy = (int) yToOffset(y) + getTopPadding();
			int yPos = (int) (e.getY() - magnifierBitmap.getHeight() - magnifierOffsetDown);
			if (yPos < 0) {
				yPos = (int) (e.getY() + magnifierOffsetUp);
				magnifierBitmap = getMagnifierUp().getBitmap();
				zoomView.setZoomBitmap(magnifierBitmap);
				magnifierDownFlag = false;
			}
			zoomView.setMagnifierDown(magnifierDownFlag);
			popupPoint.set((int) e.getX() - magnifierBitmap.getWidth() / 2,
					yPos);
			lastEvent = e;
			// Any earlier timer is cancelled before it is replaced. The handle bitmaps are loaded
			// before the timer starts, because drawHandles and the hit tests skip their work while
			// those bitmaps are missing.
			if (pressTimer != null) {
				pressTimer.cancel();
			}
			pressTimer = new Timer();
			PageItem.loadMarkerBitmaps(host.getPaint());// 加载选中文本时的控制杆图片
			// A CategoryCallback bound to this object runs 500 ms later on the timer's thread; the
			// host is marked busy until some path cancels the timer.
			pressTimer.schedule(new CategoryCallback(this), 500L);
			host.setBusy(true);
		}
	}

	public void setEndY(float endY) {
		this.endY = endY;
	}

	/**
	 * Moves the bound handle to follow the finger and refreshes the selection range and the
	 * magnifier. The steps mirror handleTouch, but the bottom-handle correction threshold also
	 * subtracts the line spacing and footer height.
	 */
	protected boolean onTouchMove(MotionEvent event) {
		if (bookmarkTouched) {
			return false;
		}

		float x = event.getX();
		float y = event.getY();
		// 若屏幕坐标在显示内容区域的顶部上方，则取顶部
		if (y < getTopPadding()) {
			y = getTopPadding();
		}
		// 若屏幕坐标在显示内容区域的底部下方，则取底部
		int height = host.getContentHeight();
		if (y > getTopPadding() + height) {
			y = getTopPadding() + height;
		}
		// 拖动游标时，修正到游标对应的文字位置
		if (topHandleHit && y > host.getPageHeight() + host.getPadding()) {
			y += PageItem.getStartCircle().getHeight();
		} else if (y < host.getTextHeight() - TextDraw.defaultFontSize
				- host.getLineSpacing() - TextDraw.footerHeight && bottomHandleHit) {
			y -= PageItem.getEndCircle().getHeight();
		}

		if (hasBookmarkAt(x, y)) {
			return true;
		}
		if (isInsideBookmark(x, y)) {
			return true;
		}

		int monitorMode = settings.getPageMode();
		long start;
		// 根据绑定的游标选取位置
		switch (selectionDirection) {
		case -1:// 左
			start = getOffsetStart(x, x, y, y);
			break;
		case 1:// 右
			start = getCharOffset(x, x, y, y, false);
			break;
		default:
			start = getCharOffset(x, x, y, y, false);
			break;
		}

		// A handle may not be dragged onto a character inside another cached bookmark; the move is
		// consumed and nothing changes.
		if (overlapsBookmarkIndex(start, selectionDirection)) {
			return true;
		}

		// left is the text start; paged-mode comparisons add the inset and subtract left on both
		// sides so the two x values stay in the same frame.
		int left = host.getTextStart();
		Bookmark selection = ApplicationInit.getCurrentItem();
		// With no current item, a fresh Bookmark gets the finger as its end anchor; it is stored
		// only if the magnifier block below runs.
		if (selection == null) {
			selection = new Bookmark();
			selectionRightX = x;
			endY = y;
		} else if (start != -1) {
			// 起始游标在选区内移动
			if (start < selection.getEnd()
					&& selectionDirection == -1
					&& start != selection.getStart()
					&& start != selection.getEnd()) {
				boolean isEqual = false;
				if (monitorMode == 0) {
					if (getXEnd(selectionRightX, endY) == getXForY(x, y)
							&& yToOffset(y) == yToOffset(endY)) {
						isEqual = true;
					}
				} else {
					if (getXEnd(selectionRightX, endY) + getHorizontalOffset()
							- left == getXForY(x, y) + getHorizontalOffset()
							- left
							&& yToOffset(y) == yToOffset(endY)) {
						isEqual = true;
					}
				}
				if (start == getCharOffset(x, x, y, y, false)) {
					isEqual = true;
				}
				// 没有与结束点重合，那么起始点的当前位置变动
				if (!(isEqual)) {
					touchDownX = x;
					startY = y;
				}
			}
			// 结束游标在选区内移动
			else if (start > selection.getStart()
					&& selectionDirection == 1
					&& start != selection.getStart()
					&& start != selection.getEnd()) {
				boolean isEqual = false;

				if (monitorMode == 0) {
					float endPointX = getXEnd(x, y);
					float startPointX = getXForY(touchDownX, startY);
					float startYPoint = yToOffset(startY);
					float endYPoing = yToOffset(y);
					if ((endPointX == startPointX && endYPoing == startYPoint)
							|| (endYPoing < startYPoint)) {
						isEqual = true;
					}
				} else {
					float endX = getXEnd(x, y) + getHorizontalOffset() - left;
					float startX = getXForY(touchDownX, startY)
							+ getHorizontalOffset() - left;
					float startYPoint = yToOffset(startY);
					float endYPoing = yToOffset(y);
					if ((endX == startX && endYPoing == startYPoint)
							|| (endYPoing < startYPoint)) {
						isEqual = true;
					}
				}
				// 没有与起始点重合或越过起始点，那么结束点的当前位置变动
				if (!(isEqual)) {
					selectionRightX = x;
					endY = y;
				}
			} else if (start > selection.getStart()
					&& start < selection.getEnd()) {// 点击显示区域在（初始开始坐标，初始结束坐标）之间，修正当前绑定位置坐标
				switch (selectionDirection) {
				case -1:
					if (start < selection.getEnd()
							&& start != selection.getEnd()) {
						boolean isEqual = false;
						if (monitorMode == 0) {
							if (getXEnd(selectionRightX, endY) == getXForY(x, y)
									&& yToOffset(y) == yToOffset(endY)) {
								isEqual = true;
							}
						} else {
							if (getXEnd(selectionRightX, endY)
									+ getHorizontalOffset() - left == getXForY(
									x, y)
									+ getHorizontalOffset() - left
									&& yToOffset(y) == yToOffset(endY)) {
								isEqual = true;
							}
						}
						if (!(isEqual)) {
							touchDownX = x;
							startY = y;
						}
					}
					break;

				case 1:
					if (start > selection.getStart()
							&& start != selection.getStart()) {
						// 结束坐标移动
						selectionRightX = x;
						endY = y;
					}
					break;

				default:
					if (Math.abs(start - selection.getStart()) < Math
							.abs(start - selection.getEnd())) {// 触点距离左方起始游标近，移动起点
						if (y < endY
								|| (y == endY && x < selectionRightX)) {
							touchDownX = x;
							startY = y;
						}
					} else {// 移动结束游标
						if (y > startY
								|| (y == startY && x > touchDownX)) {
							selectionRightX = x;
							endY = y;
						}
					}
					break;
				}
			} else if (start == selection.getEnd()) {// 拖动至文本终点
				if (selectionDirection == -1) {// 左边
					boolean isEqual = false;
					if (monitorMode == 0) {
						float endPointX = getXEnd(selectionRightX, endY);
						float x2 = getXForY(x, y);
						float endYPoint = yToOffset(endY);
						float lineTop = yToOffset(y);
						if ((endPointX == x2 && lineTop == endYPoint)
								|| (lineTop > endYPoint)) {
							isEqual = true;
						}
					} else {
						float endX = getXEnd(selectionRightX, endY)
								+ getHorizontalOffset() - left;
						float startX = getXForY(x, y) + getHorizontalOffset()
								- left;
						float endYPoint = yToOffset(endY);
						float lineTop = yToOffset(y);
						if ((endX == startX && lineTop == endYPoint)
								|| (lineTop > endYPoint)) {
							isEqual = true;
						}
					}
					if (!(isEqual)) {
						touchDownX = x;
						startY = y;
					}
				}// 右边
				else {
					boolean isEqual = false;
					if (monitorMode == 0) {
						float endPointX = getXEnd(x, y);
						float x2 = getXForY(touchDownX, startY);
						float startYPoint = yToOffset(startY);
						float lineTop = yToOffset(y);
						if ((endPointX == x2 && lineTop == startYPoint)
								|| (lineTop < startYPoint)) {
							isEqual = true;
						}
					} else {
						float endX = getXEnd(x, y) + getHorizontalOffset()
								- left;
						float startX = getXForY(touchDownX, startY)
								+ getHorizontalOffset() - left;
						float startYPoint = yToOffset(startY);
						float lineTop = yToOffset(y);
						if ((endX == startX && lineTop == startYPoint)
								|| (lineTop < startYPoint)) {
							isEqual = true;
						}
					}
					if (!isEqual) {
						selectionRightX = x;
						endY = y;
					}
				}
			}
		}

		// The popup x follows the bound handle's line-snapped anchor, not the raw finger. In paged
		// mode the inset is added and the text start subtracted.
		int showPopupX = (int) event.getX();
		int showPopupY = (int) event.getY();
		// 根据绑定的游标，设置放大镜的x坐标
		switch (selectionDirection) {
		case -1:
			// 左边
			int startX;
			if (host.isVertical()) {
				startX = (int) getXForY(touchDownX, this.startY);
				if (monitorMode == 1)
					startX = startX + getHorizontalOffset() - left;
			} else {
				startX = (int) getXForY(touchDownX, this.startY);
				if (monitorMode == 1)
					startX = startX + getHorizontalOffset() - left;
			}
			showPopupX = startX;
			showPopupY = (int) this.startY;
			break;
		case 1:
			// The end handle's popup x is capped at the view height plus inset, less text start
			// and TextDraw.currentFlipDirection, so it does not run past the right edge.
			int endX = host.getViewHeight() + getHorizontalOffset() - left
					- TextDraw.currentFlipDirection;
			int leftSpec;
			if (host.isVertical()) {
				leftSpec = (int) getXEnd(selectionRightX, this.endY);
				if (monitorMode == 1)
					leftSpec = leftSpec + getHorizontalOffset() - left;
				if (leftSpec <= endX) {
					endX = leftSpec;
				}
			} else {
				leftSpec = (int) getXEnd(selectionRightX, this.endY);
				if (monitorMode == 1)
					leftSpec = leftSpec + getHorizontalOffset() - left;
				if (leftSpec <= endX) {
					endX = leftSpec;
				}
			}
			showPopupX = endX;
			showPopupY = (int) this.endY;
			break;
		default:
			break;
		}

		// 控制放大镜
		if (start != -1) {
			// Same rule as in handleTouch. When it fails, the magnifier keeps its previous x and
			// only follows the finger vertically.
			boolean canExecute = false;
			if (selectionDirection == -1
					&& (start > selection.getEnd() || start == selection
							.getStart())) {
				canExecute = false;
			} else {
				canExecute = true;
			}
			if (selectionDirection == 1) {
				if (start < selection.getStart()
						|| start == selection.getEnd()) {
					canExecute = false;
				} else {
					canExecute = true;
				}
			}

			try {
				magnifierBitmap = getMagnifierDown().getBitmap();
				zoomView.setZoomBitmap(magnifierBitmap);
				magnifierDownFlag = true;
				int wy = (int) yToOffset(selectionDirection == -1 ? startY : endY)
						+ getTopPadding();
				int yPos = (int) (event.getY() - magnifierBitmap.getHeight() - magnifierOffsetDown);
				if (yPos < 0) {
					yPos = (int) (event.getY() + magnifierOffsetUp);
					magnifierBitmap = getMagnifierUp().getBitmap();
					zoomView.setZoomBitmap(magnifierBitmap);
					magnifierDownFlag = false;
				}
				zoomView.setMagnifierDown(magnifierDownFlag);
				if (canExecute) {
					popupPoint.set(showPopupX - magnifierBitmap.getWidth() / 2,
							yPos);
				} else {
					popupPoint.set(popupPoint.x, yPos);
				}
				if (canExecute) {
					// Both ends are recomputed from the anchors. If they are equal, the end is
					// taken one character further, so a selection never becomes empty while
					// another character is available.
					long charOffsetStart = getOffsetStart(touchDownX,
							selectionRightX, startY, endY);
					long charOffsetEnd = getCharOffset(touchDownX,
							selectionRightX, startY, endY, false);

					if (charOffsetStart == charOffsetEnd) {
						long charOffsetEnd2 = getCharOffset(touchDownX,
								selectionRightX, startY, endY, true);
						if (charOffsetEnd2 != -1)
							charOffsetEnd = charOffsetEnd2;
					}

					// A range that would cover or cut into another cached bookmark is rejected, so
					// the stored selection keeps its last valid bounds.
					if (overlapsBookmarkRange(charOffsetStart, charOffsetEnd)) {
						return true;
					}

					// Only the bound end is written, and only while it stays on its side: a new
					// start below the end, a new end above the start.
					if (selectionDirection == -1) {
						if (charOffsetStart != -1
								&& charOffsetStart < selection.getEnd()) {
							selection.setStart(charOffsetStart);
						}
					}

					if (selectionDirection == 1) {
						if (charOffsetEnd != -1
								&& charOffsetEnd > selection.getStart()) {
							selection.setEnd(charOffsetEnd);
						}
					}

					// The item is stored and redrawn before the snapshot so the magnifier shows
					// the updated highlight.
					selection.setColorIndex(settings.getThemeIndex());
					ApplicationInit.setCurrentItem(selection);
					host.requestRedraw();
					View hostView = host.getHostView();// 获取"带动画的文本框"
					((View) hostView.getParent()).setDrawingCacheEnabled(true);
					((View) hostView.getParent()).buildDrawingCache(true);
					Bitmap drawingCache = ((View) hostView.getParent())
							.getDrawingCache(true);
					if (drawingCache == null) {
						// 获取不到缓存图片时，关闭32位绘图缓存后再次手动生成
						disableBitmapCache();
						((View) hostView.getParent()).buildDrawingCache(true);
						drawingCache = ((View) hostView.getParent())
								.getDrawingCache(true);
					}
					if (drawingCache != null) {
						int height2 = host.getPageHeight();
						int padding = host.getPadding();
						if (wy < 0)
							wy = 0;
						wy -= padding / 2;
						int rowheight = height2 + padding * 2; // 取景器高度
						// 放大比例
						float zoom = (float) (magnifierBitmap.getHeight() - AppUtil
								.dpToPx(25.0F)) / rowheight;
						int rowWidth = (int) ((magnifierBitmap
								.getWidth() - AppUtil.dpToPx(10.0F)) / zoom);
						// Same centring as in handleTouch, but the cell width uses the text start.
						// wordNumOfRow is decremented before halving: for 3 cells the crop shifts
						// left by one cell.
						int wordNumOfRow = rowWidth / (height2 + left); // 每行可以显示的字数
						int charPerRow = (showPopupX - TextDraw.paddingLeft)
								/ (height2 + left);
						int xPos = (selectionDirection == -1 ? charPerRow - 1 : charPerRow)
								* (height2 + left) + TextDraw.paddingLeft;
						wordNumOfRow--;
						xPos = xPos - (height2 + left) * (wordNumOfRow / 2);
						if (xPos < 0) {
							xPos = 0;
						}
						// In paged mode the raw left inset is added because the drawing cache
						// includes it.
						if (monitorMode == 1) {
							xPos += ScreenUtil.getInsets().left;
						}
						if (xPos + rowWidth > drawingCache.getWidth()) {
							while (xPos + rowWidth > drawingCache.getWidth()) {
								xPos--;
							}
						}

						if (wy + rowheight > drawingCache.getHeight()) {
							wy = drawingCache.getHeight() - rowheight;
						}

						if (wy < 0)
							wy = 0;
						try {
							if (contentBitmap != null
									&& !contentBitmap.isRecycled()) {
								contentBitmap.recycle();
							}
							Bitmap crop = Bitmap.createBitmap(drawingCache,
									xPos, wy, rowWidth, rowheight);
							scaleMatrix.reset();
							scaleMatrix.postScale(zoom, zoom);
							contentBitmap = Bitmap.createBitmap(crop, 0, 0,
									rowWidth, rowheight, scaleMatrix, true);
							if (crop != null && !crop.isRecycled()) {
								crop.recycle();
							}
							zoomView.setContentBitmap(contentBitmap);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				}
				if (popupShowing && !magnifierPopup.isShowing()) {
					showTask.run();
				}
				magnifierPopup.update(
						host.getHostView().getLeft() + popupPoint.x,
						host.getHostView().getTop() + popupPoint.y, -1,
						-1);
				if (magnifierPopup.isShowing())
					zoomView.invalidate();
			} catch (Exception e) {
				Logger.logError(e);
			}
		}
		// Always consumes the move once it gets past the long-press guard, even if a lookup failed
		// and nothing changed.
		return true;
	}
	
	protected void drawSelection(Canvas canvas) {
		drawSelectionRange(canvas, startY, endY);
	}

	/**
	 * Highlights the current item on the page under the start anchor and, when it differs, on the
	 * page under the end anchor. Each page is drawn with the canvas moved to its drawY.
	 * findPageLocation returns null outside scroll mode, so this draws nothing in paged mode.
	 */
	protected void drawSelectionRange(Canvas canvas, float startpoint,
                                      float endpoint) {
		applyPaint();
		RingBuffer<PageLayout> pageList = host.getPageList();
		if (pageList != null) {
			PageLayout startLayout;
			TextDraw.PageOffset pageOffset = findPageLocation(startpoint);
			startLayout = pageOffset == null ? null : pageList.get(pageOffset.index);
			if (startLayout != null) {
				canvas.save();
				canvas.translate(0, startLayout.getDrawY());
				startLayout.drawBookmarks(canvas, paint, ApplicationInit
						.getCurrentItem());
				canvas.restore();
			}
			pageOffset = findPageLocation(endpoint);
			PageLayout endLayout = pageOffset == null ? null : pageList.get(pageOffset.index);
			if (endLayout != null && endLayout != startLayout) {
				canvas.save();
				canvas.translate(0, endLayout.getDrawY());
				endLayout.drawBookmarks(canvas, paint, ApplicationInit.getCurrentItem());
				canvas.restore();
			}
		}
	}

	/**
	 * Draws highlights for the ring entry get(2), moved right by the screen inset.
	 */
	protected void drawBookmarkMarkers(Canvas canvas) {
		applyPaint();
		PageLayout pages;
		RingBuffer<PageLayout> pageList = host.getPageList();
		if (pageList != null) {
			if ((pages = pageList.get(2)) != null) {
				canvas.save();
				canvas.translate(getHorizontalOffset(), 0);
				pages.drawBookmarks(canvas, paint, ApplicationInit
						.getCurrentItem());
				canvas.restore();
			}
		}
	}

	/**
	 * The theme colour at alpha 150 of 255 (about 59 percent) lets the text show through the
	 * highlight.
	 */
	private void applyPaint() {
		paint
				.setColor(ApplicationInit.getThemeColors()[settings.getThemeIndex()]);
		paint.setAlpha(150);
	}

	/**
	 * Returns null unless pages exist and the reader is in scroll mode. Otherwise it turns the y's
	 * line top into a scroll-space offset, using the same sign rule as getTextItemAt.
	 */
	private TextDraw.PageOffset findPageLocation(float start) {
		TextDraw.PageOffset result = null;
		if (host.getPageList() != null && settings.getPageMode() == 0) {
			float offset = host.getScrollOffset();
			if (offset <= 0) {
				offset -= yToOffset(start);
			} else {
				offset += yToOffset(start);
			}
			result = host.locatePageAtOffset(offset, false);
		}
		return result;
	}

	// 根据选中的y坐标，转换成选中的x坐标
	protected float getXForY(float x, float y) {
		int itemIndex = 0;
		RingBuffer<PageLayout> pageList = host.getPageList();
		if (pageList != null) {
			if (settings.getPageMode() == 0) {
				float offset = host.getScrollOffset();
				if (offset <= 0) {
					offset -= yToOffset(y);
				} else {
					offset += yToOffset(y);
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(offset, false);
				PageLayout pl = pageList.get(p.index);
				if (p.index <= pageList.size() && pl != null) {
					if (pl.getParagraphs().size() == 0 && p.index != 0) {
						pl = pageList.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pl.findPosition(p.offset, settings
							.getFontStyle(), host.getLineSpacing());
					itemIndex = position.paragraphIndex;
					itemIndex = itemIndex < 0 ? 0 : itemIndex;
					itemIndex = itemIndex >= pl.getParagraphs().size() ? pl
							.getParagraphs().size() - 1 : itemIndex;
					int lineIndex = pl.getParagraphs().get(itemIndex)
							.getLineStart(position.charOffset);
					x = pl.getLineOffset(itemIndex, lineIndex, x);
				}
			} else {
				// In paged mode getTopPadding is 0, so this leaves y as it is.
				y -= getTopPadding();
				PageLayout pl = pageList.getRaw(2);// 中间页面相当于当前页
				PageLayout.PositionInfo position = pl.findPosition(y, settings
						.getFontStyle(), host.getLineSpacing());
				if (position.paragraphIndex >= 0) {
					itemIndex = position.paragraphIndex;
				}
				itemIndex = itemIndex >= pl.getParagraphs().size() ? pl
						.getParagraphs().size() - 1 : itemIndex;
				int lineIndex = pl.getParagraphs().get(itemIndex)
						.getLineStart(position.charOffset);
				x = pl.getLineOffset(itemIndex, lineIndex, x);
			}
		}
		return x;
	}

	/**
	 * Draws nothing unless the selection is active, the current item has end >= start, and all
	 * four handle bitmaps are loaded.
	 */
	public void drawHandles(Canvas canvas) {
		int offsetX = 0;
		if (active && ApplicationInit.getCurrentItem() != null
				&& ApplicationInit.getCurrentItem().getEnd() >= ApplicationInit.getCurrentItem().getStart()
				&& PageItem.getStartCircle() != null
				&& PageItem.getEndCircle() != null
				&& PageItem.getStartLine() != null
				&& PageItem.getEndLine() != null) {
			float spec = getXForY(touchDownX, startY);
			if (ReadSettings.getInstance().getPageMode() != 0) {
				offsetX = getHorizontalOffset();
			}
			float startX = offsetX + spec - host.getTextStart();

			int y = (int) yToOffset(startY) + getTopPadding();
			// The start circle is centred on the start x and sits on top of the line's top edge,
			// with the start line drawn downward from that edge.
			canvas.drawBitmap(PageItem.getStartCircle(), startX
					- (PageItem.getStartCircle().getWidth() >> 1), y
					- PageItem.getStartCircle().getHeight(), host.getPaint());
			canvas.drawBitmap(PageItem.getStartLine(), startX, y, host.getPaint());
			float endTop = yToOffset(endY) + getTopPadding();
			float endX = getXEnd(selectionRightX, endY) + offsetX - host.getTextStart();
			float handleX;
			if (settings.getPageMode() == 1) {
				handleX = offsetX + host.getViewHeight() - TextDraw.currentFlipDirection;
			} else {
				handleX = host.getViewHeight() - TextDraw.currentFlipDirection;
			}
			// handleX is the rightmost allowed x and endX is capped to it. Unless textStart + endX
			// lands exactly on that limit, the handle is drawn at endX; its line hangs from the
			// line top with the circle below it.
			if (endX > handleX) {
				endX = handleX;
			}
			if (host.getTextStart() + endX != handleX) {
				handleX = endX;
			}
			canvas.drawBitmap(PageItem.getEndCircle(), handleX
					- (PageItem.getEndCircle().getWidth() >> 1),
					PageItem.getEndLine().getHeight() + endTop, host.getPaint());
			canvas.drawBitmap(PageItem.getEndLine(), handleX, endTop, host.getPaint());
		}
	}

	/**
	 * Counterpart of getXForY for the end anchor, using getLineHeightAt with the page height. In
	 * scroll mode the paragraph index is used without clamping.
	 */
	private float getXEnd(float end, float y) {
		int itemIndex = 0;
		RingBuffer<PageLayout> pageList = host.getPageList();
		if (pageList != null) {
			if (settings.getPageMode() == 0) {
				float offset = host.getScrollOffset();
				if (offset <= 0) {
					offset -= yToOffset(y);
				} else {
					offset += yToOffset(y);
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(offset, false);
				PageLayout pl = pageList.get(p.index);
				if (p.index <= pageList.size() && pl != null) {
					if (pl.getParagraphs().size() == 0 && p.index != 0) {
						pl = pageList.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pl.findPosition(p.offset,
							settings.getFontStyle(), host.getLineSpacing());
					int lineIndex = pl.getParagraphs().get(position.paragraphIndex)
							.getLineStart(position.charOffset);
					end = pl.getLineHeightAt(position.paragraphIndex, lineIndex,
							end, host.getPageHeight());
				}
			} else {
				y -= getTopPadding();
				PageLayout pl = pageList.getRaw(2);
				PageLayout.PositionInfo position = pl.findPosition(y, settings
						.getFontStyle(), host.getLineSpacing());
				if (position.paragraphIndex >= 0) {
					itemIndex = position.paragraphIndex;
				}
				itemIndex = itemIndex >= pl.getParagraphs().size() ? pl
						.getParagraphs().size() - 1 : itemIndex;
				int lineIndex = pl.getParagraphs().get(itemIndex)
						.getLineStart(position.charOffset);
				end = pl.getLineHeightAt(itemIndex, lineIndex, end,
						host.getPageHeight());
			}
		}
		return end;
	}

	/**
	 * Hit box around the start handle: from 25dp left of the snapped x, and from 25dp above the
	 * circle to 25dp below its line. The right edge is the circle width past x in the vertical
	 * layout, and a further 25dp in the horizontal one.
	 */
	private boolean hitTestTopHandle(float x, float y) {
		if (PageItem.getStartCircle() != null) {
			// 竖排样式
			if (host.isVertical()) {
				float spec = getXForY(touchDownX, startY);
				if (settings.getPageMode() == 1) {
					spec = spec + getHorizontalOffset() - host.getTextStart();
				}
				float horL = spec - AppUtil.dpToPxFloat(25.0F);
				float horR = PageItem.getStartCircle().getWidth() + horL
						+ AppUtil.dpToPxFloat(25.0F);
				float verT = yToOffset(startY)
						- PageItem.getStartCircle().getHeight();
				float verB = PageItem.getStartCircle().getHeight() + verT
						+ PageItem.getStartLine().getHeight()
						+ AppUtil.dpToPxFloat(25.0F);
				verT = verT - AppUtil.dpToPxFloat(25.0F);
				RectF rect = new RectF(horL, verT, horR, verB);
				if (rect.contains(x, y)) {
					return true;
				}
			}
			// 横排样式
			else {
				float centerPosition = getXForY(touchDownX, startY);
				if (settings.getPageMode() == 1) {
					centerPosition = centerPosition + getHorizontalOffset()
							- host.getTextStart();
				}
				float right = PageItem.getStartCircle().getWidth() + centerPosition
						+ AppUtil.dpToPxFloat(25.0F);
				float left2 = centerPosition - AppUtil.dpToPxFloat(25.0F);
				float top = yToOffset(startY)
						- PageItem.getStartCircle().getHeight();
				float bottom = PageItem.getStartCircle().getHeight() + top
						+ PageItem.getStartLine().getHeight()
						+ AppUtil.dpToPxFloat(25.0F);
				top = top - AppUtil.dpToPxFloat(25.0F);
				RectF rect = new RectF(left2, top, right, bottom);
				if (rect.contains(x, y))
					return true;
			}
		}
		return false;
	}

	/**
	 * The left system inset, scaled by ScreenUtil; paged-mode x values include it.
	 */
	private int getHorizontalOffset() {
		return ScreenUtil.scaleInset(ScreenUtil.getInsets().left);
	}

	/**
	 * Hit box around the end handle, starting at its line top plus top padding and growing by 25dp
	 * on each side. The vertical layout uses the end circle's height as its width.
	 */
	private boolean hitTestBottomHandle(float x, float y) {
		if (PageItem.getEndCircle() != null) {
			// 竖排样式
			if (host.isVertical()) {
				float spec = getXEnd(selectionRightX, endY);
				if (settings.getPageMode() == 1) {
					spec = spec + getHorizontalOffset()
							- host.getTextStart();
				}
				float horR = PageItem.getEndCircle().getHeight() + spec
						+ AppUtil.dpToPxFloat(25.0F);
				float horL = spec - AppUtil.dpToPxFloat(25.0F);
				float verT = yToOffset(endY) + getTopPadding();
				float verB = PageItem.getStartCircle().getHeight() + verT
						+ PageItem.getStartLine().getHeight()
						+ AppUtil.dpToPxFloat(25.0F);
				verT = verT - AppUtil.dpToPxFloat(25.0F);
				RectF rect = new RectF(horL, verT, horR, verB);
				if (rect.contains(x, y)) {
					return true;
				}
			}
			// 横排样式
			else {
				float centerPosition = getXEnd(selectionRightX, endY);
				if (settings.getPageMode() == 1) {
					centerPosition = centerPosition + getHorizontalOffset()
							- host.getTextStart();
				}
				float horR = PageItem.getStartCircle().getWidth() + centerPosition
						+ AppUtil.dpToPxFloat(25.0F);
				float horL = centerPosition - AppUtil.dpToPxFloat(25.0F);
				float verT = yToOffset(endY) + getTopPadding();
				float verB = PageItem.getEndLine().getHeight() + verT
						+ PageItem.getStartCircle().getHeight()
						+ AppUtil.dpToPxFloat(25.0F);
				verT = verT - AppUtil.dpToPxFloat(25.0F);
				RectF rect = new RectF(horL, verT, horR, verB);
				if (rect.contains(x, y)) {
					return true;
				}
			}
		}
		return false;
	}

	public float getEndY() {
		return endY;
	}

	public float getStartY() {
		return startY;
	}

	// 根据y坐标获取所在行的顶部位置
	public float yToOffset(float selectionY) {
		float lineTop;
		TextDraw.Hotspot hotspot;
		if (settings.getPageMode() == 0) {
			hotspot = host.locateRange(host.getScrollOffset() - selectionY);
		} else {
			hotspot = host.locateRange(selectionY);
		}
		if (hotspot != null && !hotspot.flag) {
			selectionY -= getTopPadding();
			// A y past the visible height is pulled to half a line spacing above the bottom before
			// the lookup.
			if (selectionY > host.getVisibleHeight()) {
				selectionY = host.getVisibleHeight()
						- host.getLineSpacing() / 2.0F;
			}
			RingBuffer<PageLayout> pages = host.getPageList();
			int visibleHeight = host.getVisibleHeight();
			int rowHeight = host.getPageHeight(); // 当前字体高度
			int lineSpace = host.getPadding();
			if (settings.getPageMode() == 0) {
				TextDraw.PageOffset p = host.locatePageAtOffset(host.getScrollOffset() - selectionY, false);
				int index = p.index;
				if (index >= 0 && index < pages.size()
						&& pages.get(index) != null) {
					if (pages.get(index).getParagraphs().size() == 0) {
						lineTop = 0;
					} else {
						PageLayout.PositionInfo position = pages.get(index).findPosition(
								p.offset, settings.getFontStyle(),
								host.getLineSpacing());
						// Line top in view space is the line's y within the page plus the scroll
						// offset plus that page's start from getLineHeight.
						float pageTop = host.getScrollOffset()
								+ host.getLineHeight(index);
						lineTop = position.lineY + pageTop;
						// This recursion ends once the line fits; below y 0 it falls to line top
						// 0, and the loop exits if one row fits the visible height.
						while (rowHeight + lineTop > visibleHeight) {
							selectionY -= 1;
							if (selectionY < 0) {
								lineTop = 0;
								continue;
							}
							lineTop = yToOffset(selectionY);
						}
					}
				} else {
					lineTop = 0;
				}
			} else {
				// In paged mode a touch below the page's last row start is clamped to it when the
				// page is taller than the view, then stepped up until the row fits.
				PageLayout page1 = pages.getRaw(2);
				if (page1.getContentHeight() > visibleHeight
						&& selectionY > page1.getContentHeight() - rowHeight + lineSpace) {
					selectionY = page1.getContentHeight() - rowHeight
							+ lineSpace;
				}
				lineTop = page1.findPosition(selectionY, settings
						.getFontStyle(), (float) (rowHeight + lineSpace)).lineY;
				while (rowHeight + lineTop > visibleHeight) {
					selectionY -= 1;
					lineTop = page1.findPosition(selectionY, settings
							.getFontStyle(), (float) (rowHeight + lineSpace)).lineY;
				}
			}
		} else {
			lineTop = 0;
		}

		return lineTop;
	}

	/**
	 * 根据触点的位置计算对应字符在文本文件中的位置
	 * 
	 * @param x
	 *            起始x坐标
	 * @param x2
	 *            结束x坐标
	 * @param y
	 *            起始y坐标
	 * @param y2
	 *            结束y坐标
	 * @param isNext
	 *            是否取下一个字符
	 * @return 字符位置，无效时为-1
	 */
	public long getCharOffset(float x, float x2, float y, float y2,
			boolean isNext) {
		long start;
		if (settings.getPageMode() == 1) {
			start = getCharOffsetEnd(x, x2, y - getTopPadding(), y2
					- getTopPadding(), isNext);
		} else {
			RingBuffer<PageLayout> pages = host.getPageList();
			if (pages == null || pages.size() == 0)
				return -1;
			y2 -= getTopPadding();
			if (y2 > host.getVisibleHeight()) {
				y2 = host.getVisibleHeight()
						- host.getLineSpacing() / 2.0F;
			}
			float scrollY = host.getScrollOffset() - y2;
			// The true argument lets the lookup run past the loaded pages; an empty page falls
			// back to the one before it.
			TextDraw.PageOffset p = host.locatePageAtOffset(scrollY, true);
			int page = p.index;
			if (pages != null && pages.get(page) != null
					&& pages.get(page).getParagraphs() != null
					&& pages.get(page).getParagraphs().size() == 0) {
				page--;
			}
			PageLayout.PositionInfo position = pages.get(page).findPosition(
					p.offset, settings.getFontStyle(), host.getLineSpacing());
			int itemIndex = position.paragraphIndex;
			int lineIndex = pages.get(page).getParagraphs().get(
					position.paragraphIndex).getLineStart(position.charOffset);
			lineIndex = pages.get(page).getCharOffset(itemIndex, lineIndex, x2) + 1;
			lineIndex = isNext ? lineIndex + 1 : lineIndex;
			
			start = pages.get(page).getCharPosition(itemIndex, lineIndex, true);
			// Values below -1 are estimates. If the host's current read position is within 4 of
			// the estimate, that exact position is returned. For example, -1003 with a read
			// position of 1000 gives 1000; otherwise the negative value is returned as is.
			if (start < -1) { // 估算的位置，需要读取文件定位
				long curPosition;
				try {
					curPosition = host.readPosition();
				} catch (Exception e) {
					Logger.logError(e);
					curPosition = 0;
				}
				if (curPosition > 0
						&& Math.abs(Math.abs(start) - curPosition) <= 4) {
					return curPosition;
				}
			}
		}
		return start;
	}

	/**
	 * Paged-mode version of getCharOffset on ring slot 2. It returns -1 with no page or when y2 is
	 * below the content. y2 is stepped up until its line fits the view, and the paragraph index is
	 * clamped.
	 */
	public long getCharOffsetEnd(float x, float x2, float y, float y2,
			boolean isNext) {
		int pageItemSize;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (pages == null)
			return -1;
		PageLayout page1 = pages.getRaw(2);

		if (page1 == null)
			return -1;
		if (y2 > page1.getContentHeight()) {
			return -1;
		}
		PageLayout.PositionInfo position = page1.findPosition(y2, settings.getFontStyle(),
				(float) (host.getPageHeight() + host.getPadding()));
		// 超出显示区域时向上调整
		while ((int) position.lineY + host.getPageHeight() > host
				.getVisibleHeight()) {
			PageLayout center = pages.getRaw(2);
			y2 = y2 - 1;
			position = center.findPosition(y2, settings.getFontStyle(),
					host.getLineSpacing());
		}

		pageItemSize = position.paragraphIndex;
		// 返回初始位置
		if (pageItemSize < 0) {
			pageItemSize = 0;
		}
		// 若是越界，为最后
		if (pageItemSize >= page1.getParagraphs().size()) {
			pageItemSize = page1.getParagraphs().size() - 1;
		}

		int lineIndex = page1.getParagraphs().get(pageItemSize).getLineStart(
				position.charOffset);
		lineIndex = page1.getCharOffset(pageItemSize, lineIndex, x2) + 1;
		lineIndex = isNext ? lineIndex + 1 : lineIndex;
		long start = page1.getCharPosition(pageItemSize, lineIndex, true);
		if (start < -1) { // 估算的位置，需要读取文件定位
			long curPosition;
			try {
				curPosition = host.readPosition();
			} catch (Exception e) {
				Logger.logError(e);
				curPosition = 0;
			}
			if (curPosition > 0
					&& Math.abs(Math.abs(start) - curPosition) <= 4) {
				return curPosition;
			}
		}
		return start;
	}

	/**
	 * 当前选区是否与某个书签位置重叠
	 * 
	 * @param x
	 * @param y
	 * @return
	 */
	private boolean isInsideBookmark(float x, float y) {
		Bookmark item = ApplicationInit.getCurrentItem();
		if (item == null)
			return false;

		long start = getOffsetStart(x, x, y, y);
		long cStart = item.getStart();
		long cEnd = item.getEnd();
		if (ApplicationInit.getCachedItems() != null
				&& ApplicationInit.getCachedItems().size() > 0) {
			for (Bookmark bookmark : ApplicationInit.getCachedItems()) {
				if ((start < bookmark.getEnd() && cStart > bookmark.getEnd())
						|| (start > bookmark.getEnd() && cEnd < bookmark.getStart())
						|| (start <= bookmark.getStart() && cEnd >= bookmark
								.getEnd())
						|| (cStart <= bookmark.getStart() && (start >= bookmark
								.getEnd())))
					return true;
			}
		}
		return false;
	}

	/**
	 * 判断当前新选区的坐标，是否落在其他选区的范围中
	 * 
	 * @param start
	 * @param selectionDirection
	 * @return
	 */
	private boolean overlapsBookmarkIndex(long start, int selectionDirection) {
		if (selectionDirection == -1) {
			if (ApplicationInit.getCachedItems() != null
					&& ApplicationInit.getCachedItems().size() > 0) {
				for (Bookmark bookmark : ApplicationInit.getCachedItems()) {
					// 如果缓存的标签中的某个范围包括了当前新选区的起点坐标，那么不允许
					if (start < bookmark.getEnd() && start >= bookmark.getStart()) {
						return true;
					}
				}
				return false;
			}
		} else {
			if (ApplicationInit.getCachedItems() != null
					&& ApplicationInit.getCachedItems().size() > 0) {
				for (Bookmark bookmark : ApplicationInit.getCachedItems()) {
					// 如果缓存的标签中的某个范围包括了当前新选区的结束坐标，那么不允许
					if (start > bookmark.getStart() && start <= bookmark.getEnd()) {
						return true;
					}
				}
				return false;
			}
		}
		return false;
	}

	/**
	 * 新的选区是否与其他标签覆盖的范围重叠，如果有那么不允许
	 * 
	 * @param start
	 * @param end
	 * @return
	 */
	private boolean overlapsBookmarkRange(long start, long end) {
		if (ApplicationInit.getCachedItems() != null
				&& ApplicationInit.getCachedItems().size() > 0) {
			for (Bookmark item : ApplicationInit.getCachedItems()) {
				if (item.getStart() != item.getEnd() && start <= item.getStart() && end >= item.getEnd()
						|| start >= item.getStart() && start < item.getEnd()
						|| end > item.getStart() && end <= item.getEnd()) {
					return true;
				}
			}
		}
		return false;
	}

	public void clearBookmark() {
		ApplicationInit.setCurrentItem((Bookmark) null);
	}

	/**
	 * Scroll mode leaves room for the bottom bar at the top; paged mode uses raw coordinates.
	 */
	final int getTopPadding() {
		if (settings.getPageMode() == 1)
			return 0;
		return TextDraw.bottomBarHeight;
	}

	// 根据选中的x.y坐标获取开始的偏移位置
	public long getOffsetStart(float x, float x2, float y, float y2) {
		long start;
		if (settings.getPageMode() == 1) {
			start = getOffsetEnd(x, x2, y - getTopPadding(), y2
					- getTopPadding());
		} else {
			RingBuffer<PageLayout> pages = host.getPageList();
			if (pages != null && pages.size() != 0) {
				float scroll = host.getScrollOffset();
				if (scroll <= 0) {
					scroll -= y - getTopPadding();
				} else {
					scroll += y - getTopPadding();
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(scroll, false);
				PageLayout pageLayout = pages.get(p.index);
				if (p.index <= pages.size() && pageLayout != null) {
					if (pageLayout.getParagraphs().size() == 0 && p.index != 0) {// 左右滚动可能导致有空白页面
						pageLayout = pages.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pageLayout.findPosition(p.offset,
							settings.getFontStyle(), host.getLineSpacing());
					int lineIndex = pageLayout.getParagraphs().get(position.paragraphIndex)
							.getLineStart(position.charOffset);
					int charIndex = pageLayout.getCharOffset(position.paragraphIndex, lineIndex, x);
					start = pageLayout.getCharPosition(position.paragraphIndex, charIndex, false);

					if (start < -1)
						start = Math.abs(start);
				} else {
					start = -1;
				}
			} else {
				start = 0;
			}
		}
		return start;
	}

	// 根据选中的x.y坐标获取结束的偏移位置
	public long getOffsetEnd(float x, float x2, float y, float y2) {
		int pageItemSize;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (pages == null)
			return -1;
		PageLayout page1 = pages.getRaw(2);

		if (page1 == null)
			return -1;

		if (y < page1.getOffsetY())
			return -1;

		if (y2 > page1.getContentHeight()) {
			return -1;
		}
		PageLayout.PositionInfo position = page1.findPosition(y, settings.getFontStyle(),
				(float) (host.getPageHeight() + host.getPadding()));

		pageItemSize = position.paragraphIndex;
		// 返回初始位置
		if (pageItemSize < 0) {
			pageItemSize = 0;
		}
		// 若是越界，为最后
		if (pageItemSize >= page1.getParagraphs().size()) {
			pageItemSize = page1.getParagraphs().size() - 1;
		}

		int lineIndex = page1.getParagraphs().get(pageItemSize).getLineStart(
				position.charOffset);
		lineIndex = page1.getCharOffset(pageItemSize, lineIndex, x);

		long start = page1.getCharPosition(pageItemSize, lineIndex, false);
		if (start < -1)
			start = Math.abs(start);
		return start;
	}

	// 是否在可选中的文本上
	private boolean isBookmarkAt(float y) {
		int pageItemSize = 0;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (pages != null) {
			if (settings.getPageMode() == 0) {
				float scroll = host.getScrollOffset();
				if (scroll <= 0) {
					scroll -= yToOffset(y);
				} else {
					scroll += yToOffset(y);
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(scroll, false);
				PageLayout pageLayout = pages.get(p.index);
				if (p.index <= pages.size() && pageLayout != null) {
					if (pageLayout.getParagraphs().size() == 0 && p.index != 0) {
						// 左右滚动可能导致有空白页面
						pageLayout = pages.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pageLayout.findPosition(p.offset,
							settings.getFontStyle(), host.getLineSpacing());
					if (position.paragraphIndex >= 0) {
						pageItemSize = position.paragraphIndex;
					}
					if (pageItemSize >= pageLayout.getParagraphs().size()) {
						pageItemSize = pageLayout.getParagraphs().size() - 1;
					}
					pageItemSize = pageLayout.getParagraphs().get(pageItemSize)
							.isLastLine(position.charOffset) ? 1 : 0;
				}
			} else {
				y -= getTopPadding();
				PageLayout pl = pages.getRaw(2);
				PageLayout.PositionInfo position = pl.findPosition(y, settings.getFontStyle(),
						host.getLineSpacing());
				if (position.paragraphIndex >= 0) {
					pageItemSize = position.paragraphIndex;
				}
				if (pageItemSize >= pl.getParagraphs().size()) {
					pageItemSize = pl.getParagraphs().size() - 1;
				}
				pageItemSize = pl.getParagraphs().get(pageItemSize)
						.isLastLine(position.charOffset) ? 1 : 0;
			}
		}
		return pageItemSize != 0;
	}

	/*
	 * 获取y坐标所在位置的x坐标
	 */
	private float getBookmarkTop(float y) {
		int pageItemSize = 0;
		float result = 0f;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (pages != null) {
			if (settings.getPageMode() == 0) {
				float scroll = host.getScrollOffset();
				if (scroll <= 0) {
					scroll -= yToOffset(y);
				} else {
					scroll += yToOffset(y);
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(scroll, false);
				PageLayout pageLayout = pages.get(p.index);
				if (p.index <= pages.size() && pageLayout != null) {
					if (pageLayout.getParagraphs().size() == 0 && p.index != 0) {
						// 左右滚动可能导致有空白页面
						pageLayout = pages.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pageLayout.findPosition(p.offset,
							settings.getFontStyle(), host.getLineSpacing());
					if (position.paragraphIndex >= 0) {
						pageItemSize = position.paragraphIndex;
					}
					if (pageItemSize >= pageLayout.getParagraphs().size()) {
						pageItemSize = pageLayout.getParagraphs().size() - 1;
					}
					result = pageLayout.getParagraphs().get(pageItemSize).getLineX(
							position.charOffset);
				} else {
					result = -1;
				}
			} else {
				y -= getTopPadding();
				PageLayout pl = pages.getRaw(2);
				PageLayout.PositionInfo position = pl.findPosition(y, settings.getFontStyle(),
						host.getLineSpacing());
				if (position.paragraphIndex >= 0) {
					pageItemSize = position.paragraphIndex;
				}
				if (pageItemSize >= pl.getParagraphs().size()) {
					pageItemSize = pl.getParagraphs().size() - 1;
				}
				result = pl.getParagraphs().get(pageItemSize)
						.getLineX(position.charOffset);
			}
		}
		return result;
	}

	/*
	 * 获取y坐标所在位置的结束x坐标
	 */
	private float getBookmarkBottom(float y) {
		float result = 0f;
		RingBuffer<PageLayout> pages = host.getPageList();
		if (pages != null) {
			if (settings.getPageMode() == 0) {
				float scroll = host.getScrollOffset();
				if (scroll <= 0) {
					scroll -= yToOffset(y);
				} else {
					scroll += yToOffset(y);
				}
				TextDraw.PageOffset p = host.locatePageAtOffset(scroll, false);
				PageLayout pageLayout = pages.get(p.index);
				if (p.index <= pages.size() && pageLayout != null) {
					if (pageLayout.getParagraphs().size() == 0 && p.index != 0) {
						// 左右滚动可能导致有空白页面
						pageLayout = pages.get(p.index - 1);
					}
					PageLayout.PositionInfo position = pageLayout.findPosition(p.offset,
							settings.getFontStyle(), host.getLineSpacing());
					result = pageLayout.getParagraphs().get(position.paragraphIndex)
							.getLastCharX(position.charOffset);
				} else {
					result = -1;
				}
			} else {
				y -= getTopPadding();
				PageLayout pl = pages.getRaw(2);
				PageLayout.PositionInfo position = pl.findPosition(y, settings.getFontStyle(),
						host.getLineSpacing());
				result = pl.getParagraphs().get(position.paragraphIndex).getLastCharX(
						position.charOffset);
			}
		}
		return result;
	}

	/**
	 * Loaded from resources on first use and kept until release detaches and drops it.
	 */
	final BitmapDrawable getMagnifierDown() {
		if (upDrawable == null) {
			upDrawable = (BitmapDrawable) host.getContext().getResources()
					.getDrawable(R.drawable.magnifier_down);
		}
		return upDrawable;
	}

	final BitmapDrawable getMagnifierUp() {
		if (downDrawable == null) {
			downDrawable = (BitmapDrawable) host.getContext().getResources()
					.getDrawable(R.drawable.magnifier_up);
		}
		return downDrawable;
	}

	/**
	 * Reads the parent view's AttachInfo by reflection on View.mAttachInfo and sets its
	 * mUse32BitDrawingCache to false, so the next buildDrawingCache can retry. Any reflection
	 * failure is only logged, and the caller then rebuilds the cache as usual.
	 */
	final void disableBitmapCache() {
		Class<?> viewClass;
		try {
			viewClass = Class.forName("android.view.View");
			View parent = (View) host.getHostView().getParent();
			Field mAttachInfo = viewClass.getDeclaredField("mAttachInfo");
			mAttachInfo.setAccessible(true);
			Object attachInfo = mAttachInfo.get(parent);
			Class<?> attachInfoClass = Class
					.forName("android.view.View$AttachInfo");
			Field cache = attachInfoClass
					.getDeclaredField("mUse32BitDrawingCache");
			cache.setAccessible(true);
			cache.setBoolean(attachInfo, false);

		} catch (Exception e) {
			Logger.logError(e);
		}
	}

	/**
	 * Callbacks the text view supplies. Every geometry, page, redraw and busy-state query in this
	 * class goes through them.
	 */
	public interface TextPanelHost {
		boolean isVertical();

		float getScrollOffset();

		float getLineHeight(int index);

		TextDraw.PageOffset locatePage(float xOrY);

		/**
		 * getCharOffset passes true for allowOverflow; all other callers here pass false.
		 */
		TextDraw.PageOffset locatePageAtOffset(float offset, boolean allowOverflow);

		TextDraw.Hotspot locateRange(float y);

		int getVisibleHeight();

		RingBuffer<PageLayout> getPageList();

		Paint getPaint();

		int getViewHeight();

		void refresh();

		void requestRedraw();

		int getContentHeight();

		int getPageHeight();

		int getPadding();

		int getTextStart();

		float getLineSpacing();

		View getHostView();

		Context getContext();

		/**
		 * Called with true when a long-press timer starts and with false on every cancel path.
		 */
		void setBusy(boolean busy);

		boolean isTextReady();

		int getTextHeight();

		/**
		 * Used only to settle estimated offsets that come back below -1; an exception counts as
		 * position 0.
		 */
		long readPosition() throws IOException;

		void handleAction(int actionId);

		void applyBookmark(Bookmark bookmark);

		/**
		 * Called with showTask each time the popup is dismissed and before the delayed show on a
		 * press.
		 */
		void postTask(Runnable task);
	}
}
