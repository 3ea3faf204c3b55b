/*
 * TextView that rewraps its own text on its first draw, measuring characters with its Paint
 * against its width. It splits at newlines and at width overflow, keeps at most a line limit of
 * those lines, and ends the last kept line with an ellipsis when lines were dropped. The rewrapped
 * string replaces the text once, so text set later is drawn without this rewrap.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 自动计算行数的Textview
 */
public class AutoTextView extends TextView {
    /**
     * Set on the first onDraw and never cleared, so the rewrap runs once per view.
     */
    private boolean drawn = false;  //已经处理过一次
    /**
     * A value of 1, including an explicit setMaxLines(1), makes onDraw derive the limit from
     * height divided by line height instead.
     */
    private int maxLines = 1; //最大行数
    private String ellipsis = "..."; //缩点字符

    // 构造函数
    public AutoTextView(Context context) {
        super(context);
    }

    public AutoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
 
    @Override
    public int getMaxLines() {
        return maxLines;
    }
 
    @Override
    public void setMaxLines(int maxlines) {
        super.setMaxLines(maxlines);
        this.maxLines = maxlines;
    }
 
    @Override
    protected void onDraw(Canvas canvas) {
        if (!this.drawn) {
            this.drawn = true;
            String text = super.getText().toString(); //获取设置的Text
            Paint paint = super.getPaint();  //获取画笔
            float textViewWidth = super.getWidth(); //获取TextView的宽度
            int arrayLength = text.length(); //获取字符串的长度
            // For example, a height of 120 and a line height of 40 give 3 lines; integer division
            // drops a partial line.
            int lines = super.getHeight() / super.getLineHeight();
            if (this.maxLines != 1) {
                lines = this.maxLines;
            }
            super.setMaxLines(lines); //设置最大显示行数
            ArrayList<String> array = new ArrayList<>();
            int st = 0;
            int en = 1;
            // st is the start of the current line and en the exclusive end being tried. en grows
            // one character at a time until the text from st to en is wider than the view. The
            // line then ends one character earlier, and st restarts at that character.
            while (st < arrayLength) {
                // A newline ends the line without including itself, and st moves past it.
                if (text.substring(en - 1, en).equals("\n")) {
                    array.add(text.substring(st, en - 1));
                    st = en;
                    en++;
                    continue;
                }
                if (paint.measureText(text, st, en) > textViewWidth) { //判断截取区间的长度是否大于设置的长度
                    array.add(text.substring(st, en - 1)); //如果大于添加
                    st = en - 1;
                } else if (en == arrayLength) {
                    array.add(text.substring(st, en)); //如果截取到全部字符则添加
                    break;
                } else {
                    en++;
                }
            }
            StringBuffer mtext = new StringBuffer();
            if (array.size() <= lines) {
                for (int i = 0;i < array.size(); i++) {
                    mtext.append(i == 0?""  : "\n");
                    mtext.append(array.get(i));
                }
            } else {
                int end = lines;
                for (int i = 0; i < end; i++) { //防止数组越界,只截取区间内的数据
                    if (i == end-1) {  //在最后一行
                        // The full line plus ellipsis is kept if it fits. Otherwise the line is
                        // cut to the longest prefix that still fits with the ellipsis, found by
                        // growing j until the width is exceeded.
                        if (paint.measureText(array.get(i) + ellipsis) <= textViewWidth) { // 判断最后一行是否小于设定的长度
                            array.set(i, array.get(i) + ellipsis); //将省略符添加到字符串的末尾
                        } else {
                            String end_str = "";
                            for (int j = 1; j <= array.get(i).length(); j++) {//判断要添加的缩略符是否大于设置的长度
                                if (paint.measureText(array.get(i).substring(0, j) + ellipsis) > textViewWidth) {//大于一行，不能够显示的下
                                    end_str = array.get(i).substring(0, j - 1) + ellipsis;//减一为了防止刚好特别大的时候不能够显示出来
                                    break;
                                }
                            }
                            array.set(i, end_str);
                        }
                    }
                    mtext.append(i == 0?""  : "\n");
                    mtext.append(array.get(i));
                }
            }
            super.setText(mtext.toString());  //添加上字符串
        }
        super.onDraw(canvas);
    }
}
