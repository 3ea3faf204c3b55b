package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.tormelin.bookread.text.AutoTextView;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;

/**
 * 控制封面和遮罩封面图片
 */
public class StyleBookCoverView extends BookCoverLayout {
	// 默认封面
	private int defaultCoverResId;
	//遮罩图片url
	String maskImageUrl;
	//图片url
	private String imageUrl;
	private String mainImageUrl;
	
	private IDrawablePullover drawablePullover;

	public StyleBookCoverView(Context context) {
		super(context);
	}

	public StyleBookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    private int position;

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setDefaultBookCoverResId(int defaultCoverResId){
		this.defaultCoverResId = defaultCoverResId; 
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	@Override
    public void setBookCover(Drawable drawable) {
		super.setBookCover(drawable);
		// Setting a drawable directly clears the tag so it no longer refers to a previously
		// requested cover.
		setTag(null);
	}
	
	@Override
	public void refreshCover() {
		super.refreshCover();
		// Clearing the cached URL makes the next setImageUrl reload even if the URL is unchanged.
		this.imageUrl = null;
	}

	/**
	 *  地址变化时才重新加载封面
     */
	public void setImageUrl(String url) {
		// The cover is reloaded only when the address changes; a null URL is always passed on
		// because imageUrl starts null.
		if (imageUrl == null || !imageUrl.equals(url)) {
			imageUrl = url;
			setBookCover(url, defaultCoverResId, drawablePullover);
         }
	}
	
	public void setMainImageUrl(String mainImageUrl) {
		this.mainImageUrl = mainImageUrl;
		// Unlike setImageUrl this always reloads, and it does not update imageUrl, so a later
		// setImageUrl with the old URL is still skipped.
		setBookCover(this.mainImageUrl,
				defaultCoverResId, drawablePullover);
	}
	
	/**
	 *  设置遮罩图片地址
	 */
	public void setMaskImageUrl(String maskImageUrl) {
		if (this.maskImageUrl == null || !this.maskImageUrl.equals(maskImageUrl)) {
			this.maskImageUrl = maskImageUrl;
			// An empty address removes the mask immediately without a network request.
			if (TextUtils.isEmpty(this.maskImageUrl)) {
				setBookMaskCover(null);
				return;
			} 
			// Without a pullover the new URL is remembered but nothing loads, and the same URL
			// will be skipped later.
			if(drawablePullover!=null){
				drawablePullover.pullDrawable(getContext(), this.maskImageUrl, 0, 0, defaultCoverResId, new StateReceiverTask(this));
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// 重绘AutoTextView子控件
		View child;
		int childCount = getChildCount();
		// AutoTextView children are redrawn after every layout pass, since their size may have
		// changed.
		for (int i = 0; i < childCount; i++) {
			child = getChildAt(i);
			if (child instanceof AutoTextView) {
				child.invalidate();
			}
		}
	}

}
