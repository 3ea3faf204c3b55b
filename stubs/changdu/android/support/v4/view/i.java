// Stand-in for the app's pager adapter base (short name i): hands on to the support library's
// PagerAdapter, whose methods it answers under both its own short names and the support names.
package changdu.android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class i extends android.support.v4.view.PagerAdapter {

    /** The page count; a subclass gives either this or getCount. */
    public int e() {
        return getCount();
    }

    @Override
    public int getCount() {
        return e();
    }

    /** notifyDataSetChanged */
    public void g() {
        notifyDataSetChanged();
    }

    /** isViewFromObject; a subclass gives either this or isViewFromObject. */
    public boolean a(View view, Object object) {
        return isViewFromObject(view, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return a(view, object);
    }

    /** getItemPosition */
    public int a(Object object) {
        return POSITION_UNCHANGED;
    }

    @Override
    public int getItemPosition(Object object) {
        return a(object);
    }

    /** instantiateItem */
    public Object b(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return b(container, position);
    }

    /** destroyItem */
    public void b(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        b(container, position, object);
    }

    /** setPrimaryItem */
    public void a(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        a(container, position, object);
    }
}
