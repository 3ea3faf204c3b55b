/*
 * Hosts child activities as views inside one container supplied by createContainer, using
 * LocalActivityManager, and keeps a Stack of ActivityEntry names for each stack id so back
 * navigation can be replayed. startChildActivityWithName derives a child name, launches the child,
 * drops any child marked in pendingActivityName, swaps views with slide animations and returns the
 * name. popActivity and clearToRoot shrink the current stack and then show the new top through
 * showEntry, which restarts that entry with removeCurrent set. ActivityGroupHelper lets a child
 * reach its parent group through getParent(), falling back to a plain startActivity when there is
 * none.
 */
package com.tormelin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.finder.FindActivity;
import com.tormelin.util.WaitingDialog;
import com.tormelin.zone.BookStoreActivity;
import com.tormelin.zone.style.StyleActivity;

import java.lang.reflect.Method;
import java.util.Stack;

@TargetApi(9)
public abstract class AbstractActivityGroup extends ActivityGroup implements AlphaSettable,WaitingHost {

	private static final boolean DEBUG = false;
	/**
	 * One stack record: the name under which LocalActivityManager knows the child, plus the class
	 * needed to start it again when it is shown later.
	 */
	public static class ActivityEntry {
		public String activityName = null;
		public Class<? extends Activity> activityClass = null;

		public ActivityEntry(String activityName,Class<? extends Activity> activityClass) {
			this.activityName = activityName;
			this.activityClass = activityClass;
		}
	}
	
	public final static String ACTIVITY_NAME_KEY = "activity_name";

	@SuppressWarnings("deprecation")
	private LocalActivityManager localActivityManager;

	/**
	 * Maps a stack id to its name stack. Entries are created on first lookup by
	 * getActivityNameStack, so every stack method below sees a non-null stack after onCreate.
	 */
	private SparseArray<Stack<ActivityEntry>> activityNameStacks;

	private ViewGroup container;

	private WaitingDialog waiting;

	/**
	 * Name of a child that has finished or been popped. The next startChildActivityWithName call
	 * removes that local activity and then clears this field.
	 */
	String pendingActivityName;

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activityNameStacks = new SparseArray<Stack<ActivityEntry>>();

		// Runs once per group creation, before any child is started, so toasts from children have
		// a handler available.
		com.tormelin.common.ToastUtils.ensureHandler();
	}
	@Override
	public void startActivity(Intent intent) {
		try {
			// A failing launch, such as one with no matching activity, is printed rather than
			// crashing the group.
			super.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void finish() {
		// The transition override comes right after finish so it applies to this closing.
		super.finish();
		animateBackward();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPause() {
		super.onPause();

		try {
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			// Children get pause and resume only through these dispatch calls. isFinishing() tells
			// them whether the group itself is closing, and any failure is ignored.
			localActivityManager.dispatchPause(isFinishing());
		}catch (Exception e){
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();

		try {
			if (localActivityManager == null) {
				localActivityManager = getLocalActivityManager();
			}
			localActivityManager.dispatchResume();
		}catch (Exception e){
		}
	}

	/**
	 * 显示底部按钮效果切换: called when the shown child changes; end marks the end of a child
	 * change sequence, requestCode is the stack the child belongs to. Groups with tabs override
	 * it to select the matching tab.
	 */
	public void onChildActivityChanged(boolean end, int requestCode) {
	}

	public int getBaseStackId() {
		return 0;
	}

	/**
	 * 栈ID，表示Activity堆栈身份
	 */
	public int getStackId() {
		// Offset keeps this stack id apart from the base id passed to onChildActivityChanged.
		return getBaseStackId() + 1000;
	}

	/**
	 * 返回Activity的启动开辟的堆栈
	 */
	public Stack<ActivityEntry> getActivityNameStack(int stackId) {
		Stack<ActivityEntry> activityNameStack = null;
		if (activityNameStacks != null) {
			activityNameStack = activityNameStacks.get(stackId);
			if (activityNameStack == null) {
				// Unknown ids get a new empty stack that is stored at once, so a later call with
				// the same id returns the same instance.
				activityNameStack = new Stack<ActivityEntry>();
				activityNameStacks.put(stackId, activityNameStack);
			}
		}
		return activityNameStack;
	}

	public String startChildActivity(Class<? extends Activity> activityClass,	Bundle bundle, int flags) {
		// The bundle argument is passed on as the child's extras.
		return startChildActivityWithName(null, activityClass, bundle, flags, false);
	}

	@SuppressWarnings("deprecation")
	public String startChildActivityWithName(String activityName, Class<? extends Activity> activityClass, Bundle bundle,
			int flags, boolean removeCurrent) {
		// Resolves the child's name, launches it if it is not already stacked, removes a pending
		// finished child, replaces the visible view with the child's view and returns the name, or
		// null when activityClass, the manager or the container is missing.
		String name = null;
		if (activityClass == null) {
			return null;
		}

		name = activityName;
		if (TextUtils.isEmpty(name)) {
			name = activityClass.getName();
			// With NEW_TASK the current millisecond time is appended, so each such launch gets a
			// distinct name and a new local activity rather than reusing one named after the class
			// alone.
			if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
				name += System.currentTimeMillis();
			}
			if (bundle != null) {
				// The derived name is written back into the caller's bundle so the child can read
				// it under ACTIVITY_NAME_KEY. A name passed in explicitly is not written.
				bundle.putString(ACTIVITY_NAME_KEY, name);
			}
		}

		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}

		if (container == null) {
			// The container is created once and then reused for every child view.
			container = createContainer();
		}

		if (localActivityManager == null || container == null) {
			return null;
		}

		if (!containsActivityName(name)) {// 判断存储栈内是不是有此activity，没有才启动，已有的activity调用底层localActivityManager的startActivity方法会自动把此activity从栈内抽取到栈顶
			// Only names missing from the current stack start the task. An existing name is
			// brought back to the front by the manager's startActivity in createChildView.
			new ActivityGroupStartTask(this, name, activityClass).execute();
		}

		// 如果上一个页面finish了，解除连接并移除LocalActivity
		if (!TextUtils.isEmpty(pendingActivityName)) {
			new ActivityGroupLoadTask(this).execute();

			// Runs before the current view is looked up, so a popped child's window is removed and
			// then its view is taken out of the container below.
			ActivityGroupHelper.removeLocalActivity(localActivityManager,pendingActivityName, true);

			// 执行完冲容器里移除当前最新标记状态
			pendingActivityName = null;
		}

		// 清空容器View的内部
		View currentView = null;
		currentView = getActivityView(getCurrentActivity());
		if (currentView != null) {
			if (removeCurrent) {// 同样类型的，新的替换旧的，就要注意动画了
				// removeCurrent is set by showEntry. The outgoing view slides out and is detached
				// so the re-shown entry takes its place.
				startExitAnimation(currentView);
				container.removeView(currentView);
			} else if (activityClass.getName().equals(BookStoreActivity.class.getName())
					|| activityClass.getName().equals(BookShelfActivity.class.getName())
					|| activityClass.getName().equals(TextViewerActivity.class.getName())
					|| activityClass.getName().equals(FindActivity.class.getName())) {

				// The four root screens clear the whole container instead of keeping earlier views
				// beneath them.
				container.removeAllViews();
			}
		}

		if (activityClass.getName().equals(StyleActivity.class.getName())) {
			if (bundle != null) {
				// Only StyleActivity gets this flag, and only when a bundle was passed; showEntry
				// passes none.
				bundle.putBoolean("start_with_animation", true);
			}
		}

		View view = createChildView(name, activityClass, bundle);

		// 排除根Activity：书城,书架,查询
        // 先判断是不是有此view的parent,有就不用添加动画,如果已有了，那肯定是应该finish掉底层的activity来让当前的这个显示出来，所以不用添加动画
		if (!(activityClass.getName().equals(BookStoreActivity.class.getName()) ||
				activityClass.getName().equals(BookShelfActivity.class.getName()) ||
				activityClass.getName().equals(FindActivity.class.getName()))
				&& view.getParent() == null) {
			// The root screens never animate in. A view that already has a parent is an existing
			// child being uncovered, so it is neither animated nor added again.
			startEnterAnimation(view);
		}
		// 排除根Activity，只要没有这个父，就要添加到容器里
		if(view.getParent() == null)
			container.addView(view);
		
		if(activityClass.getName().equals(FindActivity.class.getName()))
		{
			// FindActivity runs with a non-focusable container, while every other child gets focus
			// moved to the container.
			container.setFocusable(false);
			container.clearFocus();
		}else
		{
			container.setFocusable(true);
			container.requestFocus();
		}

		return name;
	}

	@SuppressWarnings("deprecation")
	private View createChildView(String name,Class<? extends Activity> activityClass, Bundle bundle) {
		ViewGroup view = null;
		// Starting by name returns the existing activity when the name is already known, and the
		// intent carries SINGLE_TOP except for StyleActivity.
		localActivityManager.startActivity(name,
				ActivityGroupHelper.createIntent(this, activityClass, bundle));
		Activity activity = localActivityManager.getActivity(name);
		// Children exposing getRootView supply their own view; others give their window's decor
		// view.
		if (hasRootView(activity)) {
			view = (ViewGroup) getActivityView(activity);
		} else {
			view = (ViewGroup) activity.getWindow().getDecorView();
		}
		return view;
	}

	protected abstract ViewGroup createContainer();

	private Animation pushRightOutAnimation = null;

	private Animation inFromRightAnimation = null;

	private void startExitAnimation(View currentView) {
		if (pushRightOutAnimation == null) {
			// Both animations are loaded on first use and reused on later calls.
			pushRightOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.push_right_out);
		}
		currentView.startAnimation(pushRightOutAnimation);
	}

	private void startEnterAnimation(View newView) {
		if (inFromRightAnimation == null) {
			inFromRightAnimation = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.in_from_right);
		}
		newView.startAnimation(inFromRightAnimation);
	}

	private boolean containsActivityName(String activityName) {
		if (!TextUtils.isEmpty(activityName)) {
			Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
			if (activityNameStack != null) {
				int size = activityNameStack.size();
				for (int i = 0; i < size; i++) {
					if (activityName.equals(activityNameStack.get(i).activityName)) {
						return true;
					}
				}
			}
		}

		return false;
	}

	private void pushActivityName(String activityName, Class<? extends Activity> activityClass) {
		if (!TextUtils.isEmpty(activityName)) {
			Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
			if (activityNameStack != null) {
				ActivityEntry entry = null;
				if (!activityNameStack.isEmpty()) {
					// Compares against firstElement, the bottom of the stack, not the top. For
					// stack [A, B], pushing A is skipped while pushing B gives [A, B, B].
					entry = activityNameStack.firstElement();
				}
				if (entry == null || !activityName.equals(entry.activityName)) {
					activityNameStack.push(new ActivityEntry(activityName, activityClass));
				}
			}
		}
	}

	private boolean removeActivityName(String activityName) {

		Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
		if (TextUtils.isEmpty(activityName) || activityNameStack == null || activityNameStack.isEmpty()) {
			return false;
		}

		int size = activityNameStack.size();
		// Removes only the first match scanning from the bottom. The result is false in every
		// case, so it cannot tell a caller whether anything was removed.
		for (int i = 0; i < size; i++) {
			if (activityName.equals(activityNameStack.get(i).activityName)) {
				activityNameStack.remove(i);
				break;
			}
		}

		return false;
	}

	/** 新启动的子界面记入当前栈 */
	@SuppressWarnings("unchecked")
	void launchActivity(String activityName, Class activityClass) {
		pushActivityName(activityName, (Class<? extends Activity>) activityClass);
	}

	/** 已结束的子界面从当前栈移除 */
	void loadActivity(String activityName) {
		removeActivityName(activityName);
	}

	private boolean hasRootView(Activity activity) {
		boolean result = false;
		if (activity != null) {
			@SuppressWarnings("rawtypes")
			Class c = activity.getClass();

			try {
				// getMethod finds a public no-argument getRootView, including an inherited one.
				// When none exists it throws, and the catch turns that into false.
				Method method = c.getMethod("getRootView");
				if (method != null) {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	private View getActivityView(Activity activity) {
		View result = null;
		if (hasRootView(activity)) {
			if (activity != null) {
				@SuppressWarnings("rawtypes")
				Class c = activity.getClass();
				try {
					Method method = c.getMethod("getRootView");
					if (method != null) {
						Object obj = method.invoke(activity);
						if (obj != null && obj instanceof View) {
							result = (View) obj;
						}
					}
				} catch (Exception e) {
					result = null;
				}
			}
		} else {
			try {
				// A null activity also ends here; the resulting exception is caught, so the result
				// is null.
				result = activity.getWindow().getDecorView();
			} catch (Exception e) {
				result = null;
			}
		}
		return result;
	}

	protected void showTopActivity() {
		Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
		if (activityNameStack != null && !activityNameStack.isEmpty()) {
			ActivityEntry entry = activityNameStack.peek();
			showEntry(entry);
		}
	}

	protected void popActivity() {
		Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
		if (hasMultipleEntries(activityNameStack)) {
			ActivityEntry popEntry = popTopEntry(activityNameStack);
			if (popEntry != null) {
				// The popped name becomes pending, and showEntry's call into
				// startChildActivityWithName removes that local activity before showing the new
				// top.
				pendingActivityName = popEntry.activityName;
			}
			if (!activityNameStack.isEmpty()) {
				ActivityEntry entry = activityNameStack.peek();
				showEntry(entry);
			}
		}
	}

	protected ActivityEntry popTopEntry(Stack<ActivityEntry> stack){
		// A BookStoreActivity entry on top is kept and the entry below it is popped instead: with
		// [Shelf, Reader, Store] the result is Reader and the stack becomes [Shelf, Store].
		ActivityEntry entry = stack.pop();
		if(entry.activityClass==BookStoreActivity.class){
			ActivityEntry tempEntry = popTopEntry(stack);
			stack.push(entry);
			entry = tempEntry;
		}
		return entry;
	}

	public void clearToRoot() {
		Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
		if (activityNameStack != null) {
			int size = activityNameStack.size();
			if (size > 0) {
				// Pops size minus 1 entries and leaves the root. With 4 entries, 3 are popped and
				// their local activities removed, and then the root is shown.
				for (int i = size - 1; i > 0; i--) {
					ActivityEntry entry = activityNameStack.pop();
					if (entry != null) {
						ActivityGroupHelper.removeLocalActivity(localActivityManager,entry.activityName, true);
					}
				}
				ActivityEntry rootEntry = activityNameStack.firstElement();
				showEntry(rootEntry);
			}
		}
	}

	private void showEntry(ActivityEntry entry) {
		if (entry != null) {
			// No bundle and flags 0 are passed, so the stored name is reused as is.
			// onChildActivityChanged then receives the base id, not the offset stack id.
			startChildActivityWithName(entry.activityName, entry.activityClass, null, 0, true);
			onChildActivityChanged(false, getBaseStackId());
		}
	}

	/**
	 * 判断该堆栈的请Activity否可以退回前一个Activity
	 * 
	 * @return boolean 退回true 否则 false
	 */
	public boolean canGoBack() {
		Stack<ActivityEntry> activityNameStack = getActivityNameStack(getStackId());
		return hasMultipleEntries(activityNameStack);
	}

	protected boolean hasMultipleEntries(Stack<ActivityEntry> stack) {
		// A single remaining entry is the root, so going back needs at least two.
		return stack != null && stack.size() > 1;
	}

	protected void animateForward() {
		overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
	}

	protected void animateBackward() {
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	protected boolean isActivityRunning(Class<? extends Activity> activityClass) {
		// The lookup uses the class name, so it finds only children started without a custom name
		// and without the NEW_TASK time suffix.
		Activity activity = localActivityManager.getActivity(activityClass.getName());
		return (activity != null);
	}

	@Override
	public void setAlpha(int alpha) {
		// Dims the group by drawing a black foreground over the decor view; alpha runs 0 to 255,
		// from clear to fully black. The drawable is created once and reused.
		if(getWindow().getDecorView() instanceof FrameLayout){
			FrameLayout linearLayout = (FrameLayout) getWindow().getDecorView();
			Drawable drawable = linearLayout.getForeground();
			if(drawable==null){
				drawable = new ColorDrawable(Color.BLACK);
				linearLayout.setForeground(drawable);
			}
			drawable.setAlpha(alpha);
			linearLayout.invalidate();
		}

	}

	public WaitingDialog getWaiting() {
		if(waiting==null){
			waiting = new WaitingDialog(this);		
		}		
		return waiting;
	}

	@Override
	public void showWaiting(final int showBackground) {
		// The isShowing checks keep repeated show or hide calls from acting twice on the one
		// lazily created dialog.
		if (!getWaiting().isShowing()) {
			getWaiting().show(showBackground);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void hideWaiting() {
		if (getWaiting().isShowing()) {
			getWaiting().dismiss();
		}
	}

	public static class ActivityGroupHelper {

		public static void launch(Activity activity,Class<? extends Activity> activityClass, int flags) {
			launchInGroup(activity, activityClass, null, flags);
		}

		public static String launchInGroup(Activity activity,Class<? extends Activity> activityClass, Bundle bundle,	int flags) {
			String result = null;
			if (activity != null) {
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					// Inside a group, the child is started with a derived name and that name is
					// returned. Otherwise a normal activity is started and null is returned.
					result = ((AbstractActivityGroup) parent).startChildActivityWithName(null,activityClass, bundle, flags, false);
				} else {
					activity.startActivity(createIntent(activity, activityClass,bundle));
				}
			}
			return result;
		}

		public static int getDelay(Activity activity) {
			// The value is a constant 120; the activity argument is not read.
			return 120;
		}

		public static void setCurrentName(Activity activity) {
			if (activity != null) {
				// Marks the caller as pending by class name, so it only matches a child whose
				// stored name is its bare class name.
				String activityName = activity.getClass().getName();
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					((AbstractActivityGroup) parent).pendingActivityName = activityName;
				}
			}
		}

		public static void setPendingName(Activity activity, String activityName) {
			if (!TextUtils.isEmpty(activityName)) {
				if (activity != null) {
					Activity parent = activity.getParent();
					if (parent != null && parent instanceof AbstractActivityGroup) {
						((AbstractActivityGroup) parent).pendingActivityName = activityName;
					}
				}
			}
		}

		public static void popChildActivity(Activity activity) {
			if (activity != null) {
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					((AbstractActivityGroup) parent).popActivity();
				}
			}
		}

		public static boolean canGoBackInGroup(Activity activity) {
			if (activity != null) {
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					return ((AbstractActivityGroup) parent).canGoBack();
				}
			}
			// An activity without a group parent reports true.
			return true;
		}

		public static void clearChildStack(Activity activity) {
			if (activity != null) {
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					((AbstractActivityGroup) parent).clearToRoot();
				}
			}
		}

		public static void showChildTop(Activity activity) {
			if (activity != null) {
				Activity parent = activity.getParent();
				if (parent != null && parent instanceof AbstractActivityGroup) {
					((AbstractActivityGroup) parent).showTopActivity();
				}
			}
		}

		public static void removeLocalActivity(LocalActivityManager  localActivityManager, String pendingActivityName, boolean isFinish) {
			// Removal is handed to RemoveActivityTask; isFinish is passed through to it.
			new RemoveActivityTask(localActivityManager, pendingActivityName, isFinish).execute();
		}

		public static Intent createIntent(Activity activity,Class<? extends Activity> activityClass, Bundle bundle) {
			Intent intent = null;
			// Returns null when either argument is null. The bundle's contents, including any
			// ACTIVITY_NAME_KEY, become the intent's extras.
			if (activity != null && activityClass != null) {
				intent = new Intent(activity, activityClass);
				if(!StyleActivity.class.getName().equals(activityClass.getName()))
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				if (bundle != null) {
					intent.putExtras(bundle);
				}
			}
			return intent;
		}
	}
}
