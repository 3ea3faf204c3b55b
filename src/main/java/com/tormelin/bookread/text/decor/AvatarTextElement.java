/*
 * Text element for an author comment that reserves room for a name line above the text and places
 * a round avatar to the left of the first character. Layout fixes the avatar rectangle. Draw masks
 * the bitmap to an oval and requests the image while it is not loaded, and AvatarPullCallback
 * stores the result and asks for a redraw.
 */
package com.tormelin.bookread.text.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.AuthorCommentLayout;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.util.AppUtil;

public class AvatarTextElement extends TextElement {

    private final String avatarUrl; // 头像图像地址
    public boolean avatarLoaded = false; // 头像图片是否已经加载
    /**
     * Notified by AvatarPullCallback when the avatar arrives.
     */
    AuthorCommentLayout avatarInfo;
    RectF avatarRect;
    Bitmap avatarBitmap;

    public AvatarTextElement(PageLayout2 engine, String text, String avatarUrl, float lineSpacing) {
        super(engine, text, lineSpacing);
        this.avatarUrl = avatarUrl;
        avatarRect = new RectF();
    }

    @Override
    public float layoutAt(float x, float y, int channel) {
        // Each layout clears the flag, so the next draw requests the avatar again even if a bitmap
        // is already held.
        avatarLoaded = false;
        // 为了容纳头像，向下顺延；预留名字行
        float bottom = super.layoutAt(x, y + ApplicationInit.appContext.getResources()
                .getDimension(R.dimen.nameLayout), channel);
        // The avatar sits contentWidth to the left of the first character's x position.
        float left = charPositions[0] - AuthorCommentLayout.contentWidth;
        float top = AppUtil.dpToPxDensity(10.0F) + y;
        // 设置头像区域
        avatarRect.set(left, top, left + AuthorCommentLayout.headWidth, top
                + AuthorCommentLayout.commentWidth);
        // The element's bottom is whichever is lower: the text or the avatar area measured from
        // the original y.
        return Math.max(y + AuthorCommentLayout.commentWidth, bottom);
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (avatarBitmap != null) {
            // 开始合成
            int layer = canvas.saveLayer(avatarRect, null, 31);

            // The oval is drawn into the saved layer as a mask; SRC_IN then keeps the bitmap only
            // where the oval was drawn, which gives a round avatar.
            canvas.drawOval(avatarRect, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(avatarBitmap, null, avatarRect, paint);
            // 画完头像显示缓冲图片，并设置合成模式为默认SRC_OVER
            canvas.restoreToCount(layer);
            // The xfermode is reset before the text is drawn so the text uses normal compositing.
            paint.setXfermode(null);
        }
        if (!avatarLoaded) { // 头像图未下载、或者下载失败
            // A request goes out on every draw until the callback marks the avatar loaded; the
            // default avatar resource is passed along with the size.
            DrawablePullerProvider.getInstance().pullDrawable(null, avatarUrl, R.drawable.default_avatar, AuthorCommentLayout.headWidth,
                    AuthorCommentLayout.commentWidth, 0,
                    new AvatarPullCallback(this));
        }
        super.draw(canvas, paint);
    }

    @Override
    public int countLines() {
        return 1;
    }

    public void setAvatarInfo(AuthorCommentLayout avatarInfo) {
        this.avatarInfo = avatarInfo;
    }

}
