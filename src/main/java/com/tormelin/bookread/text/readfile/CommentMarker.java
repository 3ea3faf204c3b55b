/*
 * Draws the comment badge for one paragraph and handles taps on it. draw looks up the paragraph's
 * cached item through CommentCache, using the page's commentSource and paragraphIndex. It paints
 * an icon four fifths of the font height just right of the point given to setPosition, and writes
 * the comment count inside it at half text size. The drawn rectangle, widened by 20 px on each
 * side, becomes the touch area that onTouch tests, so the marker reacts only after a draw or after
 * copyFrom has carried bounds over. Paint settings changed for the badge are restored before draw
 * returns.
 */
package com.tormelin.bookread.text.readfile;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ScreenUtil;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.setting.ReadSettings;

public class CommentMarker implements Layoutable, TouchListener {
    private Rect drawBounds = new Rect();
    private Rect touchBounds = new Rect();

    /**
     * Used both as the drawable state while pressed and as the key for the secret-comment colour.
     */
    static int[] statePressed = new int[]{android.R.attr.state_pressed};
    static int[] stateEmpty = new int[0];
    private PageItem pageItem;

    /**
     * One instance shared by all markers and overwritten by each getFontMetrics call.
     */
    static Paint.FontMetrics fontMetrics = new Paint.FontMetrics();

    private float markerX;

    private float markerY;

    public void setPage(PageItem pageItem) {
        this.pageItem = pageItem;
    }

    @Override
    public float layoutAt(float x, float y, int alignLeft) {
        // Layout does nothing here; the position comes only from setPosition.
        return 0;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The badge stays hidden until the page has a paragraph index and setPosition has given
        // positive coordinates.
        if (pageItem.paragraphIndex < 0 || markerX <= 0 || markerY <= 0) {
            return;
        }

        ChapterEntry chapterEntry = pageItem.commentSource;
        if (chapterEntry == null || StringUtils.isEmpty(chapterEntry.path)) {
            return;
        }

        ProtocolData.Response_31002_Item item = CommentCache.findItem(chapterEntry.path, chapterEntry.getExtra(), pageItem.paragraphIndex);
        if (item == null || item.commentCount <= 0) {
            return;
        }

        Drawable drawable = ReadSettings.getInstance().getCommentIcon(item.HasSecret == 1);

        String text;
        // Counts above 99 show an ellipsis. For example, 100 gives "..." and 42 gives "42".
        if (item.commentCount > 99) {
            text = "...";
        } else {
            text = String.valueOf(item.commentCount);
        }
        // 0 means the paint colour is left unchanged.
        int color = 0;

        float originTextSize = paint.getTextSize();
        boolean originUnderLine = paint.isUnderlineText();
        boolean originFakeBoldText = paint.isFakeBoldText();

        float originSkewX = paint.getTextSkewX();
        int originColor = paint.getColor();

        paint.setTextSkewX(0);
        paint.setUnderlineText(false);
        paint.setFakeBoldText(false);

        // 图标尺寸和文本尺寸为 4/5
        paint.getFontMetrics(fontMetrics);
        float fontSize = fontMetrics.descent - fontMetrics.ascent;
        // The cast applies before the multiply, so this is integer math. For example, a font
        // height of 37.6 gives 37 * 4 / 5 = 29.
        int drawSize = (int) fontSize * 4 / 5;

        // Icon bottom edge: the line's descent, raised by half the height the icon lacks, so the
        // icon is centred in the line box. For example, markerY 100, descent 8, height 37.6 and
        // size 29 give 103.
        int y = (int) (markerY + fontMetrics.descent - (fontSize - drawSize) / 2f);
        // The icon starts one text size to the right of the marker point.
        int x = (int) (markerX + paint.getTextSize());

        boolean needSpace = ReadSettings.getInstance().getInsetMode() == 1;
        // The usable width excludes TextDraw.currentFlipDirection and, in inset mode 1, the scaled
        // left inset.
        float pageWidth = canvas.getWidth() - TextDraw.currentFlipDirection - (needSpace ? ScreenUtil.scaleInset(ScreenUtil.getInsetRect().left) : 0);

        // 超出屏幕宽度
        if (x + drawSize > pageWidth) {
            // The icon is pulled back inside the edge. For example, with width 1080, size 29 and x
            // 1070, the overflow of 19 is more than 14, so x becomes 1051 and the icon drops one
            // text line.
            int overflow = (int) (x + drawSize - pageWidth);
            x = (int) (pageWidth - drawSize);
            // 超出距离过多
            if (overflow > drawSize / 2) {
                y += originTextSize;
            }
        }

        // The rectangle sits above y, so y is the icon's bottom edge.
        drawBounds.set(0, -drawSize, drawSize, 0);
        drawBounds.offset(x, y);

        touchBounds.set(drawBounds.left - 20, drawBounds.top - 20, drawBounds.right + 20, drawBounds.bottom + 20);


        ColorStateList textColor = ReadSettings.getInstance().getCommentColors();

        if (textColor != null) {
            if (item.HasSecret == 1) {
                // Secret comments take the list's pressed-state colour; others take the default.
                color = textColor.getColorForState(statePressed, textColor.getDefaultColor());
            } else {
                color = textColor.getDefaultColor();
            }
        }

        canvas.save();
        // The drawable shows a pressed look while a touch that began inside is held.
        drawable.setState(pressed ? statePressed : stateEmpty);
        drawable.setBounds(drawBounds);
        drawable.draw(canvas);

        if (color != 0) {
            paint.setColor(color);
        }
        paint.setTextSize(originTextSize / 2f);

        float[] widths = new float[text.length()];
        paint.getTextWidths(text, widths);

        float textWidth = 0;
        for (int i = 0; i < widths.length; i++) {
            textWidth += widths[i];
        }

        paint.getFontMetrics(fontMetrics);
        fontSize = fontMetrics.descent - fontMetrics.ascent;

        // 在图标内居中显示
        x = (int) ((drawBounds.width() - textWidth) / 2f);
        // Centres the text height in the icon; the baseline never goes below the icon's bottom (y
        // <= 0).
        y = (int) Math.min(0, -(drawBounds.height() - fontSize) / 2f - fontMetrics.descent);

        // 省略号上移
        if (text.length() == 3) {
            // Only the ellipsis has three characters, since counts up to 99 have at most two
            // digits. It is lifted a third of the font height.
            y -= fontSize / 3f;
        }

        // The translate happens inside save/restore, so the canvas is back to normal after
        // restore.
        canvas.translate(drawBounds.left, drawBounds.bottom);
        canvas.drawText(text, x, y, paint);
        paint.setTextSize(originTextSize);

        paint.setColor(originColor);
        paint.setTextSkewX(originSkewX);
        paint.setUnderlineText(originUnderLine);
        paint.setFakeBoldText(originFakeBoldText);
        canvas.restore();

    }

    /**
     * Both values must be positive for draw to show the badge.
     */
    public void setPosition(float x, float y) {
        this.markerX = x;
        this.markerY = y;
    }

    boolean pressed = false;
    /**
     * Set only on ACTION_DOWN: whether the gesture began inside the touch area. pressed, by
     * contrast, is cleared as soon as the finger leaves.
     */
    boolean pressedInside = false;

    @Override
    public boolean onTouch(float x, float y, int action) {
        // Tests against the bounds from the last draw or copyFrom.
        boolean hitActive = touchBounds.contains((int) x, (int) y);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = hitActive;
                pressedInside = hitActive;
                if (pressed) {
                    // Requests a redraw so the pressed icon state appears.
                    openCommentPage();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Sliding out of the area ends the press and redraws the icon unpressed.
                if (pressed && !hitActive) {
                    pressed = false;
                    openCommentPage();
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL shares this branch, so a cancel inside the area while still
                // pressed is also treated as a click.
                boolean isClick = pressed && hitActive;
                if (isClick) {
                    showCommentTip();
                }
                // Cleared before the redraw so the icon is drawn unpressed.
                pressed = false;
                if (isClick) {
                    openCommentPage();
                }
                break;
        }

        // The event is consumed only when the gesture began inside and the current point is still
        // inside.
        return pressedInside && hitActive;
    }

    /**
     * Notifies the page's listener and broadcasts an invalidate so the badge is redrawn.
     */
    private void openCommentPage() {
        pageItem.notifyChanged();
        com.tormelin.bookread.text.BookReadReceiver.sendInvalidate();
    }

    private void showCommentTip() {
        ChapterEntry chapterEntry = pageItem.commentSource;

        if (chapterEntry == null || StringUtils.isEmpty(chapterEntry.path)) {
            return;
        }
        // 最多显示60
        String text = pageItem.getText().toString();
        // At most 60 characters of the paragraph are sent. For example, a 75-character paragraph
        // is cut to its first 60.
        if (text.length() > 60) {
            text = text.substring(0, 60);
        }
        // Sends drawBounds from the last draw, so the receiver gets the icon's on-screen
        // rectangle.
        com.tormelin.bookread.text.BookReadReceiver.sendParagraphComment(drawBounds, chapterEntry.getExtra(), text, chapterEntry.path, pageItem.paragraphIndex);
    }

    /**
     * Copies geometry and position only; the press state is reset.
     */
    public void copyFrom(CommentMarker lastMarker) {
        this.drawBounds.set(lastMarker.drawBounds);
        this.touchBounds.set(lastMarker.touchBounds);
        this.pressed = false;
        this.markerX = lastMarker.markerX;
        this.markerY = lastMarker.markerY;
    }
}
