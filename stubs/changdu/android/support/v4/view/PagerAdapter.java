// Stand-in for the app's pager adapter under its full name: the same adapter as i, for
// subclasses that give the support library's method names.
package changdu.android.support.v4.view;

public abstract class PagerAdapter extends i {
}
