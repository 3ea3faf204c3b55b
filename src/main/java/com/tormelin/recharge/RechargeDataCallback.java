/*
 * Receives the 3014 response requested by RechargeSuccessActivity. It stores the banner link on
 * the activity's image view as its tag and starts loading the banner picture, which
 * RechargeImageCallback then sizes. Load errors are ignored, so the banner gets no link and no
 * image.
 */
package com.tormelin.recharge;

import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

class RechargeDataCallback implements PullListener {

	final RechargeSuccessActivity activity;
	
	RechargeDataCallback(RechargeSuccessActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(final int type, final int id, final NetDataLoader.LoadOptions loadOptions) {
	}

	@Override
	public void onPulled(final int type, final Object object, final NetDataLoader.LoadOptions loadOptions) {
		// The loader's object is cast to Response_3014, so any other type throws
		// ClassCastException.
		handleResponse(type, (ProtocolData.Response_3014) object, loadOptions);
	}

	public void handleResponse(final int type, final ProtocolData.Response_3014 response, final NetDataLoader.LoadOptions loadOptions) {
		if (response == null)
			return;
		
		if (activity.bannerImage == null)
			return;
		
		// The activity's onClick reads this tag as the link to open.
		activity.bannerImage.setTag(response.href);
		activity.drawablePuller.pullDrawable(activity, response.img, 0, 0, 0, new RechargeImageCallback(this));
	}
	
}
