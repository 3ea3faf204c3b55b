/*
 * Draws a TextView's text rotated by angle degrees about a pivot given as fractions of its
 * measured size. The angle and fractions come from XML or from setters that trigger a redraw.
 */
package com.tormelin.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.tormelin.R;

/**
 * 斜着的字的自定义TextView
 *
 */
public class LeanTextView extends TextView {

    private int angle = 45;
    private float factorWidth = 1 / 2f;
    private float factorHeight = 4 / 5f;

    public LeanTextView(Context context) {
        this(context, null);
    }

    public LeanTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeanTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            // Attributes are read by index 0, 1 and 2 of this styleable; any failure is printed
            // and the defaults 1/2, 4/5 and 45 stay.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicatorIds);
            factorWidth = a.getFloat(0, factorWidth);
            factorHeight = a.getFloat(1, factorHeight);
            angle = a.getInt(2, angle);
            a.recycle();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(getCompoundPaddingLeft(), getExtendedPaddingTop());
        // Pivot example: a 200 by 100 view with the default factors rotates about (100, 80).
        canvas.rotate(angle, this.getMeasuredWidth() * factorWidth,this.getMeasuredHeight() * factorHeight);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * 旋转角度，正则顺时针转，负则反时针转
     */
    public void setAngle(int angle) {
        // Java's remainder keeps the sign, so 405 becomes 45 and -370 becomes -10.
        this.angle = angle % 360;
        postInvalidate();
    }

    /**
     * 缩放水平系数，如果太大或小了，会导致在画图过程中有偏移，^_^，敬请微调
     */
    public void setFactorWidth(float factorWidth) {
        // Values outside -1 to 1 are ignored without error, and no redraw happens.
        if (factorWidth < -1 || factorWidth > 1)
            return;
        this.factorWidth = factorWidth;
        postInvalidate();
    }

    /**
     * 缩放垂直系数，^_^，敬请微调
     */
    public void setFactorHeight(float factorHeight) {
        if (factorHeight < -1 || factorHeight > 1)
            return;
        this.factorHeight = factorHeight;
        postInvalidate();
    }

}
