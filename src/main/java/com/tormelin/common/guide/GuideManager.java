/*
 * Shows one-time onboarding overlays as full-screen popups and records in SharedPreferences which
 * ones were seen. show and showDelayed skip types that isShown reports as seen, then post a task
 * to the UI thread that ends in showGuide. showGuide picks a view builder by type, wires click and
 * key listeners, opens the popup, records it in activeGuides and persists the seen flag. isShown,
 * markShown and reset share per-type cached flags, where -1 means the preference has not been read
 * yet. dismiss and isActive look guides up in activeGuides.
 */
package com.tormelin.common.guide;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.StatusBarHelper;
import com.tormelin.home.Changdu;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.FileOpener;

import java.util.HashMap;

/**
 * 功能说明：新手指引管理器
 */
public class GuideManager {
	
	/**
	 * Each constant selects a builder in showGuide and, for most, a preference key in isShown,
	 * readShownFlag and markShown; types without a case there are never reported as shown and
	 * never persisted.
	 */
	public enum GuideType{shelf, menu, text_viewer, last, my_comment, reward_comment, book_shelf_file, 
		book_shelf_foder, chapter_update, search_filter_entrance, search_filter_result, 
		viewpager_lr, back_right, menu_reader, menu_update, download_game,shelf_manager, menu_first}
	
	/**
	 * Receives the type whose popup closed; the same instance is kept in ActiveGuide and handed to
	 * GuideWindowDismissListener when the popup is created.
	 */
	public interface GuideDismissListener {
		void onDismissed(GuideType type);
	}
	
	public static void showDelayed(Activity activity, GuideType type, int delaydMillis) {
		showDelayed(activity, type, null, delaydMillis);
	}
	
	/**
	 * The seen flag is read here, on the calling thread, only; showGuide does not read it again
	 * when the delayed message fires.
	 */
	public static void showDelayed(Activity activity, GuideType guideType, 
			GuideDismissListener listener, int delayMillis) {
		if (activity == null) {
			return;
		} 
		if (isShown(guideType)) {
			return;
		}
		final Activity safeActivity = activity;
		final GuideType safeGuideType = guideType;
		final GuideDismissListener safeListener = listener;
		final int safeDelaydMillis = delayMillis;
		// runOnUiThread runs the task at once when already on the UI thread and otherwise queues
		// it; the delay starts counting from when the task runs.
		safeActivity.runOnUiThread(new DelayedShowTask(safeActivity, safeGuideType, 
				safeListener, safeDelaydMillis));
	}
	
	public static void show(Activity activity, GuideType type) {
		show(activity, type, null);
	}
	
	/**
	 * Same checks as showDelayed, but the posted ImmediateShowTask calls showGuide as soon as it
	 * runs on the UI thread.
	 */
	public static void show (Activity activity, GuideType guideType, GuideDismissListener listener) {
		if (activity == null) {
			return;
		}
		if (isShown(guideType)) {
			return;
		}
		final Activity safeActivity = activity;
		final GuideType safeGuideType = guideType;
		final GuideDismissListener safeListener = listener;
		safeActivity.runOnUiThread(new ImmediateShowTask(safeActivity, safeGuideType, 
				safeListener));
	}
	
	/**
	 * Does nothing when called off the main thread, for a null or unrecorded type, or when the
	 * record lacks its activity, type or popup; otherwise the close is posted to that guide's
	 * activity through GuideDismissRunnable.
	 */
	public static void dismiss(GuideType type) {
		if (type == null || !AppUtil.isMainThread()) {
			return;
		}
		ActiveGuide ag = activeGuides.get(type);
		if (ag == null || ag.isIncomplete()) {
			return;
		}
		ag.activity.runOnUiThread(new GuideDismissRunnable(ag));
	}
	
	/**
	 * True only while activeGuides holds an entry for the type; showGuide adds one only after a
	 * popup actually opened.
	 */
	public static boolean isActive(GuideType type) {
		if (type == null) {
			return false;
		}
		boolean hasRecord = !activeGuides.isEmpty();
		return hasRecord && activeGuides.containsKey(type);
	}
	
	/**
	 * Runs on the UI thread in both paths shown here, ImmediateShowTask through runOnUiThread and
	 * DelayedShowHandler through its handler, which matters because views and the popup are
	 * created here.
	 */
	static void showGuide(Activity activity, GuideType guideType, GuideDismissListener listener) {
		if (activity == null || guideType == null) {
			return;
		}
		View contentView = null;
		// menu and the default branch (reward_comment, search_filter_entrance,
		// search_filter_result, viewpager_lr, back_right) leave contentView null, and the
		// my_comment and book_shelf builders return null, so nothing opens and nothing is recorded
		// or marked for them.
		switch (guideType) {
		case shelf: 
			// A shelf guide already present in activeGuides is not built a second time.
			if (!isActive(GuideType.shelf)) {
				contentView = createShelfView(activity, guideType);
			}
			break;
		case text_viewer:
			contentView = createTextViewerView(activity);
			break;
		case last:
			contentView = createShelfView(activity, guideType);
			break;
		case menu:
			if (!isActive(GuideType.shelf)) {
			}
			break;
		case my_comment:
			contentView = createMyCommentView(activity);
			break;
		case book_shelf_file:
			contentView = createBookShelfView(activity, guideType);
			break;
		case book_shelf_foder:
			contentView = createBookShelfView(activity, guideType);
			break;
		case chapter_update:
			contentView = createChapterUpdateView(activity);
			break;
		case menu_reader:
			contentView = createMenuView(activity, guideType);
			break;
		case menu_first:
			contentView = createMenuView(activity, guideType);
			break;
		case menu_update:
			contentView = createMenuView(activity, guideType);
			break;
		case download_game:
			contentView = createMenuView(activity, guideType);
			break;
		case shelf_manager:
			contentView = createShelfView(activity, guideType);
			break;
		default:
			break;
		}
		// Recording and marking happen only after a view was built and the popup was shown. If
		// createPopupWindow returned null because the window had no token, the type is neither
		// recorded nor marked, so it can be tried again later.
		if (contentView != null) {
			// Listeners are attached before the popup is created, so the click target and key
			// handling are in place when it appears.
			setupListeners(guideType, contentView);
			PopupWindow popup = createPopupWindow(activity, contentView, guideType, listener);
			if (popup != null) {
				activeGuides.put(guideType, new ActiveGuide(activity, guideType, popup, listener));
				markShown(guideType);
			}
		}
	}
	
	/**
	 * Colors are ARGB: alpha 0xcc is 204 of 255, about 80% opaque; DARK_OVERLAY_COLOR's 0xbf is
	 * 191, about 75%.
	 */
	private static final int SEPARATOR_COLOR = 0xccffffff;
	public static final int OVERLAY_COLOR = 0xcc000000;
	private static final int DARK_OVERLAY_COLOR = 0xbf000000;
	
	// 阅读界面引导
	private static View createTextViewerView(Activity activity) {
		View textViewerView = null;
		if (activity != null) {
			LinearLayout rootLayout = new LinearLayout(activity);
			rootLayout.setGravity(Gravity.CENTER);
			// 水平翻页
			boolean isLR = ReadSettings.getInstance().getPageTurnMode() == 1;
			if (isLR) {
				LinearLayout.LayoutParams matchMatch = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				ImageView guide = new ImageView(activity);
				// FIT_XY stretches the image to the full popup size regardless of its aspect
				// ratio.
				guide.setScaleType(ScaleType.FIT_XY);
				// Only this branch guards the image load; if decoding runs out of memory the
				// builder returns null and showGuide shows nothing for this call.
				try {
					guide.setImageResource(R.drawable.wizard_lr_text);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				rootLayout.addView(guide, matchMatch);
			} else {
				rootLayout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams matchMatch = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// The three image rows all use weight 1 with MATCH_PARENT height, so they share
				// what is left after the two 4 px separators equally: in a 1208 px tall popup each
				// row gets (1208 - 8) / 3 = 400 px.
				matchMatch.weight = 1;
				LinearLayout.LayoutParams matchFixed = new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, 4);
				ImageView top = new ImageView(activity);
				top.setBackgroundColor(OVERLAY_COLOR);
				top.setScaleType(ScaleType.CENTER);
				top.setImageResource(R.drawable.wizard_ud_pre);
				rootLayout.addView(top, matchMatch);
				// matchFixed
				ColorDrawable separator = new ColorDrawable(SEPARATOR_COLOR);
				ImageView middleTop = new ImageView(activity);
				middleTop.setBackgroundColor(OVERLAY_COLOR);
				middleTop.setImageDrawable(separator);
				rootLayout.addView(middleTop, matchFixed);
				// matchMatch
				ImageView middle = new ImageView(activity);
				middle.setBackgroundColor(DARK_OVERLAY_COLOR);
				middle.setScaleType(ScaleType.CENTER);
				middle.setImageResource(R.drawable.wizard_ud_menu);
				rootLayout.addView(middle, matchMatch);
				// matchFixed
				ImageView middleBottom = new ImageView(activity);
				middleBottom.setBackgroundColor(OVERLAY_COLOR);
				middleBottom.setImageDrawable(separator);
				rootLayout.addView(middleBottom, matchFixed);
				ImageView bottom = new ImageView(activity);
				bottom.setBackgroundColor(OVERLAY_COLOR);
				bottom.setScaleType(ScaleType.CENTER);
				bottom.setImageResource(R.drawable.wizard_ud_next);
				rootLayout.addView(bottom, matchMatch);
			}			
			textViewerView = rootLayout;
		}
		return textViewerView;
	}
	
	/**
	 * Per-type caches of the seen flag: -1 means not yet read from preferences, 1 means shown, 0
	 * means not shown. isShown fills them lazily, markShown sets them to 1, and reset returns the
	 * two search filter caches to -1.
	 */
	private static int cachedShelfFlag = -1;
	private static int cachedMenuFlag = -1;
	/**
	 * The text viewer has two caches because its seen flag is stored separately for page-turn mode
	 * 1 and for every other mode.
	 */
	private static int cachedTextViewerLrFlag = -1;
	private static int cachedTextViewerUdFlag = -1;
	private static int cachedShelfManagerFlag = -1;
	private static int cachedLastFlag = -1;
	private static int cachedMyCommentFlag = -1;
	private static int cachedRewardCommentFlag = -1;
	private static int cachedBookShelfFileFlag = -1;
	private static int cachedBookShelfFolderFlag= -1;
	private static int cachedChapterUpdateFlag = -1;
	private static int cachedSearchFilterEntranceFlag = -1;
	private static int cachedSearchFilterResultFlag = -1;
	private static int cachedViewpagerLrFlag = -1;
	private static int cachedBackRightFlag = -1;
	
	//判断阅读界面新手指导的参数: 0空，1有记录
	public final static int NO_FLAG = -1;
	/**
	 * FLAG_OFF is also the default for a missing preference key, so a fresh install reads every
	 * guide as not shown.
	 */
	public final static int FLAG_OFF = 0;
	public final static int FLAG_ON = 1;
	
	/**
	 * All seen flags live in this one private preferences file, stored as ints under the keys
	 * below.
	 */
	public static final String SETTINGS_PREFS_NAME = "setting_wizards";
	public static final String SHELF_WIZARD_KEY = "shelf_wizard";
	public static final String MENU_WIZARD_KEY = "menu_wizard";
	/**
	 * Which text-viewer key applies is chosen from the current page-turn mode in readShownFlag and
	 * markShown.
	 */
	public static final String TEXT_VIEWER_LR_WIZARD_KEY = "text_viewer_wizard_lr_wizard_new";
	public static final String TEXT_VIEWER_UD_WIZARD_KEY = "text_viewer_wizard_ud_wizard";
	public static final String CHAPTER_DOWNLOAD_WIZARD_KEY = "chapter_download_wizard";
	public static final String SHELF_LAST_WIZARD_KEY = "shelf_last_wizard";
	public static final String EDIT_NICKNAME_WIZARD_KEY = "edit_nickname_wizard";
	public static final String MY_COMMENT_KEY = "my_comment";
	public static final String REWARD_COMMENT_KEY = "reward_comment";
	public static final String BOOK_SHELF_FILE_KEY = "book_shelf_file";
	public static final String BOOK_SHELF_FOLDER_KEY = "book_shelf_foder";
	public static final String CHAPTER_UPDATE_KEY = "chapter_update";
	public static final String SEARCH_FILTER_ENTRANCE_KEY = "search_filter_entrance";
	public static final String SEARCH_FILTER_RESULT_KEY = "search_filter_result";
	public static final String VIEWPAGER_LR_KEY="viewpager_lr";
	public static final String BACK_RIGHT_KEY="back_right";
	/**
	 * Id given to the dismiss button by addKnowButton and createBackRightView; setupListeners
	 * looks it up to decide which view closes the guide on click.
	 */
	private static final int WIZARD_VIEW_ID = 0x11aabbcc;
	
	private static View createEmptyView(Activity activity) {
		return null;
	}
	
	private static View createMyCommentView(Activity activity) {
		if (activity != null) {
			RelativeLayout contentView = new RelativeLayout(activity);
			contentView.setBackgroundColor(OVERLAY_COLOR);
		}
		return null;
	}
	private static View createBookShelfView(Activity activity, GuideType type) {
		return null;
	}
	private static View createChapterUpdateView(Activity activity) {
		View contentView = null;
		if (activity != null) {
			// Dimmed full-screen frame with the image anchored at bottom center; if decoding the
			// image runs out of memory, null is returned and nothing is shown.
			contentView = new FrameLayout(activity);
			contentView.setBackgroundColor(OVERLAY_COLOR);
			ImageView av = new ImageView(activity);
			try {
				av.setImageResource(R.drawable.wizard_chapter_update);
			} catch (OutOfMemoryError e) {
				System.gc();
				return null;
			}
			
			FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);

			//自适应
			((ViewGroup) contentView).addView(av, svp);
		}
		return contentView;
	}
	
	/**
	 * Dimmed frame with one centered image and no WIZARD_VIEW_ID child, so setupListeners would
	 * make the whole frame the click target.
	 */
	static View createViewpagerLrView(Activity activity) {
		View contentView = null;
		if (activity != null) {
			contentView = new FrameLayout(activity);
			contentView.setBackgroundColor(OVERLAY_COLOR);
			ImageView av = new ImageView(activity);
			av.setImageResource(R.drawable.wizard_viewpager_lr);
			FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					Gravity.CENTER);
			//自适应
			((ViewGroup) contentView).addView(av, svp);
		}
		return contentView;
	}

	/**
	 * Same layout as createViewpagerLrView plus a dismiss button; with Gravity.CENTER, FrameLayout
	 * adds topMargin to the centered position, so the button sits 100 dp below center.
	 */
	static View createBackRightView(Activity activity) {
		View contentView = null;
		if (activity != null) {
			contentView = new FrameLayout(activity);
			contentView.setBackgroundColor(OVERLAY_COLOR);
			ImageView av = new ImageView(activity);
			av.setImageResource(R.drawable.wizard_back_right);
			FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 
					Gravity.CENTER);
			//自适应
			((ViewGroup) contentView).addView(av, svp);
			
			TextView others = new TextView(activity);
			others.setBackgroundResource(R.drawable.wizard_know);
			others.setId(WIZARD_VIEW_ID);
			FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams
					(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
			fp.topMargin = AppUtil.dpToPxDensity(100);
			((ViewGroup) contentView).addView(others, fp);
		}
		return contentView;
	}

	// 书架界面引导
	private static View createShelfView(Activity activity, GuideType type) {
		View contentView = null;
		if (activity != null) {
			FrameLayout root = new FrameLayout(activity);
			root.setBackgroundColor(OVERLAY_COLOR);
			// 书架最后阅读的书
			if (type == GuideType.shelf && FileOpener.hasRecords()) {
				StatusBarHelper.refresh(activity);
				if (activity != null && activity instanceof Changdu) {
					Changdu ins = (Changdu) activity;
					ins.canEnterDrawer = false;
				}
				ImageView iv = new ImageView(activity);
				iv.setImageResource(R.drawable.wizard_last);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.RIGHT);
				// Right margin is a sixth of the screen width minus 35 dp: on a 1080 px wide
				// screen where dpToPx(35) gives 105, the image sits 180 - 105 = 75 px from the
				// right edge.
				lp.rightMargin = ScreenSize.fromDisplay().width / 6 - AppUtil.dpToPx(35);
				root.addView(iv, lp);
				addKnowButton(activity, root, new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			}
			if(type == GuideType.shelf_manager){
				ImageView iv = new ImageView(activity);
				try {
					iv.setImageResource(R.drawable.wizard_bookshelf_manager);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.TOP|Gravity.CENTER_HORIZONTAL);
				// Top margin is a sixth of the screen width plus a dp value read from an integer
				// resource, so the offset grows with screen width.
				lp.topMargin = ScreenSize.fromDisplay().width/6
						+ AppUtil.dpToPx(activity.getResources().getInteger(R.integer.wizard_bookshelf_manager_margin_top));
				
				root.addView(iv, lp);
				FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams
						(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				// With Gravity.CENTER, the 20 dp top margin places the dismiss button 20 dp below
				// the frame's center.
				fp.topMargin = AppUtil.dpToPxDensity(20);
				addKnowButton(activity, root, fp);
			}
			contentView = root;
		}
		return contentView;
	}

	// 左侧抽屉菜单引导
	private static View createMenuView(Activity activity, GuideType type) {
		View contentView = null;
		if (activity != null) {
			FrameLayout root = new FrameLayout(activity);
			root.setBackgroundColor(OVERLAY_COLOR);
			// 指引阅读
			// 指引阅读(去阅读)
			if (type == GuideType.menu_reader) {
			}
			//更新指引
			if(type == GuideType.menu_update){
				ImageView av = new ImageView(activity);
				try {
					av.setImageResource(R.drawable.wizard_menu_update);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT|Gravity.TOP);
				// Offset is width / 6 plus a resource dp value; in landscape it is replaced below
				// by a fixed 100 dp.
				svp.topMargin = ScreenSize.fromDisplay().width/6
						+ AppUtil.dpToPx(activity.getResources().getInteger(R.integer.wizard_menu_update_margin_top));
				//横屏
				if(ApplicationInit.appContext.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
					svp.topMargin = AppUtil.dpToPxDensity(100);
				}
				root.addView(av, svp);
				FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams
						(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				// The 120 dp top margin places the dismiss button 120 dp below center.
				fp.topMargin = AppUtil.dpToPxDensity(120);
				addKnowButton(activity, root, fp);
			}
			//第一次孝导
			if (type == GuideType.menu_first) {
				// menu_first stacks two layers in root, readerLayout starting hidden and
				// firstLayout visible, each tagged so it can be found with findViewWithTag.
				FrameLayout readerLayout = new FrameLayout(activity);
				ImageView av = new ImageView(activity);
				// Each of the four image loads returns null on OutOfMemoryError, discarding the
				// layers built so far.
				try {
					av.setImageResource(R.drawable.wizard_menu_reader);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				readerLayout.addView(av, svp);

				ImageView details = new ImageView(activity);
				try {
					details.setImageResource(R.drawable.wizard_menu_book_detail);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams detailsLP = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				detailsLP.topMargin = AppUtil.dpToPxDensity(28);
				readerLayout.addView(details, detailsLP);
				readerLayout.setTag("reader");
				
				FrameLayout firstLayout = new FrameLayout(activity);
				ImageView setting = new ImageView(activity);
				try {
					setting.setImageResource(R.drawable.wizard_menu_setting);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams sp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.RIGHT);
				sp.bottomMargin = AppUtil.dpToPxDensity(5);
				sp.rightMargin = AppUtil.dpToPxDensity(5);
				firstLayout.addView(setting, sp);
				
				ImageView night = new ImageView(activity);
				try {
					night.setImageResource(R.drawable.wizard_menu_night);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams np = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM|Gravity.LEFT);
				np.bottomMargin = AppUtil.dpToPxDensity(170);
				firstLayout.addView(night, np);
				
				FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams
						(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,Gravity.CENTER);
				fp.bottomMargin = AppUtil.dpToPxDensity(50);
				firstLayout.setTag("first");
				// The button goes into root before both layers, so in the FrameLayout the layers
				// are drawn above it; its 50 dp bottom margin with Gravity.CENTER lifts it 50 dp
				// above center.
				addKnowButton(activity, root, fp);
				
				readerLayout.setVisibility(View.GONE);
				firstLayout.setVisibility(View.VISIBLE);
				root.addView(readerLayout);
				root.addView(firstLayout);
			}

			//下载游戏指引
			if(type == GuideType.download_game){
				ImageView av = new ImageView(activity);
				try {
					av.setImageResource(R.drawable.wizard_download_game);
				} catch (OutOfMemoryError e) {
					System.gc();
					return null;
				}
				FrameLayout.LayoutParams svp = new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.CENTER);
				root.addView(av, svp);
			}
			
			contentView = root;
		}
		return contentView;
	}

	private static void addKnowButton(Activity activity, FrameLayout root,
			FrameLayout.LayoutParams fp) {
		// The TextView carries no text; its background drawable is the whole visible button, and
		// its id marks it as the click target.
		TextView others = new TextView(activity);
		others.setBackgroundResource(R.drawable.wizard_know);
		others.setId(WIZARD_VIEW_ID);
		root.addView(others, fp);
	}
	

	
	private static PopupWindow createPopupWindow(Activity activity,
			View contentView, GuideType guideType, GuideDismissListener listener) {
		PopupWindow popup = null;
		// Without a window token the activity window is not attached yet and showAtLocation cannot
		// be used, so null is returned and nothing is shown.
		if (contentView != null && activity != null) {
			View decorView = activity.getWindow().getDecorView();
			IBinder windowToken = decorView.getWindowToken();
			if (windowToken != null) {
				DisplayMetrics displayMetrics = new DisplayMetrics();
				int apiLevel =  Build.VERSION.SDK_INT;
				// From API 17 getRealMetrics reports the full display size including system bars;
				// older levels use getMetrics.
				if (apiLevel >= 17) {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    display.getRealMetrics(displayMetrics);
                } else {
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    display.getMetrics(displayMetrics);
                }
				boolean isLanscape = displayMetrics.widthPixels > displayMetrics.heightPixels;
				int SLBarHeight = SmartBarUtils.getSystemNavigationBarHeight(activity);
				int popupWidth = LayoutParams.MATCH_PARENT;
				int popupHeight = LayoutParams.MATCH_PARENT;
				//对于底部智能栏, 横屏宽度, 竖屏高度, 减去sb实际高度
				if (SLBarHeight > 0) {
					if (isLanscape) {
						//getRealMetrics方法强制获取底边栏存在时全景的总宽度, 横屏宽度要减sb宽度;
						popupWidth = displayMetrics.widthPixels - SLBarHeight;
					}else {
						//竖屏宽度和landscape相同, 但其对应的显示高度需要减sb高度
						popupHeight = displayMetrics.heightPixels - SLBarHeight;
					}
				}
				GuidePopupWindow gp = new GuidePopupWindow(contentView, popupWidth, popupHeight, true,
						contentView, guideType);
				// The popup's own background is fully transparent; the dimming comes from the
				// content view's OVERLAY_COLOR.
				ColorDrawable dw = new ColorDrawable(0);
				gp.setBackgroundDrawable(dw);
				// Anchored at the top-left of the decor view's window with zero offset, so the
				// popup starts at the window's corner.
				gp.showAtLocation(decorView, Gravity.LEFT | Gravity.TOP, 0, 0);
				// The dismiss listener is attached after showAtLocation and receives the guide
				// type and the caller's listener.
				gp.setOnDismissListener(new GuideWindowDismissListener(guideType, listener));
				popup = gp;
			}
		}
		return popup;
	}
	
	
	private static void setupListeners(GuideType guideType, View guideView) {
		if (guideView != null && guideType != null) {
			// Focusable in touch mode so the view can take focus and deliver key events to
			// GuideKeyListener.
			guideView.setFocusable(true);
			guideView.setFocusableInTouchMode(true);
			// 关闭指引的点击区域
			View contentView = guideView;
			// Only the WIZARD_VIEW_ID button closes the guide on click when one exists; otherwise
			// clicking anywhere on the view does. findViewById returns the first match if several
			// carry the id.
			View touchArea = contentView.findViewById(WIZARD_VIEW_ID);
			if (touchArea == null) {
				touchArea = contentView;
			}
			touchArea.setOnClickListener(new GuideClickListener(guideType));
			guideView.setOnKeyListener(new GuideKeyListener(guideType));
		}
	}
	
	/**
	 * Each cached flag is read from preferences on first use and answered from memory afterwards,
	 * so a preference written other than through markShown or reset goes unseen while the cache
	 * holds a value.
	 */
	public static boolean isShown(GuideType guideType) {
		if (guideType != null) {
			switch (guideType) {
			case shelf:
				if (cachedShelfFlag == -1) {
					cachedShelfFlag = readShownFlag(GuideType.shelf);
				}
				return cachedShelfFlag == 1;
			case last:
				if (cachedLastFlag == -1) {
					cachedLastFlag = readShownFlag(GuideType.last);
				}
				return cachedLastFlag == 1;
			case menu:
				if (cachedMenuFlag == -1) {
					cachedMenuFlag = readShownFlag(GuideType.menu);
				}
				return cachedMenuFlag == 1;
			case text_viewer:
				// The page-turn mode is read on every call, so a guide shown in one mode still
				// counts as unseen after switching to the other.
				if (ReadSettings.getInstance().getPageTurnMode() == 1) {
					if (cachedTextViewerLrFlag == -1) {
						cachedTextViewerLrFlag = readShownFlag(GuideType.text_viewer);
					}
					return cachedTextViewerLrFlag == 1;
				} 
				if (cachedTextViewerUdFlag == -1) {
					cachedTextViewerUdFlag = readShownFlag(GuideType.text_viewer);
				}
				return cachedTextViewerUdFlag == 1;
			case my_comment:
				if (cachedMyCommentFlag == -1) {
					cachedMyCommentFlag = readShownFlag(GuideType.my_comment);
				}
				return cachedMyCommentFlag == 1;
			case book_shelf_file:
				if (cachedBookShelfFileFlag == -1) {
					cachedBookShelfFileFlag = readShownFlag(GuideType.book_shelf_file);
				}
				return cachedBookShelfFileFlag == 1;
			case book_shelf_foder:
				if (cachedBookShelfFolderFlag == -1) {
					cachedBookShelfFolderFlag = readShownFlag(GuideType.book_shelf_foder);
				}
				return cachedBookShelfFolderFlag == 1;
			case chapter_update:
				if (cachedChapterUpdateFlag  == -1) {
					cachedChapterUpdateFlag  = readShownFlag(GuideType.chapter_update );
				}
				return cachedChapterUpdateFlag ==  1;
			case reward_comment:
				if(cachedRewardCommentFlag==-1){
					cachedRewardCommentFlag = readShownFlag(GuideType.reward_comment);
				}
				return cachedRewardCommentFlag==1;
			case search_filter_entrance:
				if (cachedSearchFilterEntranceFlag  == -1) {
					cachedSearchFilterEntranceFlag  = readShownFlag(GuideType.search_filter_entrance );
				}
				return cachedSearchFilterEntranceFlag ==  1;
			case search_filter_result:
				if (cachedSearchFilterResultFlag  == -1) {
					cachedSearchFilterResultFlag  = readShownFlag(GuideType.search_filter_result);
				}
				return cachedSearchFilterResultFlag ==  1;

			case viewpager_lr:
				if (cachedViewpagerLrFlag  == -1) {
					cachedViewpagerLrFlag  = readShownFlag(GuideType.viewpager_lr);
				}
				return cachedViewpagerLrFlag ==  1;
			case back_right:
				if (cachedBackRightFlag  == -1) {
					cachedBackRightFlag  = readShownFlag(GuideType.back_right);
				}
				return cachedBackRightFlag ==  1;
			// menu_reader, menu_update, menu_first, download_game and shelf_manager land here and
			// always return false.
			default:
				break;
			}
		}
		return false;
	}
	
	/**
	 * 重置标记，便于下次显示
	 */
	public static void reset(GuideType guideType) {
		// Only the two search filter types are cleared: the cache goes back to -1 and the key is
		// removed, so the next isShown reads the FLAG_OFF default. Other types commit an empty
		// edit and keep their flags.
		if (guideType != null) {
			Context context = ApplicationInit.appContext;
			SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
			Editor editor = preferences.edit();
			switch (guideType) {
			case search_filter_entrance:
				cachedSearchFilterEntranceFlag = -1;
				editor.remove(SEARCH_FILTER_ENTRANCE_KEY);
				break;
			case search_filter_result:
				cachedSearchFilterResultFlag = -1;
				editor.remove(SEARCH_FILTER_RESULT_KEY);
				break;
			default:
				break;
			}
			// commit writes synchronously on the calling thread.
			editor.commit();
		}
	}
	
	
	/**
	 * A missing key yields FLAG_OFF, as do a null type and types without a case.
	 */
	private static int readShownFlag(GuideType guideType) {
		if (guideType != null) {
			Context context = ApplicationInit.appContext;
			SharedPreferences sharedPrefs = context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
			switch (guideType) {
			case shelf:
				return sharedPrefs.getInt(SHELF_WIZARD_KEY, FLAG_OFF);
			case last:
				return sharedPrefs.getInt(SHELF_LAST_WIZARD_KEY, FLAG_OFF);
			case menu:
				return sharedPrefs.getInt(MENU_WIZARD_KEY, FLAG_OFF);
			case text_viewer:
				if (ReadSettings.getInstance().getPageTurnMode() == 1) {
					return sharedPrefs.getInt(TEXT_VIEWER_LR_WIZARD_KEY, FLAG_OFF);
				}
				return sharedPrefs.getInt(TEXT_VIEWER_UD_WIZARD_KEY, FLAG_OFF);
			case my_comment:
				return sharedPrefs.getInt(MY_COMMENT_KEY, FLAG_OFF);
			case book_shelf_file:
				return sharedPrefs.getInt(BOOK_SHELF_FILE_KEY, FLAG_OFF);
			case book_shelf_foder:
				return sharedPrefs.getInt(BOOK_SHELF_FOLDER_KEY, FLAG_OFF);
			case chapter_update:
				return sharedPrefs.getInt(CHAPTER_UPDATE_KEY, FLAG_OFF);
			case reward_comment:
				return sharedPrefs.getInt(REWARD_COMMENT_KEY, FLAG_OFF);
			case search_filter_entrance:
				return sharedPrefs.getInt(SEARCH_FILTER_ENTRANCE_KEY, FLAG_OFF);
			case search_filter_result:
				return sharedPrefs.getInt(SEARCH_FILTER_RESULT_KEY, FLAG_OFF);
			case viewpager_lr:
				return sharedPrefs.getInt(VIEWPAGER_LR_KEY, FLAG_OFF);
			case back_right:
				return sharedPrefs.getInt(BACK_RIGHT_KEY, FLAG_OFF);
			default:
				break;
			}
		}
		return FLAG_OFF;
	}
	
	/**
	 * guideType must not be null, since switching on a null enum throws NullPointerException. The
	 * cache is set together with the preference so isShown answers without another read.
	 */
	public static void markShown(GuideType guideType) {
		Context context = ApplicationInit.appContext;
		SharedPreferences preferences = context.getSharedPreferences(SETTINGS_PREFS_NAME, Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		switch (guideType) {
		case shelf:
			cachedShelfFlag = FLAG_ON;
			editor.putInt(SHELF_WIZARD_KEY, cachedShelfFlag);
			// Marking shelf also marks last under the same hasRecords condition that makes
			// createShelfView add the last-read hint.
			if (FileOpener.hasRecords()) {
				cachedLastFlag = FLAG_ON;
				editor.putInt(SHELF_LAST_WIZARD_KEY, cachedLastFlag);
			}
			break;
		case last:
			cachedLastFlag = FLAG_ON;
			editor.putInt(SHELF_LAST_WIZARD_KEY, cachedLastFlag);
			break;
		case menu:
			cachedMenuFlag = FLAG_ON;
			editor.putInt(MENU_WIZARD_KEY, cachedMenuFlag);
			break;
		case text_viewer:
			if (ReadSettings.getInstance().getPageTurnMode() == 1) {
				cachedTextViewerLrFlag = FLAG_ON;
				editor.putInt(TEXT_VIEWER_LR_WIZARD_KEY, cachedTextViewerLrFlag);
			} else {
				cachedTextViewerUdFlag = FLAG_ON;
				editor.putInt(TEXT_VIEWER_UD_WIZARD_KEY, cachedTextViewerUdFlag);
			}
			break;
		case my_comment:
			cachedMyCommentFlag = FLAG_ON;
			editor.putInt(MY_COMMENT_KEY, cachedMyCommentFlag);
			break;
		case book_shelf_file:
			cachedBookShelfFileFlag = FLAG_ON;
			editor.putInt(BOOK_SHELF_FILE_KEY, cachedBookShelfFileFlag);
			break;
		case book_shelf_foder:
			cachedBookShelfFolderFlag = FLAG_ON;
			editor.putInt(BOOK_SHELF_FOLDER_KEY, cachedBookShelfFolderFlag);
			break;
		case chapter_update:
			cachedChapterUpdateFlag  = FLAG_ON;
			editor.putInt(CHAPTER_UPDATE_KEY, cachedChapterUpdateFlag);
			break;
		case reward_comment:
			cachedRewardCommentFlag = FLAG_ON;
			editor.putInt(REWARD_COMMENT_KEY, cachedRewardCommentFlag);
			break;
		case search_filter_entrance:
			cachedSearchFilterEntranceFlag = FLAG_ON;
			editor.putInt(SEARCH_FILTER_ENTRANCE_KEY, cachedSearchFilterEntranceFlag);
			break;
		case search_filter_result:
			cachedSearchFilterResultFlag = FLAG_ON;
			editor.putInt(SEARCH_FILTER_RESULT_KEY, cachedSearchFilterResultFlag);
			break;
		case viewpager_lr:
			cachedViewpagerLrFlag = FLAG_ON;
			editor.putInt(VIEWPAGER_LR_KEY, cachedViewpagerLrFlag);
			break;
		case back_right:
			cachedBackRightFlag = FLAG_ON;
			editor.putInt(BACK_RIGHT_KEY, cachedBackRightFlag);
			break;
		default:
			break;
		}
		// Types without a case reach here with nothing to write and commit an empty edit.
		editor.commit();
	
	}

	
	/**
	 * Record kept in activeGuides for each opened guide, holding the activity whose UI thread
	 * dismiss posts to, along with the popup and the caller's listener.
	 */
	public static class ActiveGuide {
		public GuideType guideType;
		public Activity activity;
		public PopupWindow popup;
		public GuideDismissListener listener;
		public ActiveGuide (Activity activity, GuideType guideType, PopupWindow popup,
				GuideDismissListener listener) {
			this.activity = activity;
			this.guideType = guideType;
			this.popup = popup;
			this.listener = listener;
		}
		
		/**
		 * dismiss ignores a record missing any of these three fields; listener may be null.
		 */
		public boolean isIncomplete() {
			return activity == null || guideType == null || popup == null;
		}
		
		public boolean hasListener() {
			return listener != null;
		}
	}
	
	/**
	 * One entry per type, so a second showGuide for the same type replaces the earlier record;
	 * sized to the enum count. It is not synchronized; showGuide and dismiss use it on the main
	 * thread.
	 */
	static HashMap<GuideType, ActiveGuide> activeGuides = new HashMap<GuideType, ActiveGuide>(GuideType.values().length);
	

	/**
	 * Sends an empty message 300 ms later to a new GuideHandler holding the activity, target view
	 * and type; unlike show, no null or isShown check happens here.
	 */
	public static void showAfterLayout(Activity activity, View guideTarget,
			         GuideType guideType) {
        Handler handler = new GuideHandler(activity, guideTarget, guideType);
	    handler.sendEmptyMessageDelayed(0, 300);
	}

}
