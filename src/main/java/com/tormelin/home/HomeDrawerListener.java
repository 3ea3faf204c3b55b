package com.tormelin.home;

import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.tormelin.common.guide.GuideManager;

class HomeDrawerListener implements DrawerLayout.DrawerListener
{
	final Changdu homeActivity;
	
	HomeDrawerListener(Changdu homeActivity)
	{
		this.homeActivity = homeActivity;
	}
	
	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {
		// Fades out as the drawer opens; below 0.1 it snaps to fully transparent.
		float alpha = 1.0f - slideOffset;
		alpha = alpha < 0.1f ? 0 : alpha;
		if (homeActivity.signFloatView != null) {
			// A campaign image (id 2) tucked at the edge comes back out before fading.
			if (homeActivity.signFloatView.isSuspending() && homeActivity.signFloatView.getSuspendingId() == 2) {
				homeActivity.signFloatView.resumeSuspending();
			}
			homeActivity.signFloatView.onScrolled(alpha);
		}
		if (homeActivity.voiceFloatView != null) {
			// isFloatShowing() tells that the float is tucked at the edge.
			if (homeActivity.voiceFloatView.isFloatShowing()) {
				homeActivity.voiceFloatView.updatePosition();
			}
			homeActivity.voiceFloatView.onScrolled(alpha);
		}
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		GuideManager.show(Changdu.instance, GuideManager.GuideType.menu);
		// The ready flag is cleared once on the first open.
		if (homeActivity.drawerReady) {
			homeActivity.drawerReady = false;
		}
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		// do nothing
	}

	@Override
	public void onDrawerStateChanged(int newState) {
		// do nothing
	}
}
