package com.tormelin.zone.style.view;

import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.zone.style.BackgroundTask;

/**
 * Builds the form's view in the background and swaps it in afterwards.
 */
class FormViewLoadTask extends BackgroundTask<Void, Void, View> {

	final FormView formView;

	FormViewLoadTask(FormView formView) {
		this.formView = formView;
	}

	@Override
	protected View doInBackground(Void... voids) {
		return formView.createItemView(formView.getCacheData(), formView.getExtras());
	}

	@Override
	protected void onPostExecute(View result) {

		// A null view leaves the current content as it is.
		if (result != null) {
			// Params fall back from the view's own to match-parent width with wrap-content height.
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) result.getLayoutParams();
			if (params == null) {
				params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
			}

			formView.setItemView(result, params);
		}

	}

}
