/*
 * Book cover view built on BookShelfImageView that keeps its settings in the inherited item. The
 * name goes into fileName, the resource type into fileFlag, the cover type into progress and the
 * cover index into position. When CoverCache reports a local cover and the cover type is
 * TYPE_SELECTOR, onDraw paints a default cover chosen by the index and writes the book name over
 * it; otherwise, or when no usable default cover exists, the parent's drawing runs. Cover URLs
 * from the three URL setters are picked by priority and handed to DrawablePullerProvider. A
 * selector mask is drawn over the whole view last.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfImageView;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.bookshelf.CoverCache;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.util.AppUtil;

/**
 * 封面
 */
public class BookCoverImageView2 extends BookShelfImageView {

    /**
     * Cover type that makes onDraw use the built-in default cover; it is compared with
     * item.progress.
     */
    public static final int TYPE_SELECTOR = 2;
    /**
     * 专用缺省封面的 数量
     */
    public static final int COVER_INDEX_COUNT = 6;
    private String customCover;// 自定义封面地址
    private String bookCover;
    private String imageUrl;

    // 封面横板显示文件名
    private Paint textPaint2;
    private Rect textRect2;

    /**
     * 选择图标
     */
    private Drawable selectorMask;

    /**
     * 控件宽度
     */
    private int viewWidth;

    /**
     * 控件高度
     */
    private int viewHeight;

    boolean paddingEnabled = true;

    public BookCoverImageView2(Context context) {
        this(context, null);
    }

    public BookCoverImageView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookCoverImageView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attribute indices read: 0 the book name, 1 the cover type, 2 the cover index, 3 an
        // optional selector drawable; the two numbers default to -1 when unset.
        TypedArray a = this.getContext()
                .obtainStyledAttributes(attrs, R.styleable.BookCoverImageView2Ids, defStyle, 0);

        String name = a.getString(0);
        int coverIndex = a.getInt(2, -1);
        int coverType = a.getInt(1, -1);

        Drawable selectDrawable = null;
        if(a.hasValue(3)){
            selectDrawable = a.getDrawable(3);
            // Registering this view as callback, together with verifyDrawable, lets the selector's
            // own invalidations reach this view.
            selectDrawable.setCallback(this);
        }

        // item must exist before the setters below run, since each of them writes into it.
        item = new BookshelfDb.BookItem("");
        a.recycle();

        setBookName(name);
        setCoverType(coverType);
        setCoverIndex(coverIndex);

        if(selectDrawable != null){
            setSelectorMask(selectDrawable);
        }
    }


    public void setBookName(String name) {
        item.fileName = name;
        postInvalidate();
    }

    public void setResType(int resType) {
        item.fileFlag = resType;
        postInvalidate();
    }

    public void setCoverType(int coverType) {
        item.progress = coverType;
        postInvalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        
        if (selectorMask != null) {
            Drawable drawable = selectorMask;
            if (drawable != null && drawable.isStateful()) {
                drawable.setState(getDrawableState());
            }
        }
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return (selectorMask == who) || super.verifyDrawable(who);
    }

    public int getInnerPaddingTop() {
        return !paddingEnabled ? 0 : super.getPaddingTop();
    }

    public int getInnerPaddingBottom() {
        return !paddingEnabled ? 0 : super.getPaddingBottom();
    }

    public int getInnerPaddingLeft() {
        return !paddingEnabled ? 0 : super.getPaddingLeft();
    }

    public int getInnerPaddingRight() {
        return !paddingEnabled ? 0 : super.getPaddingRight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 先替换成缺省封面
        Drawable defaultCover = null;
        // A default cover is used only when both the local-cover check and TYPE_SELECTOR hold; any
        // other cover type leaves defaultCover null.
        boolean isLocalRes = CoverCache.getInstance().isLocalCover(item);
        if (isLocalRes) {
            switch (item.progress) {
                case TYPE_SELECTOR: {
                    defaultCover = getDefaultCover(item.position);
                }
                    break;
            }
        }

        // 先画父类的，可能没有或者不满足条件
        if(!isDrawableValid(defaultCover)){
            drawSuper(canvas);
        }

        if(isLocalRes && isDrawableValid(defaultCover)){
            defaultCover.setBounds(getPaddingLeft(), getPaddingTop(),viewWidth - getPaddingRight(), viewHeight - getPaddingBottom());
            defaultCover.draw(canvas);

            if (!StringUtils.isEmpty(item.fileName)) {
                initTextPaint();
                if (textRect2 == null) {
                    textRect2 = new Rect();
                }
                // The name box is inset by 10% of the width on each side and starts at 26% of the
                // height; for a 100 by 140 view without padding it is left 11, right 90, top 36,
                // bottom 140.
                textRect2.left = (int) (getPaddingLeft() + viewWidth * 0.1f) + 1;
                textRect2.right = (int) (viewWidth - viewWidth * 0.1f - getPaddingRight());
                textRect2.top = (int) (getPaddingTop() + viewHeight * 0.26f);
                textRect2.bottom = viewHeight - getPaddingBottom();
                drawBookName(canvas, item.fileName, textRect2, textPaint2);
            }
        }
        
        if (isDrawableValid(selectorMask)) {
            // Unlike the default cover, the selector ignores padding and covers the whole view.
            selectorMask.setBounds(0, 0, viewWidth, viewHeight);
            selectorMask.draw(canvas);
        }
    }

    private void initTextPaint() {

        // Created once on first need and reused by later draws.
        if (textPaint2 == null) {
            textPaint2 = new Paint();
            textPaint2.setColor(0xFF000000);
            textPaint2.setAntiAlias(true);
            textPaint2.setTextSize(AppUtil.spToPxFloat(10.5f));
        }
    }

    private boolean isDrawableValid(Drawable d) {
        if (d == null) {
            return false;
        }
        if (d instanceof BitmapDrawable) {
            BitmapDrawable bDrawable = (BitmapDrawable) d;
            Bitmap bitmap = bDrawable.getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            viewWidth = right - left;
            viewHeight = bottom - top;
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // begin set/get
    public void setSelectorMask(Drawable selectorMask) {
        this.selectorMask = selectorMask;
        this.refreshDrawableState();
        invalidate();
    }


    // end set/get
    // ///////////////////////////////////////////////////////////////////////

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        invalidate();
    }

    /**
     * Lays out at most two lines inside r. For each line it shrinks end from the remaining length
     * until the prefix measures narrower than r, draws that prefix centered, and continues with
     * the rest. On the second line, if text is still left over and end > 1, the line is cut one
     * character short, gets "..." and starts at r.left instead of being centered. The first
     * baseline sits on r.top, the second one text size plus 1dp lower.
     */
    public void drawBookName(Canvas canvas, String bookName, Rect r, Paint p) {
        String text = bookName;
        int maxLine = 2;
        int res = 0;
        for (int i = 0; i < maxLine; i++) {

            int end;
            // With characters 10 wide and r 100 wide, "ABCDEFGHIJKL" stops at end 9, so
            // "ABCDEFGHI" is drawn at offset 5; the rest "JKL" fits whole and is centered at
            // offset 35.
            for (end = text.length(); end > 0; end--) {
                res = (int) p.measureText(text, 0, end);
                if (res < r.width()) {
                    break;
                }
            }

            int baseLineY = (int) (r.top + (p.getTextSize() + AppUtil.dpToPx(1f)) * i);
            String line;
            int x;
            if (maxLine == (i + 1) && end < text.length() && end > 1) {
                line = text.substring(0, end - 1) + "...";
                x = 0;
            } else {
                // Stops when nothing fits: an empty remainder, or a first character already as
                // wide as r.
                if (end <= 0) {
                    return;
                }
                line = text.substring(0, end);
                x = (r.width() - res) / 2;
            }
            canvas.drawText(line, x + r.left, baseLineY, p);
            text = text.substring(end);
        }
    }

    /**
     * 设置封面索引
     */
    public void setCoverIndex(int coverIndex) {
        item.position = coverIndex;
        postInvalidate();
    }

    /**
     * Each URL setter stores its value and reselects, so the winning URL is requested again even
     * when it did not change.
     */
    public void setCustomCover(String url) {
        customCover = url;
        loadCover2();
    }

    public void setBookCover(String url) {
        bookCover = url;
        loadCover2();
    }

    public void setImageUrl(String url) {
        imageUrl = url;
        loadCover2();
    }
    
    private void loadCover2(){
        if(item.isDirectory()) {
        }
        
        String coverUrl = "";
        // 显示横排逻辑，imageurl > 自定义封面 > 书籍封面
        if (!StringUtils.isEmpty(imageUrl)) {
            coverUrl = imageUrl;
        } else if (!StringUtils.isEmpty(customCover)) {
            coverUrl = customCover;
        } else {
            coverUrl = bookCover;
        }
        // When all three URLs are empty, no request is made.
        if (!StringUtils.isEmpty(coverUrl)) {
            DrawablePullerProvider.getInstance().pullForImageView(coverUrl, this);
        }
    }

    private boolean isSpecialCover() {
        // True only for TYPE_SELECTOR covers whose position is one of the six indices 0 to 5,
        // matching COVER_INDEX_COUNT, or equals 101.
        return item.progress == TYPE_SELECTOR && (item.position >= 0 && item.position <= 5 ||
                item.position == 101);
    }
}
