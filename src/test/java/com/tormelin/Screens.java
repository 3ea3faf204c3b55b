/*
 * Drives app screens in Robolectric tests the way the device would. start builds the splash
 * screen, waits, and hands the intent it started to next, which opens it through open. settle is
 * the clock those steps rely on: it pumps the main looper and runs frame over every window until
 * both the real clock and the app's clock have moved far enough. awaitStartUp polls the app's
 * background pool instead, and text flattens a view tree for assertions. The class keeps no state
 * of its own.
 */
package com.tormelin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.tormelin.splash.SplashActivity;
import com.tormelin.zone.style.BackgroundTask;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Opens screens as the system would and reads what they show. */
public final class Screens {
	private Screens() {
	}

	/** Runs the main thread's due work and lets background threads finish, for a given time, both on the
	 * machine's clock and on the app's (so that the app's own click intervals are passed however slow the run). */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		// Each pass below moves the app's clock 100 ms and sleeps 20 ms of real time. With
		// settle(1000) the real deadline usually decides, and the app clock ends well past appEnd;
		// the do-while runs at least one pass even for 0.
		long appEnd = SystemClock.uptimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			frame();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end || SystemClock.uptimeMillis() < appEnd);
	}

	/** Waits, 5 s at most, until the app's background threads are idle: its start-up loads the stored sign-in
	 * on one of them, which would otherwise replace a session that a test sets or clears after it. */
	public static void awaitStartUp() {
		ThreadPoolExecutor background = (ThreadPoolExecutor) BackgroundTask.THREAD_POOL_EXECUTOR;
		// At most 100 polls of 50 ms; after that it returns quietly even if work remains. The cast
		// assumes the pool is a ThreadPoolExecutor.
		for (int k = 0; k < 100 && (background.getActiveCount() > 0 || !background.getQueue().isEmpty()); k++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** A frame of each window, as far as it moves what is shown: the device's display draws each frame, which
	 * lets every view's scroller and animation step on (the main screen's side menu slides open so); Robolectric draws none. */
	private static void frame() {
		// mViews is the platform's private list of window roots; it is copied so that a window
		// opened or closed during a step does not disturb the loop.
		for (View root : new ArrayList<View>(ReflectionHelpers.<List<View>>getField(WindowManagerGlobal.getInstance(), "mViews"))) {
			computeScroll(root);
		}
	}

	private static void computeScroll(View view) {
		// An ended view animation is cleared as a drawn frame clears it (until then a hidden view still takes touches).
		Animation animation = view.getAnimation();
		// getTransformation returns false once the animation has run out; an animation with
		// fillAfter keeps its end state, so it is left attached.
		if (animation != null && !animation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation())
				&& !animation.getFillAfter()) {
			view.clearAnimation();
		}
		// A hidden view and all of its children get no scroll step.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		view.computeScroll();
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				computeScroll(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** The README's start: the launcher's splash screen, and the main screen that it leads to. */
	public static Activity start() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Time for the splash to start the next screen; next throws if it has not.
		settle(3000);
		Activity home = next(splash);
		settle(1000);
		return home;
	}

	/** Creates, starts and resumes the activity that an intent names. */
	public static Activity open(Intent intent) {
		try {
			// Needs an explicit component; an intent without one fails here.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Opens the next activity that the given one started. */
	public static Activity next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started no activity");
		}
		return open(intent);
	}

	/** The texts of the visible text views under a view, one per line, indented by depth. */
	public static String text(View view) {
		StringBuilder out = new StringBuilder();
		text(view, "", out);
		return out.toString();
	}

	private static void text(View view, String indent, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, and each level adds two spaces, so a text view two levels below
		// the given view starts with four spaces.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(indent).append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}
}
