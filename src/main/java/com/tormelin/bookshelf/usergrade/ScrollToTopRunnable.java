/*
 * Smoothly scrolls the edit activity's scroll view back to the top, doing nothing if that view is
 * not set yet.
 */
package com.tormelin.bookshelf.usergrade;

class ScrollToTopRunnable implements Runnable
	{
		final UserEditActivity activity;

		ScrollToTopRunnable(UserEditActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void run() {
			if (null != activity.scrollView) {
				activity.scrollView.smoothScrollTo(0, 0);
			}
		}
	}
