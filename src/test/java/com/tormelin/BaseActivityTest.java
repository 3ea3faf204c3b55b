/*
 * Exercises what every screen shares through the ActivityStack singleton. Screens join the stack
 * when they open and leave it when back finishes them. Back keys and left-to-right swipes finish
 * the top screen, and exit finishes every screen. newProcess empties the stack and clears its
 * exiting flag before each test, because the singleton outlives any single activity. Several tests
 * wait 350 ms of real time after setup before they send input.
 */
package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.tormelin.common.ActivityStack;
import com.tormelin.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;

/** The screens every page rests on: the stack of open screens, going back by key or swipe, and leaving the app. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	private final ActivityStack stack = ActivityStack.getInstance();

	@Before
	public void newProcess() {
		// Without this reset, a flag left true by the exit test would hold in whatever test runs
		// next.
		stack.clear();
		stack.isExiting = false;
	}

	/**
	 * Builds and fully sets up a browser screen from its url extra, so that it can sit on top of
	 * another screen.
	 */
	private ActivityController<SimpleBrowserActivity> browser(String url) {
		return Robolectric.buildActivity(SimpleBrowserActivity.class,
				new Intent().putExtra("url", url)).setup();
	}

	@Test
	public void openScreensStackAndBackClosesTheTopOne() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ActivityController<SimpleBrowserActivity> browser = browser("http://localhost/about");
		// The newest screen is current and the earlier one is at index 1, so with two screens the
		// index counts from the top.
		assertSame(browser.get(), stack.getCurrentActivity());
		assertSame(about, stack.getActivityAt(1));

		// Back finishes the browser and takes it off the stack right away, before it is destroyed.
		// Destroying it afterwards must not remove the about screen as well.
		assertTrue(browser.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(browser.get().isFinishing());
		assertSame(about, stack.getCurrentActivity());
		browser.pause().stop().destroy();
		assertEquals(1, stack.getActivityCount());
		assertSame(about, stack.getCurrentActivity());
	}

	/**
	 * Sends a down, a move to the halfway point and an up, 20 ms apart, while y drifts only from
	 * 300 to 304, so the gesture is almost purely horizontal.
	 */
	private boolean swipe(AboutActivity about, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		about.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		about.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 302, 0));
		return about.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 304, 0));
	}

	@Test
	public void aSwipeToTheRightGoesBackButNotLeftward() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Thread.sleep(350);
		// A swipe from x 300 to x 10, right to left, must not go back.
		swipe(about, 300, 10);
		assertFalse(about.isFinishing());
		Thread.sleep(350);
		// A swipe of 290 pixels from left to right finishes the screen.
		swipe(about, 10, 300);
		assertTrue(about.isFinishing());
	}

	@Test
	public void backTwiceQuicklyCountsOnce() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		Thread.sleep(350);
		// The first call accepts the back press and a second call straight after it is refused, so
		// a quick double back acts only once.
		assertTrue(about.canClickBack());
		assertFalse(about.canClickBack());
	}

	@Test
	public void theWaitingScreenCoversAWorkInTheBackgroundAndHoldsBackMeanwhile() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// The about screen is set as the top running task before the waiting screen is asked for.
		// The last part of the test empties the task list to check the other case.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = about.getComponentName();
		shadowOf((ActivityManager) about.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

		CountDownLatch done = new CountDownLatch(1);
		// The work blocks on the latch, so the screen stays in its waiting state until countDown
		// releases it.
		about.showWaiting(() -> {
			try {
				done.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		assertTrue(about.isWaiting());
		// Back is consumed while waiting, and the screen does not finish.
		assertTrue(about.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(about.isFinishing());
		done.countDown();
		// 300 ms pass so that the end of the background work can take the waiting screen down.
		Screens.settle(300);
		assertFalse(about.isWaiting());

		shadowOf((ActivityManager) about.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
		about.showWaiting(0);
		assertFalse("nothing is shown over another app", about.isWaiting());
	}

	@Test
	public void exitClosesEveryOpenScreen() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		SimpleBrowserActivity browser = browser("http://localhost/help").get();
		// Exiting from the browser must also finish the about screen below it, which is reached
		// through the stack.
		AppUtil.exitApplication(browser, true);
		assertTrue(stack.isExiting);
		assertTrue(about.isFinishing());
		assertTrue(browser.isFinishing());
	}
}
