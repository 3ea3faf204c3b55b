/*
 * Lays out a tag cloud whose tags come from a TagAdapter. Every change notice from the adapter
 * rebuilds all the child views. Each adapter view is wrapped in a TagView whose checked state
 * mirrors the adapter's selected positions, and clicks are forwarded with the position and item to
 * the listener.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

/**
 * 标签云：由TagAdapter提供标签视图，每个标签包在TagView中以显示选中状态
 */
public class TagFlowLayout extends FlowLayout implements TagAdapter.OnChangedListener {

	public interface OnTagClickListener<T> {
		boolean onTagClick(View view, int position, T item, FlowLayout parent);
	}

	private TagAdapter adapter;
	private OnTagClickListener onTagClickListener;

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		// The adapter must not be null. The tags are built immediately, without waiting for a
		// change notice.
		this.adapter = adapter;
		adapter.setOnChangedListener(this);
		onChanged();
	}

	public TagAdapter getAdapter() {
		return adapter;
	}

	public void setOnTagClickListener(OnTagClickListener listener) {
		this.onTagClickListener = listener;
	}

	@Override
	public void onChanged() {
		// Rebuilds from scratch, so the views the adapter returned earlier are dropped on every
		// change.
		removeAllViews();
		if (adapter == null) {
			return;
		}
		HashSet<Integer> selected = adapter.getSelectedPositions();
		for (int i = 0, count = adapter.getCount(); i < count; i++) {
			Object item = adapter.getItem(i);
			View tag = adapter.getView(this, i, item);
			TagView tagView = new TagView(getContext());
			// The tag takes its drawable state from its TagView wrapper, so checked and pressed
			// states show on the tag itself.
			tag.setDuplicateParentStateEnabled(true);
			tagView.addView(tag);
			tagView.setChecked(selected.contains(i));
			// Each listener keeps the position it was built with; a rebuild creates new listeners.
			tagView.setOnClickListener(new TagClickListener(i));
			addView(tagView, new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}
	}

	private class TagClickListener implements View.OnClickListener {
		final int position;

		TagClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The listener receives the wrapped content view rather than the TagView, and its
			// return value is not used here.
			if (onTagClickListener != null && adapter != null) {
				onTagClickListener.onTagClick(((TagView) v).getContentView(), position, adapter.getItem(position),
						TagFlowLayout.this);
			}
		}
	}
}
