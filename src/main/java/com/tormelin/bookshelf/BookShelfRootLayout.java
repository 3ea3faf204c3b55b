/*
 * Positions the child with id bookshelf_bg so that the skin drawable "book_shelf_bg_drawable",
 * scaled to this layout's width, sits against the bottom edge. The child is found after inflation
 * and repositioned whenever the layout's size changes.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.skin.SkinManager;

public class BookShelfRootLayout extends FrameLayout {

	private View bgView;

	public BookShelfRootLayout(Context context) {
		this(context, null);
	}

	public BookShelfRootLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfRootLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bgView = findViewById(R.id.bookshelf_bg);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// bgView is set only when inflated from XML containing that child. Zero or negative sizes
		// are skipped.
		if (null == bgView || w <= 0 || h <= 0) {
			return;
		}

		Drawable drawable = SkinManager.getInstance().getDrawable(
				"book_shelf_bg_drawable");
		if (null != drawable) {
			// The top margin is the height left after scaling the drawable to the width. For
			// example, h 1920, w 1080 and a 540x600 drawable give 600 * 1080 / 540 = 1200, so the
			// margin is 720.
			int topMargin = h - drawable.getIntrinsicHeight() * w
					/ drawable.getIntrinsicWidth();
			FrameLayout.LayoutParams params = (LayoutParams) bgView
					.getLayoutParams();
			params.topMargin = topMargin;
			params.height = ViewGroup.LayoutParams.FILL_PARENT;
			params.width = ViewGroup.LayoutParams.FILL_PARENT;
			bgView.setLayoutParams(params);
		}
	}
}
