/*
 * Draws one chapter-list row as a horizontal layout: an expand marker, hidden until
 * setHasChild(true), followed by the chapter name, which fills the remaining width. The marker's
 * background shows the expanded or collapsed state, and child rows keep their name to one line.
 */
package com.tormelin.bookread.epub;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;

public class NdEpubChapterView extends LinearLayout {
	private TextView nameView = null;
	private TextView expandView = null;

	public NdEpubChapterView(Context context, int leave) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);

		expandView = new TextView(context);
		// The leave argument becomes the expand marker's view id.
		expandView.setId(leave);
		expandView.setBackgroundDrawable(null);
		expandView.setVisibility(GONE);
		// Starts unclickable, but Android's View.setOnClickListener makes a view clickable, so
		// setClickListener turns this on.
		expandView.setClickable(false);
		expandView.setPadding(0, 0, 0, 0);

		addView(expandView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		nameView = new TextView(context);
		nameView.setTextSize(17);
		nameView.setTextColor(Color.BLACK);
		nameView.setClickable(false);
		nameView.setMaxLines(2);
		nameView.setEllipsize(TruncateAt.MARQUEE);
		nameView.setGravity(Gravity.CENTER_VERTICAL);
		nameView.setBackgroundDrawable(null);
		// Weight 1.0 lets the name take all the width the expand marker leaves.
		addView(nameView,
				new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT, 1.0f));
	}

	public void setChapterName(String name) {
		nameView.setText(name);
	}

	public void setClickListener(OnClickListener onClickListener) {
		expandView.setOnClickListener(onClickListener);
	}

	/**
	 * GONE removes the marker from the layout, so the name shifts to the left edge.
	 */
	public void setHasChild(boolean haschild) {
		if (haschild)
			expandView.setVisibility(View.VISIBLE);
		else
			expandView.setVisibility(View.GONE);
	}

	/**
	 * Child rows are one line; top-level rows allow two.
	 */
	public void setIsChild(boolean isChild) {
		if (isChild) {
			nameView.setSingleLine();
		} else
			nameView.setMaxLines(2);

	}

	/**
	 * Changes only the background; visibility is set separately through setHasChild.
	 */
	public void setExpanded(boolean expended) {

		if (expended) {
			expandView.setBackgroundResource(R.drawable.tree_expanded);
		} else {
			expandView.setBackgroundResource(R.drawable.tree_unexpanded);
		}

	}

	/**
	 * Both overloads replace the black default set in the constructor.
	 */
	public void setColor(int color) {
		nameView.setTextColor(color);
	}
	
	public void setColor(ColorStateList color){
		nameView.setTextColor(color);
	}

}
