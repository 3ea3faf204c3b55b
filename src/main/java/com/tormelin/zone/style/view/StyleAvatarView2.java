package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.util.AppUtil;

/**
 * 个人信息头像显示控件，头像和头像背景
 */
public class StyleAvatarView2 extends LinearLayout {
    /**
     * 头坐背景图大小
     */
    private ScreenSize avatarBackground;

    private ImageView avatarView;

    public StyleAvatarView2(Context context) {
        this(context, null);
    }

    public StyleAvatarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 默认是水平
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        initBackground();
        initAvatarView();
    }

    /**
     * The size is computed as in StyleAvatarView, but nothing in this class reads it.
     */
    private void initBackground() {
        avatarBackground = BitmapUtils.getResourceSize(R.drawable.avater_bg);
        avatarBackground.height -= AppUtil.dpToPx(1);
        avatarBackground.width -= AppUtil.dpToPx(1);
    }

    /**
     * The avatar is 50dp square, 1dp larger than in StyleAvatarView.
     */
    private final int AVATAR_SIZE = 50;

    private void initAvatarView() {
        avatarView = new ImageView(getContext());
        avatarView.setBackgroundResource(R.drawable.default_avatar);

        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setImageResource(R.drawable.btn_avatar_selector);

        LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flp.height = AppUtil.dpToPx(AVATAR_SIZE);
        flp.width = AppUtil.dpToPx(AVATAR_SIZE);
        flp.gravity = Gravity.CENTER;
        addView(avatarView, flp);
    }

    public void setAvatarDrawable(Drawable drawable) {
        // The avatar image is the background; the image slot holds the selector overlay drawn
        // above it.
        avatarView.setBackgroundDrawable(drawable);
    }


    public void setAvatarSelector(Drawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    public ImageView getAvatarView() {
        return this.avatarView;
    }
}
