package com.tormelin.bookread;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.common.ActivityStack;

/**
 * Matches a text reader that is reading aloud, so the rest screen can offer to go back to it.
 */
class SleepTimer implements ActivityStack.ActivityFilter {
	final EyestrainActivity activity;

	SleepTimer(EyestrainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean accept(BaseActivity sibling) {
		return sibling instanceof TextViewerActivity && ((TextViewerActivity) sibling).autoSpeak;
	}
}
