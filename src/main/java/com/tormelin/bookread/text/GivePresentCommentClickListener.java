/*
 * Item click handler for a comment list in GivePresentActivity; it inspects the tapped row's tag
 * for a comment view holder.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.zone.personal.adapter.MyCommentSecondAdapter;

class GivePresentCommentClickListener implements AdapterView.OnItemClickListener
{
	final GivePresentActivity activity;

	GivePresentCommentClickListener(GivePresentActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
		Object tag = view.getTag();

		// Rows without a tag are ignored.
		if (tag == null)
		{
			return;
		}

		if (tag instanceof MyCommentSecondAdapter.MyCommentViewHolder)
		{

			MyCommentSecondAdapter.MyCommentViewHolder viewHolder = (MyCommentSecondAdapter.MyCommentViewHolder) tag;

			if (viewHolder == null)
			{
				return;
			}

		}
	}
}
