/*
 * Builds a fresh PageTurner for a 720 by 1280 screen for each gesture, sets a start point and asks
 * determineDirection about the end point, all at height 600.
 */
package com.tormelin.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which way a page turns: the reader counts 1 as the page before and 2 as the page after. */
@RunWith(RobolectricTestRunner.class)
public class PageTurnerTest {
	private static final int BACK = 1;
	private static final int FORWARD = 2;

	/**
	 * Equal start and end x make a tap; unequal ones make a horizontal drag.
	 */
	private static int turn(float fromX, float toX) {
		PageTurner turner = new PageTurner(720, 1280);
		turner.setStartPoint(fromX, 600);
		return turner.determineDirection(toX, 600, 0);
	}

	@Test
	public void aTapOnTheLeftThirdGoesBackAndElsewhereForward() {
		// The left third ends at 720 / 3 = 240, so a tap at 100 goes back while taps at 400 and
		// 700 go forward.
		assertEquals(BACK, turn(100, 100));
		assertEquals(FORWARD, turn(400, 400));
		assertEquals(FORWARD, turn(700, 700));
	}

	@Test
	public void aDragDecidesWhereverItStarts() {
		// A leftward drag past PageCurlHelper.dragThreshold turns forward even from the left
		// third, and a rightward drag of 100 from 600 turns back.
		assertEquals(FORWARD, turn(100, 50 - PageCurlHelper.dragThreshold));
		assertEquals(BACK, turn(600, 700));
		assertEquals("a shake below the threshold still counts as a tap", FORWARD, turn(600, 600 + PageCurlHelper.dragThreshold / 2));
	}
}
