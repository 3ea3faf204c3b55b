/*
 * Handles a click on a StyleView's tab button by sending the current form's tabButtonAction to the
 * style click listener. A refresh action is forwarded at once; otherwise the StyleView extras are
 * first marked as data changed and, for specify type 1, the selected tab form's data is cached and
 * request flags are set so the receiver can reuse it. The tab index comes from item_tabindex,
 * which TabChangeListener.onPrepare stores.
 */
package com.tormelin.zone.style.view;

import android.view.View;

import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;

class TabButtonClickListener implements View.OnClickListener {
	final StyleView styleView;

	TabButtonClickListener(StyleView styleView) {
		this.styleView = styleView;
	}

	@Override
	public void onClick(View view) {
		// The body runs only when AppUtil.hasDelegateFlags accepts this view's hash code with
		// 1000; otherwise the click is ignored.
		if (AppUtil.hasDelegateFlags(view.hashCode(), 1000)) {
			ProtocolData.PortalForm form = styleView.getCurrentForm();
			if ((form == null) || (styleView.styleClickListener == null))
				return;
			String url = ZoneConfig.passThroughUrl(form.tabButtonAction);
			// An index of 0 means the passed-through URL starts with ndaction:refresh.
			if (url.indexOf("ndaction:refresh") == 0) {
				styleView.styleClickListener.onStyleClick(
						NdDataConst.FormStyle.toFormStyle(form.style),
						form.tabButtonAction, styleView, styleView.extras);
				return;
			}
			// index stays -1 and specifyType stays 0 when there are no extras, so the caching
			// branch below is skipped.
			int index = -1;
			int specifyType = 0;
			if (styleView.extras != null) {
				// Bundle.getInt returns 0 for a missing key, so without item_tabindex the first
				// form is used.
				int tempInt = styleView.extras.getInt("item_position");
				index = styleView.extras.getInt("item_tabindex");
				styleView.extras.putInt("data_chang", 1);
				styleView.extras.putString("url_data_chang",
						form.tabButtonAction);
				specifyType = styleView.getIntExtra("specify_type", 0);
			}
			if (specifyType == 1) {
				if ((styleView.styleData != null)
						&& (styleView.styleData.getForms() != null)
						&& (styleView.styleData.getForms().size() > index)) {

					ProtocolData.PortalForm portalForm = styleView.styleData.getForms().get(
							index);
					// A missing form at that index falls back to a row column count of 4.
					int rowCol = 4;
					if (portalForm != null) {
						rowCol = portalForm.rowCol;
					}
					FormView formView = styleView.getForm(index);
					if (formView != null) {
						formView.updateRowCol(rowCol);
						Object data = formView.getCacheData();
						// Only Serializable cache data can be put in the extras; other data is not
						// stored, though the form is still marked as cached.
						if ((data != null) && (data instanceof Serializable)) {
							styleView.putSerializableExtra("data_cache",
									(Serializable) data);
						}
						formView.setDataCached(true);
					}
				}
				styleView.putIntExtra("data_opt", 1);
				styleView.putBooleanExtra("is_request_layout",
						true);
			}
			styleView.styleClickListener.onStyleClick(
					NdDataConst.FormStyle.toFormStyle(form.style),
					form.tabButtonAction, styleView, styleView.extras);
		}
		return;
	}
}
