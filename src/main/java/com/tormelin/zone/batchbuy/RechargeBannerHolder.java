/*
 * Resume event that fills the pre-recharge banner inside the popup's grid layout each time the
 * host activity appends or resumes it. It asks DensityUtil2 for a (payType, payCode) pair and
 * hides the banner when none is returned. Otherwise it applies whichever text, background and icon
 * the built style supplies and installs a BannerClickListener carrying the pair.
 */
package com.tormelin.zone.batchbuy;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.ralmetix.util.DensityUtil2;

class RechargeBannerHolder extends BaseActivity.ResumeEvent<View> {

	final RechargePopup owner;
	final Activity activity;
	RechargeBannerHolder(RechargePopup owner, View gridLayout, Activity activity) {
		super(gridLayout);
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onAppend(View binder) {
		// Appending runs the same binding as a resume, so the banner is filled as soon as the
		// holder is registered.
		onResume2(binder);
	}

	@Override
	public void onResume2(View binder) {
		View recharge_icon = binder.findViewById(R.id.icon);
		TextView pre_recharge_txt = (TextView) binder.findViewById(R.id.pre_recharge);
		Pair<Integer, String> result = DensityUtil2.getPreRechargeInfo(activity);
		if (result == null) {
			binder.setVisibility(View.GONE);
			return;
		}
		else {
			binder.setVisibility(View.VISIBLE);
		}
		String payCode = result.second;
		int payType = result.first;
		// A null style leaves the layout's own text, background and icon in place but still makes
		// the banner clickable.
		DensityUtil2.PreRechargeStyle style = DensityUtil2.buildPreRechargeStyle(activity, payType, payCode);
		if (style != null) {
			if (style.text != null) {
				pre_recharge_txt.setText(style.text);
			}
			if (style.background != null) {
				binder.setBackgroundDrawable(style.background);
			}
			if (style.icon != null) {
				recharge_icon.setBackgroundDrawable(style.icon);
			}
		}
		binder.setOnClickListener(new BannerClickListener(this, payType, payCode));
	}

	@Override
	public boolean shouldRemove(View binder) {
		// Returning false keeps the holder registered until PopupDismissListener removes its id
		// when the window closes.
		return false;
	}
}
