// Stand-in for the app's second dashed line view: the dashed line of an item that cannot be
// used, in grey.
package changdu.android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

public class DashedLineView1 extends DashedLineView {

    public DashedLineView1(Context context) {
        super(context);
    }

    public DashedLineView1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int lineColor() {
        return 0xffb0b0b0;
    }
}
