/*
 * Receives the result of a data pull and pushes the first form of the response into a form view of
 * the owner's view. The owner's bundle supplies the tab, the data option and a layout flag that is
 * used once, and its change markers are reset on each applied result. onError does nothing, so a
 * failed pull leaves the view as it was.
 */
package com.tormelin.zone.style;

import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;

class FormPullCallback implements PullListener {
	/**
	 * Supplies the view to fill and the bundle of options; bundle writes made here change the
	 * owner's state.
	 */
	final ReadAjaxActionCallback owner;
	FormPullCallback(ReadAjaxActionCallback owner) {
		this.owner = owner;
		
	}
	@Override
	public void onPulled(int relate, Object result,
			LoadOptions loadOptions) {
		// The cast assumes the loader delivers a Response_8001; any other type throws
		// ClassCastException.
		applyForm(relate, (Response_8001) result, loadOptions);
	}

	@Override
	public void onError(int relate, int failedCode, LoadOptions options) {
	}

	public void applyForm(int relate, Response_8001 result,
			LoadOptions loadOptions) {
		if (null != result && null != owner.view) {
			PortalForm form = null;
			// With a missing or empty list, form stays null and is still passed to the view calls
			// below.
			if (null != result.formList && !result.formList.isEmpty()) {
				form = result.formList.get(0);
			}
			if (owner.view instanceof StyleView) {
				StyleView styleView = (StyleView) owner.view;
				// Defaults used when there is no bundle: tab 0 and data option 1, which appends.
				int itemPosition = 0;
				int tabIndex = 0;
				int dataOpt = 1;
				boolean isRequestLayout = false;
				if (null != owner.bundle) {
				    itemPosition = owner.bundle.getInt("item_position", -1);
					tabIndex = owner.bundle.getInt("item_tabindex", 0);
					dataOpt = owner.bundle.getInt("data_opt", 1);
					isRequestLayout = owner.bundle.getBoolean("is_request_layout", false);
					// the layout request is consumed once
					if (isRequestLayout) {
						owner.bundle.putBoolean("is_request_layout", false);
					}
					// Reset to 0 and to empty text on every result applied with a bundle, whatever
					// the option.
					owner.bundle.putInt("data_chang", 0);
					owner.bundle.putString("url_data_chang", "");
				}
				
				FormView v = styleView.getForm(tabIndex);
				if (null != v) {
					// Option 1 appends the form at the end, 2 calls set, 3 calls refreshForm, and
					// 4 passes the option to the view without the form. Any other value changes no
					// data, but the layout step still runs.
					if (dataOpt == 1) {
						v.addForm(form, FormView.InsertPosition.LAST);
					} else if (dataOpt == 2) {
						v.set(form);
					} else if(dataOpt == 3){
						v.refreshForm(form);
					}else if(dataOpt == 4){
						v.applyDataOption(4);
					}
					// Runs after the data step, so the layout covers the new form.
					if (isRequestLayout) {
						v.refreshLayout(true);
					}
				}
			}

		}
	}
}
