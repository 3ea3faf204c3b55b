/*
 * Opens the ad stored as the clicked view's tag by passing its non-empty jump URL to the
 * activity's openLink; views without such a tag or with an empty URL are ignored.
 */
package com.tormelin.mvp.endrecommend;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.netprotocol.ProtocolData;

class AdClickListener implements View.OnClickListener {
	final EndRecommenActivity activity;

	AdClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if(null != v.getTag() && v.getTag() instanceof ProtocolData.Response_40026_AdInfo){
			ProtocolData.Response_40026_AdInfo info = (ProtocolData.Response_40026_AdInfo) v.getTag();
			if(!TextUtils.isEmpty(info.jumpUrl)){
				activity.openLink(info.jumpUrl);
			}
			
		}
		
	}
}
