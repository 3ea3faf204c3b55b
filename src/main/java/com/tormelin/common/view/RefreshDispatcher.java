/*
 * Overlay frame holding a progress bar, an inflated error layout and an optional empty-state view.
 * Each show method hides the other two before showing its own, so at most one state is visible. A
 * tap on the empty view goes through reloadListener to the OnDispatcherListener, if one is set.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.tormelin.R;

/**
 * 列表之上的状态层：加载中、出错(可重新加载或检查网络)、无内容三种状态，一次只显示一种
 */
public class RefreshDispatcher extends FrameLayout {

	/** 出错或无内容时点击重新加载 */
	public interface OnDispatcherListener {
		void onDispatch();
	}

	interface ReloadListener {
		void onReload();
	}

	private final ProgressBar loadingView;
	private final View errorView;
	private View noneView;
	private OnDispatcherListener dispatcherListener;

	final ReloadListener reloadListener = new ReloadListener() {
		@Override
		public void onReload() {
			if (dispatcherListener != null) {
				dispatcherListener.onDispatch();
			}
		}
	};

	public RefreshDispatcher(Context context) {
		super(context);
		loadingView = new ProgressBar(context);
		addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		errorView = View.inflate(context, R.layout.layout_error, null);
		// One RefreshClickListener, built with this frame, serves both the reload and the
		// network-check button.
		RefreshClickListener clickListener = new RefreshClickListener(this);
		errorView.findViewById(R.id.reloadbtn).setOnClickListener(clickListener);
		errorView.findViewById(R.id.bt_net_check).setOnClickListener(clickListener);
		addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Both start hidden, so a new dispatcher shows nothing until a show call.
		hideLoading();
		hideError();
	}

	public void setOnDispatcherListener(OnDispatcherListener listener) {
		this.dispatcherListener = listener;
	}

	/** 无内容时显示的视图，点击即重新加载 */
	public void setNoneView(View view) {
		// Replacing the empty view removes the old one; a view that already has a parent is not
		// added again, and null leaves no empty view.
		if (noneView != null) {
			removeView(noneView);
		}
		noneView = view;
		if (view != null) {
			if (view.getParent() == null) {
				addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reloadListener.onReload();
				}
			});
			// Starts hidden until showNone.
			view.setVisibility(GONE);
		}
	}

	/** cover 为 true 时盖住下面的内容 */
	public void showLoading(boolean cover) {
		hideError();
		hideNone();
		// The background provides the cover: white hides the content beneath, and transparent lets
		// it show.
		setBackgroundColor(cover ? Color.WHITE : Color.TRANSPARENT);
		loadingView.setVisibility(VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(GONE);
		// Clears any white cover together with the spinner.
		setBackgroundColor(Color.TRANSPARENT);
	}

	public void showError() {
		hideLoading();
		hideNone();
		errorView.setVisibility(VISIBLE);
	}

	public void hideError() {
		errorView.setVisibility(GONE);
	}

	public void showNone() {
		hideLoading();
		hideError();
		if (noneView != null) {
			noneView.setVisibility(VISIBLE);
		}
	}

	public void hideNone() {
		if (noneView != null) {
			noneView.setVisibility(GONE);
		}
	}

	public boolean isNoneShowing() {
		return noneView != null && noneView.getVisibility() == VISIBLE;
	}
}
