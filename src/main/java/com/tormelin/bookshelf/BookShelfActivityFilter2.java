/*
 * An ActivityStack filter that accepts only BookShelfActivity instances and rejects null and every
 * other activity.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;

final class BookShelfActivityFilter2 implements
		com.tormelin.common.ActivityStack.ActivityFilter {

	BookShelfActivityFilter2() {
	}

	public boolean accept(BaseActivity activity) {
		if (activity == null) {
			return false;
		}

		if (activity instanceof BookShelfActivity) {
			return true;
		}

		return false;
	}
}
