/*
 * Keeps a process-wide singleton stack of BaseActivity objects alongside a separate counter,
 * activityCount. Most lookups go through StackTask subclasses. Their execute first trims the stack
 * to at most 16 entries by dropping from the bottom (index 0), or clears it when the count is zero
 * or less, and only then calls perform. removeActivity and logStack work on the stack directly,
 * without that trim. Static helpers ask ActivityManager for the top running task and compare it
 * with the app's package or with a given activity.
 */
package com.tormelin.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.changdulib.util.LogUtil;

import java.util.List;
import java.util.Stack;

/**
 * 对Activity所形成的stack进行管理
 */
public class ActivityStack {
	/**
	 * Built lazily by getInstance with double-checked locking. release sets it back to null, so
	 * the next getInstance call creates a fresh, empty stack.
	 */
	private static ActivityStack instance;
	private static final int MAX_STACK_SIZE = 16;

	/**
	 * Kept by hand alongside activities: removeActivity and the trim in StackTask.execute change
	 * it, and clear resets it. removeActivity bounds its scan by this value, not by the stack's
	 * size.
	 */
	int activityCount = 0;
	Stack<BaseActivity> activities;
	public boolean isExiting;

	private ActivityStack() {
		activities = new Stack<BaseActivity>();
		isExiting = false;
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			synchronized (ActivityStack.class) {
				if (instance == null)
					instance = new ActivityStack();
			}
		}

		return instance;
	}

	public void clear() {
		if (activities != null)
			activities.clear();
		activityCount = 0;
	}

	public BaseActivity getTopActivity() {
		return (BaseActivity) new ActivityStackPopper(this, instance).execute();
	}

	public BaseActivity getActivityBelow(BaseActivity activity) {
		return (BaseActivity) new GetActivityTask(this, activity).execute();
	}

	public boolean containsActivity(BaseActivity activity) {
		return (Boolean) new RemoveActivityTask(this, activity).execute();
	}

	/**
	 * Built on findActivity, so it goes through the same trim as the other task-based lookups.
	 */
	public boolean hasActivity(ActivityFilter filter) {
		return this.findActivity(filter) != null;
	}

	public BaseActivity peekActivity() {
		return (BaseActivity) new PeekActivityTask(this).execute();
	}

	public BaseActivity findActivity(ActivityFilter filter) {
		return (BaseActivity) new FindActivityTask(this, filter).execute();
	}

	public BaseActivity getActivityAt(int index) {
		return (BaseActivity) new ActivityAtIndexTask(this, index).execute();
	}

	public BaseActivity getRootActivity() {
		return (BaseActivity) new TopActiveActivityTask(this).execute();
	}

	/** 最近一个未在关闭中的界面 */
	public BaseActivity getCurrentActivity() {
		return getRootActivity();
	}

	public BaseActivity moveToTop(BaseActivity activity) {
		return (BaseActivity) new PushActivityTask(this, activity).execute();
	}

	public boolean hasActivityOfClass(Class<?> cls) {
		return (Boolean) new HasActivityOfClassTask(this, cls).execute();
	}

	public int getActivityCount() {
		return activityCount;
	}

	public void logStack() {
		if (activities != null && activities.size() > 0) {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			// Walks from the last index down, so the log lists the top of the stack first, e.g.
			// [C, B, A].
			for (int i = activities.size() - 1; i >= 0; i--) {
				BaseActivity s = activities.get(i);
				if (s != null) {
					sb.append(s.getClass().getSimpleName());
					if (i > 0)
						sb.append(", ");
				}
			}
			sb.append("]");

			LogUtil.log(sb);
		}
	}

	/**
	 * Scans from index activityCount - 1 downward and removes the first entry that is the same
	 * object as activity, compared by reference, then decrements the count. Returns the removed
	 * activity, or null when the count is zero, when activity is null or when nothing matches.
	 */
	public final BaseActivity removeActivity(BaseActivity activity) {
		if (activityCount > 0 && activity != null) {
			BaseActivity result = null;

			for (int i = activityCount - 1; i >= 0; i--) {
				BaseActivity s = null;
				if (activities != null && !activities.isEmpty()) {
					s = activities.get(i);
				}

				if (s != null && s == activity) {
					result = s;
					if (activities != null) {
						activities.remove(i);
						activityCount--;
					}

					break;
				}
			}

			return result;
		}

		return null;
	}

	abstract class StackTask<T> {
		public StackTask() {
		}

		/**
		 * Example: with activityCount 19 the loop runs 3 times, each time removing index 0, so the
		 * three bottom-most entries go and the count becomes 16.
		 */
		public T execute() {
			if (activityCount > MAX_STACK_SIZE) {
				for (int i = activityCount - MAX_STACK_SIZE; i > 0; i--)
					if (activities != null)
						activities.remove(0);
				activityCount = MAX_STACK_SIZE;
			} else if (activityCount <= 0) {
				if (activities != null && !activities.isEmpty())
					activities.clear();
				activityCount = 0;
			}

			return perform();
		}

		public abstract T perform();
	}

	public interface ActivityFilter {
		boolean accept(BaseActivity activity);
	}

	/** The activity is there and neither finishing nor destroyed. */
	public static boolean isValid(Activity activity) {
		return activity != null && !activity.isFinishing() && !activity.isDestroyed();
	}

	public static boolean isAppOnTop() {
		RunningTaskInfo rti = getTopTask();

		// True only when the top task's top activity belongs to ApplicationInit.packageName; false
		// when no task info comes back.
		return rti != null && ApplicationInit.packageName.equals(rti.topActivity.getPackageName());
	}

	public static boolean isTopActivity(Activity activity) {
		boolean result = false;

		if (activity != null) {
			RunningTaskInfo rti = getTopTask();

			if (rti != null) {
				// Compares component names, so any instance of the same activity class at the top
				// of the task counts as a match.
				result = activity.getComponentName().equals(rti.topActivity);
			}
		}

		return result;
	}

	public static RunningTaskInfo getTopTask() {
		List<RunningTaskInfo> rtiList = ActivityStack.getRunningTasks2(1);

		return (rtiList != null && !rtiList.isEmpty()) ? rtiList.get(0) : null;
	}

	/**
	 * Asks ActivityManager for up to maxNum running tasks. A zero or negative maxNum skips the
	 * call and returns null, which getTopTask treats as no top task.
	 */
	public static List<RunningTaskInfo> getRunningTasks2(int maxNum) {
		if (maxNum > 0) {
			ActivityManager am = (ActivityManager) ApplicationInit.appContext
					.getSystemService(Context.ACTIVITY_SERVICE);
			return am.getRunningTasks(maxNum);
		} else {
			return null;
		}
	}

	public void release() {
		instance = null;
	}
}
