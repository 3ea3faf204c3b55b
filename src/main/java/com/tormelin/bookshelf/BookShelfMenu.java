/*
 * Bookshelf popup menu built on BasePopupWindow. createContentView inflates the menu layout, and
 * createViewHolder supplies a MenuBinder whose initViews attaches click listeners to that layout.
 * Subclasses can override newHolder to supply another binder. The lazy-book entry appears only
 * when the show_lazy_search_book resource is true, and its red layer only when
 * AppUtil.isLazyBook() returns true.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.bookread.text.BasePopupWindow;
import com.tormelin.util.AppUtil;
import com.tormelin.util.ResourceUtils;

public class BookShelfMenu extends BasePopupWindow
{
    public BookShelfMenu(Context context){
        super(context);
    }

    @Override
    protected BasePopupWindow.ViewInitializer createViewHolder()
    {
        return newHolder();
    }

    @Override
    protected View createContentView(Context context)
    {
        // Inflating with a null root ignores the root element's layout_* attributes.
        return LayoutInflater.from(context).inflate(R.layout.common_menu_bookshelf, null);
    }

    protected MenuBinder newHolder()
    {
        return new MenuBinder();
    }

    /**
     * MenuBinder is an inner class, so the listeners it creates receive it and can reach the
     * owning menu through its menu field.
     */
    public class MenuBinder implements BasePopupWindow.ViewInitializer
    {
        /** The menu these views belong to. */
        final BookShelfMenu menu = BookShelfMenu.this;

        @Override
        public void initViews(View parent)
        {
            // Clicks on the outer parent go to DismissClickListener, and clicks on pop_layout go
            // to DialogCloseClickListener.
            parent.setOnClickListener(new DismissClickListener(this));

            ViewGroup container = (ViewGroup) parent.findViewById(R.id.common_main);
            View viewArea = container.findViewById(R.id.pop_layout);

            viewArea.setOnClickListener(new DialogCloseClickListener(this));

            container.findViewById(R.id.bottom_layout).setOnClickListener(new FileBrowseClickListener(this));
            View lazyBookInfo = container.findViewById(R.id.lazy_book);
            lazyBookInfo.setVisibility(ResourceUtils.getBoolean2(R.bool.show_lazy_search_book)? View.VISIBLE:View.GONE);
            View redLayer = lazyBookInfo.findViewById(R.id.red_layer);
            redLayer.setVisibility(AppUtil.isLazyBook()?View.VISIBLE:View.GONE);
            lazyBookInfo.setOnClickListener(new InfoBannerClickListener(this));
        }
    }
}
