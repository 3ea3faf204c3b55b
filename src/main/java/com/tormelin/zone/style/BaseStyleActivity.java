/*
 * Activity base that reloads content when the session user changes or a refresh is flagged, and
 * reacts when the sign-in requirement flips. onCreate snapshots the session id and
 * NdDataHelper.needSignIn(). Each onResume compares the current values against those snapshots,
 * then calls the empty hooks onRefreshRequested (through reloadAfterUserChange) and
 * onSignStateChanged as needed. setRefreshFlags, which onActivityResult also uses, queues a
 * refresh that the next onResume consumes and clears.
 */
package com.tormelin.zone.style;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.search.SearchConstants;
import com.tormelin.zone.sessionmanage.UserSessionManager;

public class BaseStyleActivity extends BaseActivity implements
		SearchConstants {
	/**
	 * 初始化元素配置
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化用户信息
		initUserState();
		// 初始化元素
		initViews();
	}

	/**
	 * Must run before the first onResume, because checkUserChanged and the XOR test there compare
	 * against these two snapshots.
	 */
	private void initUserState() {
		// 记录当前用户和签到状态，用于判断用户变化
		lastUserId = AppUtil.getSessionIdDefault();
		signInRequired = NdDataHelper.needSignIn();
	}

	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}
	
	private void initViews() {
	}
	
	/**
	 * 获取活动页面的根view，默认返回null
	 */
	public View getRootView() {
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private boolean refreshPending = false;
	private boolean refreshPreservePos = false;

	/**
	 * 判断是否有待处理的刷新
	 */
	private final boolean isRefreshPending() {
		return refreshPending;
	}

	public final void setRefreshFlags(boolean refresh, boolean keepPos) {
		this.refreshPending = refresh;
		this.refreshPreservePos = keepPos;
	}

	public void onRefreshRequested(boolean refresh, boolean keepPos) {

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// For this request code only, a logged-in user queues a refresh that keeps position, and
		// the following onResume picks it up through checkUserChanged. Other codes go to the
		// superclass.
		case 59768:
			if (UserSessionManager.isLoggedIn()) {
				setRefreshFlags(true, true);
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	private String lastUserId = null;
	private boolean signInRequired = false;

	/**
	 * Example: snapshot "u1" and session "u2" gives true and the snapshot becomes "u2". Snapshot
	 * "u1" and session null gives true. Both null gives false unless a refresh is pending. The
	 * pending flag is read here, not cleared.
	 */
	protected final boolean checkUserChanged() {
		boolean userChanged = false;
		String currentUserId = AppUtil.getSessionIdDefault();
		if (currentUserId != null && !(currentUserId.equals(lastUserId))) {
			userChanged = true;
		} else if (currentUserId == null && lastUserId != null) {
			userChanged = true;
		}
		if (userChanged) {
			lastUserId = currentUserId;
		}
		return userChanged || isRefreshPending();
	}

	public void onSignStateChanged() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (checkUserChanged()) {
			reloadAfterUserChange();
		}

		// The XOR is true only when the flag differs from the snapshot, so onSignStateChanged
		// fires once per flip.
		if (signInRequired ^ NdDataHelper.needSignIn()) {
			signInRequired = NdDataHelper.needSignIn();
			onSignStateChanged();
		}
	}

	protected final void reloadAfterUserChange() {
		// Always passes refresh=true with the stored keep-position flag, then clears both flags so
		// a queued request is consumed once.
		onRefreshRequested(true, refreshPreservePos);
		setRefreshFlags(false, false);
		lastUserId = AppUtil.getSessionIdDefault();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
