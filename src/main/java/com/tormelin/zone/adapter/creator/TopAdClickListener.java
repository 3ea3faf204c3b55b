/*
 * Handles clicks on pages of BannerPagerCreator.BannerPagerAdapter, whose views carry their
 * PortalItem_BaseStyle in the tag. When AppUtil.hasDelegateFlags allows the click, it logs an
 * analytics event for the bookstore tab being shown. It then passes the item's href to the current
 * data's styleListener as a WIN_AD style click.
 */
package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.util.PortalUtils;
import com.tormelin.zone.BookStoreActivity;

class TopAdClickListener implements
		android.view.View.OnClickListener {
	final BannerPagerCreator.BannerPagerAdapter owner;

	TopAdClickListener(BannerPagerCreator.BannerPagerAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
			ProtocolData.PortalItem_BaseStyle style=(ProtocolData.PortalItem_BaseStyle)v.getTag();
			// An untagged view has no item to act on, so the click is ignored.
			if(style == null){
				return;
			}

			// hasDelegateFlags is keyed by this view's hashCode with 1000 as its second argument;
			// all handling below runs only when it returns true.
			if(AppUtil.hasDelegateFlags(v.hashCode(), 1000)){
				if(owner.context instanceof BookStoreActivity){
					// Only tab indexes 0 and 4 send an event; other tabs send none but still reach
					// styleListener.
					if(BookStoreActivity.currentIndex == 0){
						Analytics.trackEventValue(owner.context, "30012", "书城_首页_顶部广告");
					}else if(BookStoreActivity.currentIndex == 4){
						Analytics.trackEventValue(owner.context, "30013", "书城_免费_顶部广告");
					}
				}

				// Without a styleListener the click does nothing beyond the analytics event.
				if(owner.outer.currentData.styleListener != null){
					String actionUrl = PortalUtils.PortalFormHelper.getHref(style);
					owner.outer.currentData.styleListener.onStyleClick(NdDataConst.FormStyle.WIN_AD, actionUrl, v, null);
				}
			}
	}
}
