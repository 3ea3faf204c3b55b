/*
 * Orders pager ItemInfo entries by ascending position: positions 2 and 5 compare as 2 - 5 = -3, so
 * 2 sorts first.
 */
package com.tormelin.common.view;

import java.util.Comparator;

final class PageOrderComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		return compareItems((BookShelfViewPager.ItemInfo) lhs, (BookShelfViewPager.ItemInfo) rhs);
	}

	public int compareItems(BookShelfViewPager.ItemInfo lhs, BookShelfViewPager.ItemInfo rhs) {
		return lhs.position - rhs.position;
	}
}
