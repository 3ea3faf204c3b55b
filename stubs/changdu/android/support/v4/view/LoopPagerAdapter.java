// Stand-in for the app's looping pager adapter: the pager count may be a multiple of the data
// count getRealCount(), and getRealPosition(position) maps a pager position back to a data index.
package changdu.android.support.v4.view;

import android.support.v4.view.PagerAdapter;

public abstract class LoopPagerAdapter extends PagerAdapter {

    /** The number of data items. */
    public abstract int getRealCount();

    public int getRealPosition(int position) {
        int count = getRealCount();
        return count > 0 ? position % count : 0;
    }
}
