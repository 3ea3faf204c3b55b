package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.ScreenSize;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.util.AppUtil;

/**
 * 个人信息头像显示控件，头像和头像背景
 */
public class StyleAvatarView extends FrameLayout {

    private IDrawablePullover drawablePullover;

    private ImageView avatarView;

    /**
     * 头像背景图大小
     */
    private ScreenSize avatarBackground;

    public StyleAvatarView(Context context) {
        this(context, null);
    }

    public StyleAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        // The frame background is set before initBackground reads the same resource's size, so the
        // two always match.
        super.setBackgroundResource(R.drawable.avater_bg);
        initBackground();
        initAvatarView();
    }

    private void initBackground() {
        // The avatar is loaded at the background size minus 1dp on each axis; on a 60x60px
        // background at density 1 that gives 59x59.
        avatarBackground = BitmapUtils.getResourceSize(R.drawable.avater_bg);
        avatarBackground.height -= AppUtil.dpToPx(1);
        avatarBackground.width -= AppUtil.dpToPx(1);
    }

    private void initAvatarView() {
        avatarView = new ImageView(getContext());
        avatarView.setBackgroundResource(R.drawable.default_avatar);

        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);
        avatarView.setImageResource(R.drawable.btn_avatar_selector);

        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The avatar view is fixed at 49dp square regardless of the background size computed
        // above.
        flp.height = AppUtil.dpToPx(49);
        flp.width = AppUtil.dpToPx(49);
        flp.gravity = Gravity.CENTER;
        addView(avatarView, flp);
    }

    public void setDrawablePullover(IDrawablePullover drawablePullover) {
        this.drawablePullover = drawablePullover;
    }

    public void setAvatarUrl(String avatarUrl) {
        // drawablePullover must be set first; there is no fallback and a null pullover throws. The
        // default avatar is shown until loading finishes, with 9dp corner radius.
        drawablePullover.pullForViewBg(avatarUrl, R.drawable.default_avatar, avatarBackground.width,
                avatarBackground.height, AppUtil.dpToPx(9), this.avatarView);
    }

    /**
     * Identical to setAvatarUrl.
     */
    public void setAvatarUrl2(String avatarUrl) {
        drawablePullover.pullForViewBg(avatarUrl, R.drawable.default_avatar, avatarBackground.width,
                avatarBackground.height, AppUtil.dpToPx(9), this.avatarView);
    }

    public void setOnAvatarClickListener(OnClickListener onClick) {
        avatarView.setOnClickListener(onClick);
    }

    public void setAvatarSelector(Drawable drawable) {
        avatarView.setImageDrawable(drawable);
    }

    /**
     * Passing false removes the overlay drawable entirely; true restores the default selector.
     */
    public void setSelectorVisible(boolean isVisible) {
        // Resource 0 clears the selector overlay while keeping the avatar background.
        avatarView.setImageResource(isVisible ? R.drawable.btn_avatar_selector : 0);
    }

    public ImageView getAvatarView() {
        return this.avatarView;
    }
}
