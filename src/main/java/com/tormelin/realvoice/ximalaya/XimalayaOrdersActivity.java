/*
 * Base screen for paged Ximalaya lists, where T is the response object held in data and E is one
 * list entry. Subclasses supply requestPage plus accessors that pull items, ids, text, counts and
 * cover URLs out of them. onCreate wires the list, pull-to-refresh, scroll and click listeners,
 * reads the category extras and asks for page 1. ItemAdapter then renders whatever getItems
 * returns from data.
 */
package com.tormelin.realvoice.ximalaya;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.RefreshGroup;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import java.util.List;

public abstract class XimalayaOrdersActivity<T, E> extends BaseActivity {

    protected CommonRequest requestClient;
    protected String categoryName;
    protected String categoryId;
    protected ListView listView;
    protected int page = 1;
    protected static final int pageSize = 30;
    RefreshGroup refreshGroup;
    protected NavigationBar navigationBar;
    /**
     * Latest response; it stays null until a subclass stores one, and every accessor that reads it
     * depends on that.
     */
    protected T data = null;
    protected ItemAdapter adapter;
    /**
     * XimalayaCategoriesActivity.requestPage sets this flag and returns early when it is already
     * true.
     */
    protected boolean loading = false;

    abstract int getTotalPage2();
    abstract List<E> getItems();
    abstract long getId(E e);
    abstract String getTitle(E e);
    abstract String getIntro(E e);
    abstract long getTrackCount(E e);
    abstract long getPlayCount(E e);
    abstract String getCoverUrl(E e);
    abstract void requestPage(int page ,boolean b);

    public class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returning 0 while data is null keeps the list empty before the first page, instead
            // of calling getItems on a missing response.
            if (data == null || getItems() == null) {
                return 0;
            }
            return getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            E item = getItems().get(position);

            ViewHolder2 holder;
            // Recycled rows keep their ViewHolder2 in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(XimalayaOrdersActivity.this, R.layout.ximalaya_adapter_item, null);
                holder = new ViewHolder2();
                holder.titleView = (TextView) convertView.findViewById(R.id.book_name);
                holder.introView = (TextView) convertView.findViewById(R.id.book_intro);
                holder.coverView = (ImageView) convertView.findViewById(R.id.book_cover);
                holder.chapterCountView = (TextView) convertView.findViewById(R.id.chapter_count);
                holder.playCountView = (TextView) convertView.findViewById(R.id.play_count);
                convertView.setTag(holder);
            }else {
                holder = (ViewHolder2) convertView.getTag();
            }

            // Clears a recycled row's previous background before the new cover is pulled in.
            holder.coverView.setBackgroundResource(0);
            holder.titleView.setText(getTitle(item));
            holder.introView.setText(getIntro(item));
            holder.chapterCountView.setText(XimalayaOrdersActivity.this.getResources().getString(R.string.ximalaya_chapter_count, getTrackCount(item)));
            // Play count is shown in units of ten thousand by integer division; for example,
            // 1,234,567 becomes 123.
            holder.playCountView.setText(XimalayaOrdersActivity.this.getResources().getString(R.string.ximalaya_play_count, getPlayCount(item)/10000));
            DrawablePullerProvider.getInstance().pullForImageView(getCoverUrl(item), 0, holder.coverView);
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is initialised before any request, including the loadPage(1) call at the end of
        // onCreate.
        XimalayaUtils.initSdk();
        setContentView(R.layout.ximalaya_categories_layout);
        listView = (ListView) findViewById(R.id.ls);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        refreshGroup = (RefreshGroup) findViewById(R.id.refreshGroup);
        refreshGroup.setMode(3);
        refreshGroup.hideErrorView();
        refreshGroup.setOnHeaderViewRefreshListener(new OrdersRefreshListener(this));
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        requestClient = CommonRequest.getInstanse();

        // categoryId stays null when the "category" extra is absent, and the title is set only for
        // a non-empty name.
        categoryId = getIntent().getStringExtra("category");
        categoryName = getIntent().getStringExtra("category_name");
        if(!TextUtils.isEmpty(categoryName)) {
            navigationBar.setTitle(categoryName);
        }
        listView.setOnScrollListener(new OrdersScrollListener(this));
        listView.setOnItemClickListener(new OrdersItemClickListener(this));
        loadPage(1);
    }


    void loadPage(int page ) {
        // Loads started here always pass false for the second flag.
        requestPage(page, false);
    }



    class ViewHolder2{
        TextView titleView;
        TextView introView;
        TextView chapterCountView;
        TextView playCountView;
        ImageView coverView;
    }
}
