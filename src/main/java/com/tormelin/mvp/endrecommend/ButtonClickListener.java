/*
 * Handles clicks on the share, send-author and comment buttons: share hides the share tip and
 * starts sharing, and the others open their action URL through the presenter.
 */
package com.tormelin.mvp.endrecommend;

import android.view.View;

import com.tormelin.R;

class ButtonClickListener implements View.OnClickListener {
	final EndRecommenActivity activity;

	ButtonClickListener(EndRecommenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.share_umeng:
			if(activity.shareTipView != null)
			{
				activity.shareTipView.setVisibility(View.GONE);
			}
			((EndRecommendContract.EndRecommendPresenter) activity.getPresenter()).share();
			break;
		default:
			if(arg0.getTag() != null)
			{
				// The tag is the action string that showRecommend stored on the button;
				// String.format fills its placeholder with bookKey, and a button without a tag
				// does nothing.
				String url = String.format((String) arg0.getTag(), activity.bookKey);
				((EndRecommendContract.EndRecommendPresenter)activity.getPresenter()).openUrl(url);
			}
			break;
		}

	}
}
