// Stand-in for the app's looping pager adapter (short name d): the pager count may be a multiple
// of the data count d(), and b(position) maps a pager position back to a data index.
package changdu.android.support.v4.view;

public abstract class d extends PagerAdapter {

    /** The number of data items. */
    public abstract int d();

    public int b(int position) {
        int count = d();
        return count > 0 ? position % count : 0;
    }
}
