/*
 * Handles a tap on a topic row of the side menu. Once AppUtil.hasDelegateFlags accepts the view's
 * hash code with 1000, it records an analytics event, marks the topic as read in the layout's
 * SharedPreferences and opens the topic's detail URL. The mark uses the topic id formatted with %d
 * as key, the same key HeadMenuLinearLayout.updateReadState reads, so the final
 * notifyDataSetChanged hides that row's new badge.
 */
package com.tormelin.home.newmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.AbstractActivityGroup.ActivityGroupHelper;
import com.tormelin.Analytics;
import com.tormelin.common.UrlHelper;
import com.tormelin.netprotocol.ProtocolData.TopicQuickItem;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.ZoneConfig;

class HeadMenuItemClickListener implements AdapterView.OnItemClickListener
{
    final HeadMenuLinearLayout menuLayout;
    HeadMenuItemClickListener(HeadMenuLinearLayout menuLayout)
    {
        this.menuLayout = menuLayout;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        final TopicQuickItem item = this.menuLayout.topicItems.get(position);
        if (AppUtil.hasDelegateFlags(view.hashCode(), 1000))
        {
            Analytics.trackEventValue(this.menuLayout.context9, "60009", "侧边栏_菜单_广告");
            // The editor is created lazily from prefs, so setTopicItems must have run first to
            // open prefs.
            if(this.menuLayout.prefsEditor == null){
            	this.menuLayout.prefsEditor = this.menuLayout.prefs.edit();
            }
            
        	if(item!=null)
        	{
        		this.menuLayout.prefsEditor.putBoolean(String.format("%d", item.topicId), true);
        		this.menuLayout.prefsEditor.commit();
        		if (!TextUtils.isEmpty(item.detailActionUrl))
        		{
        			String url = ZoneConfig.passThroughUrl(item.detailActionUrl);
        			// URLs that start with ndaction: go to NdActionRouter; any other URL is signed
        			// by UrlHelper and opened in ShowInfoBrowserActivity inside the activity
        			// group. Both paths cast the layout's context to Activity.
        			if (url.indexOf("ndaction:") == 0)
        			{
        				NdActionRouter
        				    .create((Activity) menuLayout.context9)
        				    .navigate(null, url, null, null, true);
        				
        			}else{
        	        	String cookUrl = UrlHelper.signUrl(url);
        	            Bundle bundle = new Bundle();
        	            bundle.putString("code_visit_url", cookUrl);
        	            bundle.putBoolean("need_to_append_sessionid", false);
        	            ActivityGroupHelper.launchInGroup((Activity) menuLayout.context9, ShowInfoBrowserActivity.class,
        	                    bundle, Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        			}
    			}
        		this.menuLayout.adapter.notifyDataSetChanged();
        	}
        }
    }
}
