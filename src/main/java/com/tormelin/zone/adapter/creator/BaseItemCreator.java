/*
 * Template for list-row creators that inflate a layout resource and keep a holder in the row's
 * tag. getView reuses the holder from a recycled view whose tag is an ItemHolder. Otherwise it
 * inflates the layout stored in index and asks the subclass to build a holder. It then has the
 * subclass bind the item and finally notifies listeners, in that order.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.zone.adapter.AdapterItem;

public abstract class BaseItemCreator<T extends ItemHolder, D extends AdapterItem>
		extends AbstractItemCreator<D> {

	/**
	 * Because this constructor is private, every subclass must pass a layout resource id through
	 * the public constructor.
	 */
	@SuppressWarnings("unused")
	private BaseItemCreator() {
	};

	/**
	 * The inherited index field holds the layout resource that getView inflates.
	 */
	public BaseItemCreator(int formResId) {
		this.index = formResId;
	}

	@Override
	@SuppressWarnings("unchecked")
	public View getView(Context context, IDrawablePullover drawablePullover,
			D item, View convertView, ViewGroup parent) {
		T holder = null;

		// The tag check only tests for ItemHolder, so the cast to T assumes recycled views were
		// built by this same creator.
		if (convertView != null && convertView.getTag() instanceof ItemHolder) {
			holder = (T) convertView.getTag();
		} else {
			// Inflating with attachToRoot false applies the parent's layout params but leaves
			// adding the view to the list.
			convertView = LayoutInflater.from(context).inflate(this.index,
					parent, false);
			holder = this.createHolder(context, convertView);
			convertView.setTag(holder);
		}

		this.bindHolder(holder, item, drawablePullover, context);
		
		notifyListeners(convertView, item);
		
		return convertView;
	}

	abstract protected T createHolder(Context context, View convertView);

	abstract protected void bindHolder(T holder, D item,
			IDrawablePullover drawablePullover, Context context);
}
