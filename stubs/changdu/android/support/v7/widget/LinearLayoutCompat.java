// Stand-in for the app's LinearLayoutCompat: hands on to the platform's LinearLayout (dividers
// included); its layout params stand under the names LayoutParams and b, whose fields a and b are
// the weight and the gravity, taken on by the layout when it measures.
package changdu.android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class LinearLayoutCompat extends LinearLayout {

    public static class b extends LinearLayout.LayoutParams {
        public float a;
        public int b;
        private float keptWeight;
        private int keptGravity;

        public b(Context c, AttributeSet attrs) {
            super(c, attrs);
            keep();
        }

        public b(int width, int height) {
            super(width, height);
            keep();
        }

        public b(int width, int height, float weight) {
            super(width, height, weight);
            keep();
        }

        public b(ViewGroup.LayoutParams source) {
            super(source);
            keep();
        }

        public b(LinearLayout.LayoutParams source) {
            super(source);
            if (source instanceof b) {
                ((b) source).sync();
                weight = source.weight;
                gravity = source.gravity;
            }
            keep();
        }

        /** A short name written since the last sync goes to the platform's field; else it takes that field's value. */
        void sync() {
            if (a != keptWeight) {
                weight = a;
            }
            if (b != keptGravity) {
                gravity = b;
            }
            keep();
        }

        private void keep() {
            a = keptWeight = weight;
            b = keptGravity = gravity;
        }
    }

    public static class LayoutParams extends b {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }
    }

    public LinearLayoutCompat(Context context) {
        super(context);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutCompat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup.LayoutParams p = getChildAt(i).getLayoutParams();
            if (p instanceof b) {
                ((b) p).sync();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        int orientation = getOrientation();
        return orientation == HORIZONTAL ? new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                : new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LinearLayout.LayoutParams ? new LayoutParams((LinearLayout.LayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof b;
    }
}
