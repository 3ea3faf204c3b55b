/*
 * Static helpers for TextViews, SeekBars and plain views. The text helpers parse HTML with
 * Html.fromHtml and rebuild the result in a SpannableStringBuilder: links become SimpleUrlSpans
 * with an optional color and an underline, digit runs can be colored, and image tags get
 * ShiftedImageSpans over bitmaps loaded through an IDrawablePullover. refreshProgress,
 * setUserSeekable and markDrawn reach hidden framework members through reflection and catch any
 * exception, so a missing member means no change. Most entry points return early, or return null,
 * on a null context or view or on empty text.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.chat.smiley.Smileyhelper;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.personal.SimpleUrlSpan;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewHelper {

	/** 为SeekBar设置触摸处理 */
	public static void setSeekBarTouchHandler(SeekBar seekBar, final SeekBar.OnSeekBarChangeListener listener) {
		// The installed listener only repaints progress for touches near either end and returns
		// false, so the bar still handles each touch itself.
		if (seekBar != null) {
			seekBar.setOnTouchListener(new SeekBarTouchListener(seekBar));
		}
	}
	
	public static void setHtmlText(Context context, TextView textView, String text) {
		// Builds the links with a null click listener.
		setLinkText(context, textView, text, null);
	}
	
	public static SpannableStringBuilder buildLinkText(Context context, String text) {
		// Returns null for a null context or empty text, as buildColoredLinkText does.
		return buildLinkTextWithListener(context, text, (SimpleUrlSpan.OnUrlClickListener)null);
	}
	
	public static void setLinkText(Context context, TextView textView, String text, SimpleUrlSpan.OnUrlClickListener l) {
		// On bad input the TextView is left untouched and keeps its previous text.
		if (context == null || textView == null || TextUtils.isEmpty(text))
			return;
		
		SpannableStringBuilder sp = buildLinkTextWithListener(context, text, l);
		
		textView.setText(sp);
		// LinkMovementMethod is what delivers taps to ClickableSpans inside a TextView.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/** 设置带文字链的文本 */
	public static void setColoredLinkText(Context context, TextView textView, String text,
			SimpleUrlSpan.OnUrlClickListener l, int linkColor) {
		if (context == null || textView == null || TextUtils.isEmpty(text))
			return;

		SpannableStringBuilder sp = buildColoredLinkText(context, text, l, linkColor);

		textView.setText(sp);
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/** 设置带表情的文字链 */
	public static void setSmileyLinkText(Context context, TextView textView, String text,
			SimpleUrlSpan.OnUrlClickListener l, int movementMethod) {
		if (context == null || textView == null || TextUtils.isEmpty(text))
			return;

		// The guards above keep the builder non-null here, since buildColoredLinkText returns null
		// only for a null context or empty text.
		SpannableStringBuilder sp = buildLinkTextWithListener(context, text, l);
		
		// Smileys are applied to text that already has its links, so the link spans are built
		// first.
		textView.setText(Smileyhelper.getInstance().applySmileys(sp));
		
		// movementMethod works only as a flag. Any positive value enables link taps, while 0 or
		// less keeps the TextView's current movement method.
		if(movementMethod > 0){
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
	
	public static void setSmileyLinkText(Context context, TextView textView, String text,
			SimpleUrlSpan.OnUrlClickListener l) {
		// Passes 1, so links set through this overload respond to taps.
		setSmileyLinkText(context, textView, text, l, 1);
		
	}

	public static SpannableStringBuilder buildLinkTextWithListener(Context context, String htmlText,
			SimpleUrlSpan.OnUrlClickListener onUrlClickListener) {
		// A color of 0 adds no ForegroundColorSpan, so this variant sets only the click span and
		// the underline; a fully transparent link color therefore cannot be requested.
		return buildColoredLinkText(context, htmlText, onUrlClickListener, 0);
	}

	/** 设置使用了指定颜色的文本链接 */
	public static SpannableStringBuilder buildColoredLinkText(Context context, String htmlText,
			SimpleUrlSpan.OnUrlClickListener onUrlClickListener, int linkColor) {
		if (context == null || TextUtils.isEmpty(htmlText))
			return null;

		// The TagHandler is called for tags Html does not handle itself, and with a null
		// ImageGetter no images are loaded here.
		Spanned spanned = Html.fromHtml(htmlText, null, new StyledHtmlTagHandler());

		// Spans are read from the parsed original while edits go to this copy. The copy has the
		// same text, so the ranges stay valid throughout the loop.
		SpannableStringBuilder stylesBuilder = new SpannableStringBuilder(spanned);
		URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
		for (URLSpan urlSpan : spans) {
			int start = spanned.getSpanStart(urlSpan);
			int end = spanned.getSpanEnd(urlSpan);
			// Example: '<a href='u'>read</a> now' parses to 'read now' with a link over 0..4,
			// which gets a SimpleUrlSpan for u over the same range.
			SimpleUrlSpan span = new SimpleUrlSpan(context, urlSpan.getURL());

			span.setPosition(start, end);
			span.setOnUrlClickListener(onUrlClickListener);

			// The parsed URLSpan is removed so the range carries the SimpleUrlSpan in its place.
			stylesBuilder.removeSpan(urlSpan);
			stylesBuilder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			if(linkColor != 0){
				stylesBuilder.setSpan(new ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			
			// Every link gets the underline, whatever linkColor is.
			stylesBuilder.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return stylesBuilder;
	}

	/** 使用span将指定文本包裹起来，设置高度 */
	public static String wrapLineHeight(String lineStr, int height) {
		// Empty input gives null, not an empty string.
		if (TextUtils.isEmpty(lineStr))
			return null;
		// Text that already holds a line-height style is returned as is, so calling this twice
		// does not wrap twice. A height of 24 yields a span whose style starts with
		// line-height:24px.
		return lineStr.contains("line-height") ? lineStr : String.format("<span style='line-height:%dpx; vertical-align:middle;' display:inline-block>", height) + lineStr + "</span>";
	}
	
	public static String wrapDiv(String str, String color){
		StringBuilder sb = new StringBuilder();
		
		// An empty str gives an empty string rather than null, and color is inserted verbatim into
		// the style attribute.
		if(!TextUtils.isEmpty(str)){
			sb.append("<div style='background:"+color+"'>").append(str).append("</div>");
		}
		return sb.toString();
	}

	public static SpannableString highlightNumbers(Context context, CharSequence text) {
		// Uses uniform_text_5 from the application context, and the context argument is only
		// null-checked further on.
		return highlightNumbersWithColor(context, text, ApplicationInit.appContext.getResources().getColor(R.color.uniform_text_5));
	}

	/** 将文本中出现的数字高亮显示（变为指定颜色） */
	public static SpannableString highlightNumbersWithColor(Context context, CharSequence text, int highlightColor) {
		if (context == null || TextUtils.isEmpty(text))
			return null;

		SpannableString spannableString = new SpannableString(text);
		// Matches an optional minus sign followed by digits. In 'Level -3 of 12' both '-3' and
		// '12' are colored, and '1.5' gives two separate matches, '1' and '5'.
		Matcher matcher = Pattern.compile("-?\\d+").matcher(text);
		while (matcher.find()) {
			spannableString.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return spannableString;
	}

	/** 刷新ProgressBar */
	public static void refreshProgress(ProgressBar progressBar) {
		if (progressBar == null)
			return;

		try {
			// Looks up a hidden refreshProgress(int, int, boolean) and calls it with the progress
			// layer id, the current progress and false. Any failure, including the method not
			// existing, is swallowed and nothing changes.
			int id = android.R.id.progress;
			int progress = progressBar.getProgress();
			Method method = ProgressBar.class.getDeclaredMethod("refreshProgress", int.class, int.class, boolean.class);
			if (null != method) {
				method.setAccessible(true);
				method.invoke(progressBar, id, progress, false);
			}
		} catch (Exception e) {
		}
	}

	/** 设置用户是否可以操作ProgressBar */
	public static void setUserSeekable(AbsSeekBar seekBar, boolean enable) {
		if (seekBar == null)
			return;

		try {
			// Writes the private mIsUserSeekable flag directly. When the field is absent or
			// inaccessible the exception is swallowed and the bar keeps its current setting.
			Field field = AbsSeekBar.class.getDeclaredField("mIsUserSeekable");
			if (field != null) {
				field.setAccessible(true);
				field.setBoolean(seekBar, enable);
			}
		} catch (Exception e) {
		}
	}

	/** 样式化SeekBar */
	public static void styleSeekBar(SeekBar seekBar, Drawable progress, int thumbResId) {
		if (seekBar == null)
			return;

		// Padding is captured before any drawable changes and written back at the end, so the bar
		// ends with its starting padding.
		Rect padding = new Rect(seekBar.getPaddingLeft(), seekBar.getPaddingTop(), seekBar.getPaddingRight(), seekBar.getPaddingBottom());

		if (!BitmapUtils.isNullOrRecycledDrawable(progress)) {
			// The new progress drawable takes the old one's bounds so it draws in the same place
			// before the next layout, which means the bar must already have a progress drawable.
			Rect oldProgressBounds = seekBar.getProgressDrawable().getBounds();
			progress.setBounds(oldProgressBounds.left, oldProgressBounds.top, oldProgressBounds.right, oldProgressBounds.bottom);
			seekBar.setProgressDrawable(progress);
		}

		// Only a positive resource id replaces the thumb; 0 keeps the current one.
		if (thumbResId > 0) {
			Drawable thumbDrawable = ApplicationInit.appContext.getResources().getDrawable(thumbResId);
			thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
			seekBar.setThumb(thumbDrawable);
			// The offset is set after setThumb, so this dimension is the value that remains.
			seekBar.setThumbOffset((int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_thumb_offset));
		}
		
		// Equal minimum and maximum heights pin the drawn bar to seekbar_height.
		int height = (int) ApplicationInit.appContext.getResources().getDimension(R.dimen.seekbar_height);
		setSeekBarMinHeight(seekBar, height);
		setSeekBarMaxHeight(seekBar, height);
		seekBar.setPadding(padding.left, padding.top, padding.right, padding.bottom);
		
		// Re-syncs the drawn progress, then re-measures and redraws with the new drawables and
		// heights.
		ViewHelper.refreshProgress(seekBar);
		seekBar.requestLayout();
		seekBar.invalidate();
	}

	/** 设置ProgressBar的最小高度 */
	public static void setSeekBarMinHeight(SeekBar seekBar, int minHeight) {
		AppUtil.setProgressBarField(seekBar, "mMinHeight", minHeight);
	}

	/** 设置ProgressBar的最大高度 */
	public static void setSeekBarMaxHeight(SeekBar seekBar, int maxHeight) {
		AppUtil.setProgressBarField(seekBar, "mMaxHeight", maxHeight);
	}
	
	public static void markDrawn(View target){
		if(target == null) return;
		
		try {
			// ORs the flag from getDrawnFlag into the View's private mPrivateFlags, then
			// invalidates. If the flag could not be resolved it is 0 and the flags stay the same,
			// and failures are logged rather than thrown.
			Field field = View.class.getDeclaredField("mPrivateFlags");
			if (field != null) {
				field.setAccessible(true);
				int drawnFlag = getDrawnFlag();
				int flag = field.getInt(target);
				flag |= drawnFlag;
				field.setInt(target, flag);
				target.invalidate();
			}
		} catch (Exception e) {
			Logger.error(e);
		}
	}
	
	/**
	 * 将新容器中的子View移动到指定容器
	 * @param target 指定容器
	 * @param source 新容器
	 */
	public static void moveChildren(FrameLayout target, FrameLayout source){
		if(target == null || source == null) return;
		// count is read once before the loop because each move shrinks source.
		int count = source.getChildCount();
		if(count > 0){
			for(int i = 0; i < count; i++){
				// 移除后其余子View前移，始终取第一个
				View child = source.getChildAt(0);
				
				if(child != null){
					// Layout params are read before removal and reused, so each child keeps them
					// in target. Children are appended after any existing ones, in source order.
					ViewGroup.LayoutParams lp = child.getLayoutParams();
					source.removeView(child);
					target.addView(child, lp);
				}
			}
		}
	}
	
	private static int getDrawnFlag(){
		// drawnFlag 0 means not resolved yet, and the result is cached after the first success. If
		// reflection throws, drawnFlag stays 0, markDrawn ORs in nothing and the next call tries
		// again.
		if(drawnFlag == 0){
			try {
				Field drawnFlagField = View.class.getDeclaredField("DRAWN");
				if(null != drawnFlagField){
					drawnFlagField.setAccessible(true);
					// DRAWN is static, so it is read with a null receiver.
					drawnFlag = drawnFlagField.getInt(null);
					
					// A resolved value of 0 is replaced by a fixed fallback, so the cache is not
					// left looking unresolved.
					if(drawnFlag == 0){
						drawnFlag = 0x00000020;
					}
				}
			} catch (Exception e) {
			}
		}
		
		return drawnFlag;
	}
	
	/**
	 * Cached flag shared by every markDrawn call; it stays 0 until resolved.
	 */
	private static int drawnFlag = 0;
	
    public static SpannableStringBuilder buildImageText(Context context, String originalText,  IDrawablePullover pullover) {
        // An expectedWidth of 0 turns scaling off, so images keep their natural size.
        return buildImageTextScaled(context, originalText, pullover, 0);
    }

    public static SpannableStringBuilder buildImageTextScaled(Context context, String originalText,  IDrawablePullover pullover, int expectedWidth) {
        // Empty text gives null, and pullover must be non-null whenever the text contains images.
        if (TextUtils.isEmpty(originalText)) return null;

        // Image markup in the text becomes image spans, and line breaks become HTML breaks.
        Spanned spannedText = Html.fromHtml(
                originalText.replaceAll("\n", "<br/>"));
        SpannableStringBuilder builder = new SpannableStringBuilder(spannedText);

        // Image spans are read from the parsed text while the replacements go onto the builder
        // copy, which has the same offsets.
        ImageSpan[] spans = spannedText.getSpans(0, spannedText.length(), ImageSpan.class);
        for (ImageSpan span : spans) {
            int start = spannedText.getSpanStart(span);
            int end = spannedText.getSpanEnd(span);

            String iconUrl = span.getSource();
            // Each image is fetched through pullDrawabeSync on the calling thread, one span at a
            // time.
            Bitmap bitmap = pullover.pullDrawabeSync(context, iconUrl);
            Drawable smiley = bitmap != null ? new BitmapDrawable(bitmap) : null;
            if (smiley != null) {
                int width = smiley.getIntrinsicWidth();
                int height = smiley.getIntrinsicHeight();
                // Only images wider than a positive expectedWidth shrink, keeping their aspect
                // ratio with integer math: 200x100 with expectedWidth 150 becomes 150x75. Narrower
                // images keep their size.
                if(expectedWidth > 0 && width > expectedWidth){
                    width = expectedWidth;
                    height = smiley.getIntrinsicHeight() * width / smiley.getIntrinsicWidth();
                }
                smiley.setBounds(0, 0, width, height);
            }
            // No span is set when loading failed, so the parsed image keeps its placeholder.
            if (smiley == null) continue;
            // The new span covers the same range as the parsed image and is aligned to the text
            // baseline.
            ShiftedImageSpan frameSpan = new ShiftedImageSpan(smiley, DynamicDrawableSpan.ALIGN_BASELINE);
            builder.setSpan(frameSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
    
    public static void moveCursorToEnd(EditText view){
    	if (null == view) {
			return;
		}
		Editable text = view.getText();
		// Empty or non-Spannable text is left alone. Otherwise the caret goes after the last
		// character, for example to position 3 for 'abc'.
		if (TextUtils.isEmpty(text) || !(text instanceof Spannable)) {
			return;
		}
		
		Selection.setSelection((Spannable)text, ((Spannable)text).length());
    }
}
