/*
 * Base row holder for the personal-zone adapters. It carries the row's image view, image URL and
 * display flags, plus the row position and owning list. The holders in PaymentAdapter,
 * RewardAdapter and TicketAdapter extend it with their own text views, and those adapters refresh
 * position and absListView on every bind.
 */
package com.tormelin.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.ImageView;

import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;

public class ViewHolder {
    
    public static final int TYPE_AVATAR = 1001;
    
    public ImageView imageView;
    public boolean isDrawableShowed;
    public String imageUrl;
    
    public int imageType;
    /**
     * Defaults to 0 by 0; the widest constructor replaces it with the given shape.
     */
    public ScreenSize imageShape = new ScreenSize(0, 0);
    public int imageRoundPx = 0;
    
    public int position;
    public AbsListView absListView;
    
    public IDrawablePullover.DrawableCallback pullDrawableListener;

    public ViewHolder() {
        
    }
    
    /**
     * The constructors only copy their arguments; any field not passed keeps its default.
     */
    public ViewHolder(ImageView imageView, boolean isDrawableShowed, String imageUrl) {
        super();
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
    }

    public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl) {
        super();
        this.absListView = absListView;
        this.position = position;
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
    }
    
    /**
     * The only constructor that sets imageType, imageShape and imageRoundPx.
     */
    public ViewHolder(AbsListView absListView, int position, ImageView imageView, boolean isDrawableShowed, String imageUrl, int imageType, ScreenSize imageShape, int imageRoundPx) {
        super();
        this.absListView = absListView;
        this.position = position;
        this.imageView = imageView;
        this.isDrawableShowed = isDrawableShowed;
        this.imageUrl = imageUrl;
        
        this.imageType = imageType;
        this.imageShape = imageShape;
        this.imageRoundPx = imageRoundPx;
    }

}
