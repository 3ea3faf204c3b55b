/*
 * Wraps the favorite entry of the personal meta-data views as a page. onCreate looks up that
 * entry, creates a MetaDetail for it with the saved state, and places its view full-size inside a
 * new FrameLayout. getView returns that FrameLayout.
 */
package com.tormelin.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.zone.personal.MetaDetail;
import com.tormelin.zone.personal.MetaDetailHelper;

public class FavoriteMetaPage extends BaseFragment {
	
	private MetaDetail metaDetail;
	private FrameLayout container;
	private MetaDetailHelper.Entry entry;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = MetaDetailHelper.getPersonalDataEntry(MetaDetail.Meta.favorite);
		buildContainer(savedInstanceState);
	}
	
	private void buildContainer(Bundle savedInstanceState) {
		// Built before createDetail runs, so the detail view has a parent to join.
		container = new FrameLayout(activity);
		
		createDetail(savedInstanceState);
	}
	
	private void createDetail(Bundle savedInstanceState) {
		try {
			metaDetail = MetaDetail.createMetaDetail(activity, entry, savedInstanceState);
			
			if (container != null && metaDetail != null && metaDetail.getView() != null) {
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				
				container.addView(metaDetail.getView(), params);
			}
		} catch (Exception e) {
			LogUtil.error(e);
		}
	}

	@Override
	public View getView() {
		return container;
	}
}
