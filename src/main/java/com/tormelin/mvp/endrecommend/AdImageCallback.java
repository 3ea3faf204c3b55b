/*
 * Receives the downloaded ad bitmap, resizes the activity's ad image view to keep the picture's
 * proportions, then reveals the image row, the given ad view and its wrapper group.
 */
package com.tormelin.mvp.endrecommend;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;

class AdImageCallback implements IDrawablePullover.DrawableCallback {
	final EndRecommenActivity activity;
	final View adView;
	final ViewGroup adGroup;

	AdImageCallback(EndRecommenActivity activity, View view, ViewGroup group) {
		this.activity = activity;
		this.adView = view;
		this.adGroup = group;
	}

	@Override
	public void onLoaded(int index, Bitmap bitmap, String url) {

		// A null bitmap changes nothing, so the ad views keep whatever visibility they already
		// had.
		if (null != bitmap) {
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();

			int screenWidth = AppUtil.getScreenSize()[0];

			// keep the image's aspect ratio at the screen width less the side margins
			int dstHeight = (int) ((float) (screenWidth - AppUtil.dpToPxDensity(30.0F))
					/ imgWidth * imgHeight);

			if(activity.adImageView != null )
			{
				RelativeLayout.LayoutParams adLayout = (RelativeLayout.LayoutParams) activity.adImageView
						.getLayoutParams();
				adLayout.height = dstHeight;
				activity.adImageView.setLayoutParams(adLayout);
				activity.adImageView.requestLayout();
				activity.adImageView.setImageBitmap(bitmap);
				activity.findViewById(R.id.rl_end_ad_img).setVisibility(View.VISIBLE);	
				adView.setVisibility(View.VISIBLE);
				adGroup.setVisibility(View.VISIBLE);

				
				// The pager is asked to lay out again after the ad row's height and visibility
				// change; the null check covers a pager that was never found.
				if(null != activity.pagerLayout)
					activity.pagerLayout.requestLayout();
			}


		}

	}

	
}
