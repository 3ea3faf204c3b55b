/*
 * Lays out and draws a chapter's author block on a reading page, built from one PageData.Info
 * record. The constructor runs setupTypeset, which makes up to five text elements: publisher
 * title, avatar with author and title, cover comment, summary and ISBN highlight. Each is made
 * only when its source string is non-empty. layoutAt stacks the elements downward and records
 * bounds, topY, bottomY and drawHeight, so it must run before draw, getHeight or isInRange give
 * useful values. draw paints a nine-patch background, then each element. Only the ISBN element
 * reacts to touch, and a click on it sends the record's url.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.AppConstants;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.decor.AvatarTextElement;
import com.tormelin.bookread.text.decor.HighlightTextElement;
import com.tormelin.bookread.text.decor.PaddedTextElement;
import com.tormelin.bookread.text.decor.TextElement;
import com.tormelin.bookread.text.decor.TitleTextElement;
import com.tormelin.bookread.text.textpanel.PageLayout2;
import com.tormelin.changdulib.io.PageData;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.TextReplacer;

/**
 * Page line that lays out and draws the author's comment block of a chapter.
 */
public class AuthorCommentLayout extends TextPageLine implements Layoutable, TouchListener {

    /**
     * Read once when the class loads, so later changes to AppConfig.debugLogEnabled do not reach
     * layoutAt's logging here.
     */
    private static boolean debugEnabled = AppConfig.debugLogEnabled;

    public final static float LINE_SPACING_NORMAL = 1;

    /**
     * Multiplies the 6-line emspace value for the comment and summary elements, giving 7.2.
     */
    public final static float LINE_SPACING_LARGE = 1.2f;

    public static int headWidth = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.user_head_width);
    // 评论宽度
    public static  int commentWidth = headWidth;
    //章评图标宽度占用
    public static int contentWidth = headWidth + AppUtil.dpToPxDensity(5);

    /**
     * Horizontal inset added to both text margins in setupTypeset; layoutAt declares a local of
     * the same name that hides it.
     */
    public static int padding = AppUtil.dpToPxDensity(10);

    /**
     * Character limit applied by truncateComment; summaries are cut to 70% of it.
     */
    public final static int MAX_COMMENT_LENGTH = ApplicationInit.appContext.getResources().getInteger(R.integer.max_comment_word_lenght);

    private static TextReplacer textUtil = new TextReplacer();

    private PageData.Info chapterData = null;

    //计算的行高
    private float drawHeight = 0;

    private PageData lineBox = null;

    /**
     * Background rectangle, filled by layoutAt and read by draw; until layoutAt runs it is all
     * zeros.
     */
    private RectF bounds = new RectF();

    private PageLayout2 textLayout;

    /**
     * Decoded once per instance; draw takes its nine-patch chunk from this bitmap.
     */
    private Bitmap background = BitmapFactory.decodeResource(ApplicationInit.appContext.getResources(), R.drawable.author_word_bg);

    private float titleSize = AppUtil.spToPxCtx(ApplicationInit.appContext, 14);

    private float bodySize = AppUtil.spToPxCtx(ApplicationInit.appContext, 16);

    /**
     * Also passed to the text elements as their emspace value, so changing it changes spacing as
     * well as the line cap.
     */
    private int maxLines = 6;
    /**
     * paragraph text content
     */
    StringBuffer text2;
    // 作者出版社布局
    TextElement contentLayout;
    // 作者头像信息layout
    TextElement noteLayout;
    // 作者说layout
    TextElement commentLayout;
    // 导读layout
    TextElement subLayout;
    // 个人推荐layout
    TextElement footerLayout;

    /**
     * Typeset width captured in setupTypeset; the right edge of the background is this minus the
     * right margin.
     */
    float width;

    //拷贝数据
    public AuthorCommentLayout(AuthorCommentLayout other) {
        // Element objects and the bounds RectF are shared with the source by reference, so layout
        // done through either object moves both.
        super(other);
        this.chapterData = other.chapterData;
        this.text2 = other.text2;
        this.contentLayout = other.contentLayout;
        this.noteLayout = other.noteLayout;
        if(this.noteLayout!=null)
            ((AvatarTextElement)this.noteLayout).setAvatarInfo(this);
        this.commentLayout = other.commentLayout;
        this.subLayout = other.subLayout;
        this.footerLayout = other.footerLayout;
        this.bounds = other.bounds;
        this.width = other.width;
        this.lineBox=other.lineBox;
        this.drawHeight = other.drawHeight;
        this.topY=other.topY;
        this.bottomY = other.bottomY;
    }

    public AuthorCommentLayout(StringBuffer textString, PageData.Info chapter, PageLayout2 typeset,
                               ReadSettings readSettings, int strIndex) {
        super(textString);
        this.chapterData = chapter;
        StringBuffer text2 = new StringBuffer(chapter.toString());
        if (AppConstants.pendingFlag)
            textUtil.replaceBuffer(text2);
        // Must come after chapterData is set, since every element is built from its fields.
        setupTypeset(typeset);
    }

    private void setupTypeset(PageLayout2 typeset) {
        // The typeset paint's size is saved here and restored at the end, because it is switched
        // to the title size while elements are built.
        float textSize = typeset.getPaint().getTextSize();
        typeset.getPaint().setTextSize(titleSize);
        width =     (typeset.getWidth());
        // A width of zero or less is only logged, and only when debug logging is on; layout goes
        // ahead with that width.
        if (width <= 0 && AppConfig.debugLogEnabled) {
            Logger.error("typeset width not set！！！！！！！！" + width);
        }
        if (AppConfig.debugLogEnabled) {
            Logger.error("typeset width  " + width);
        }
        PageLayout2.LayoutParams layoutParams = new PageLayout2.LayoutParams();
        layoutParams.width = (int) width;
        // Text starts after the line margin, the 10 dp inset and the avatar column; for example,
        // margin 0, inset 30 px and column 150 px give 180 px.
        layoutParams.marginLeft = getMarginLeft() + padding + contentWidth;
        layoutParams.marginRight = getMarginRight() + padding;
        layoutParams.maxLines = maxLines;
        layoutParams.indent = 0;
        float emspace = maxLines;
        if (textLayout == null) {
            textLayout = new PageLayout2(typeset.getPaint(), layoutParams);
        } else {
            textLayout.reset(typeset.getPaint(), layoutParams);
        }
        // 出版社
        if (!StringUtils.isEmpty(chapterData.publisher)) {
            contentLayout = new TitleTextElement(textLayout, chapterData.publisher, emspace);
        }
        if (!StringUtils.isEmpty(chapterData.author)) {
            // 头像信息
            textLayout.getPaint().setTextSize(bodySize);
            AvatarTextElement avatarTextLayout = new AvatarTextElement(textLayout, chapterData.author, chapterData.title, emspace);
            avatarTextLayout.setAvatarInfo(this);
            noteLayout = avatarTextLayout;
            textLayout.getPaint().setTextSize(titleSize);
        }
        // This local hides the bodySize field; it keeps the current size so it can be put back
        // after the comment and summary elements.
        float bodySize = textLayout.getPaint().getTextSize();
        textLayout.getPaint().setTextSize(bodySize*1.f);
        // 作者说
        String content = truncateComment(chapterData.cover,false);
        if (!StringUtils.isEmpty(content)) {
            commentLayout = new PaddedTextElement(textLayout, content, emspace * LINE_SPACING_LARGE);
        }
        // 导读
        content = truncateComment(chapterData.summary,true);
        if (!StringUtils.isEmpty(content)) {
            subLayout = new PaddedTextElement(textLayout, content, emspace * LINE_SPACING_LARGE);
        }
        textLayout.getPaint().setTextSize(bodySize);
        // 个人推荐
        if (!StringUtils.isEmpty(chapterData.isbn)) {
            // Line breaks are removed from the ISBN text before it becomes the pressable footer
            // element.
            footerLayout = new HighlightTextElement(textLayout, chapterData.isbn.replace("\r\n",""), emspace);
        }
        typeset.getPaint().setTextSize(textSize);
    }

    /**
     * Returns "" for null or empty input; otherwise it strips CRLF pairs, then cuts overlong text
     * and adds "...". With a limit of 100, a 150-character summary keeps 70 characters and a
     * 150-character comment keeps 100.
     */
    public String truncateComment(String comment,boolean isSumm){
        if(TextUtils.isEmpty(comment)){
            return "";
        }else{
            comment =comment.replace("\r\n","");
            if(comment.length()>MAX_COMMENT_LENGTH){
                if(isSumm){
                    // Integer arithmetic; when the limit is 1 or less this is 0, and the summary
                    // is kept whole.
                    int lastIndex = MAX_COMMENT_LENGTH*7/10;
                    comment = lastIndex>0?comment.substring(0,lastIndex)+"...":comment;
                }else{
                    comment = comment.substring(0,MAX_COMMENT_LENGTH)+"...";
                }
            }
            return comment;
        }
    }

    @Override
    public float getHeight() {
        // Stays 0 until layoutAt has run.
        return drawHeight;
    }

    @Override
    public float layoutAt(float xOffset, float yOffset, int bottom) {
        // The block starts 10 dp below the given offset; that gap is not counted in drawHeight.
        topY = yOffset + AppUtil.dpToPxDensity(10);
        // 标签
        float labelBottom = contentLayout != null ? contentLayout.layoutAt(xOffset, topY, bottom) : topY;
        yOffset = labelBottom;
        float padding = getMarginLeft();
        float padding2 = ApplicationInit.appContext.getResources().getDimension(R.dimen.layoutGap);
        float valueWidth = width - getMarginRight();
        if (noteLayout != null) {
            // 作者头像信息
            yOffset = noteLayout.layoutAt(xOffset, yOffset, bottom);
        }
        // 作者说
        if (commentLayout != null) {
            // 标签加上内容之间的空隙
            yOffset = commentLayout.layoutAt(xOffset, yOffset + padding2, bottom);
        }
        // 导读
        if (subLayout != null) {
            // 作者说存在则再加一次空隙
            if (commentLayout != null)
                yOffset += padding2 * 2;
            yOffset = subLayout.layoutAt(xOffset, yOffset + padding2, bottom);
        }
        // 作者推荐
        if (footerLayout != null) {
            yOffset = footerLayout.layoutAt(xOffset, yOffset + padding2 * 2, bottom);
        }
        // 空行，最多补三行间隙
        if (yOffset < bottom) {
            // Adds whole gaps, at most three, while the next one stays under bottom. With y = 900,
            // gap 40 and bottom 1000 the result is 980, since 1020 would pass bottom.
            int upMax = 3;
            int up = 0;
            float temp = yOffset;
            while (temp + padding2 < bottom && up < upMax) {
                temp += padding2;
                up++;
            }
            yOffset = temp;
        }
        // Horizontally the background runs from the left margin to width minus the right margin.
        bounds.set(padding, labelBottom, valueWidth, yOffset);
        if (debugEnabled) {
            Logger.warn("作者的话，yOffset:" + yOffset);
            Logger.error("yOffset:" + yOffset + ",drawHeight:" + bottom);
        }
        bottomY = yOffset;
        drawHeight = bottomY-topY;
        return yOffset;               //返回设置完成后实际画完的Y坐标.
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (!isVisible())
            return;
        int alpha = paint.getAlpha();
        // Background and text are all drawn at alpha 180, and the caller's alpha is put back at
        // the end.
        paint.setAlpha(180);
        try {
            byte[] chunk = background.getNinePatchChunk();
            NinePatch patch = new NinePatch(background, chunk, null);

            patch.draw(canvas, new Rect((int) bounds.left, (int) bounds.top, (int) bounds.right, (int) bounds.bottom));
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        if (contentLayout != null) {
            contentLayout.draw(canvas, paint);
        }
        if (noteLayout != null) {
            noteLayout.draw(canvas, paint);
        }
        if (commentLayout != null) {
            commentLayout.draw(canvas, paint);
        }
        if (subLayout != null) {
            subLayout.draw(canvas, paint);
        }
        if (footerLayout != null) {
            ((HighlightTextElement) footerLayout).setHighlighted(isPressed());
            footerLayout.draw(canvas, paint);
        }
        paint.setAlpha(alpha);
    }

    // 本段落的上下边界
    private float topY;

    private float bottomY;

    /**
     * The page argument is not used; only the vertical span from the last layoutAt is checked.
     */
    public boolean isInRange(int page, float y) {
        return y >= topY && y <= bottomY;
    }

    @Override
    protected void onPressDown() {
        // Marks the line changed and broadcasts an invalidate, so the footer is redrawn with its
        // new highlight state.
        notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onPressUp() {
        notifyChanged();
        BookReadReceiver.sendInvalidate();
    }

    @Override
    protected void onClick() {
        // Sends the record's url as the action when the footer is clicked.
        BookReadReceiver.sendNdAction(chapterData.url);
    }

    @Override
    protected boolean contains(float x, float y) {
        // With no ISBN element nothing is touchable, so press and click events never start.
        return footerLayout == null ? false : ((HighlightTextElement) footerLayout).containsPoint(x, y);
    }
}
