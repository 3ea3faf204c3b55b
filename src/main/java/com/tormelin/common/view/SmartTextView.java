/*
 * Thin TextView subclass: the setOriginalText overloads set text straight through the superclass,
 * and the resource-id form also looks up the string and then truncates overflow with a trailing
 * ellipsis. setMaxLines and setLines pass through unchanged, and TextViewListener is a callback
 * that receives the view itself.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class SmartTextView extends TextView {
    public interface TextViewListener {
        /**
         * @param textView 对应的SmartTextView
         */
        public void onTextViewReady(SmartTextView textView);
    }

    public SmartTextView(Context context) {
        super(context);
    }

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 设置text，suggestEllipsize 参数未使用
     *
     * @param text
     * @param suggestEllipsize
     */
    public void setOriginalText(CharSequence text, String suggestEllipsize) {
        super.setText(text);
    }

    /**
     * 原始显示
     *
     * @param text
     */
    public void setOriginalText(CharSequence text) {
        super.setText(text);
    }

    /**
     * The ellipsis is set after the text, and only in this overload; the CharSequence forms leave
     * the current ellipsize setting as it is.
     */
    public void setOriginalText(int textRes) {
        setOriginalText(getContext().getResources().getString(textRes));
        super.setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
    }

    @Override
    public void setLines(int lines) {
        super.setLines(lines);
    }

}
