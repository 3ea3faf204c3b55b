/*
 * Shows a titled screen whose ListView is backed by ReaderAdapter. setContentView causes
 * onContentChanged to look up the navigation view and the list, so both are set before onCreate
 * attaches the adapter and sets the title from reader_fens. The adapter recycles rows through a
 * ReaderHolder tag. The holder's bindItem takes any Object and sets nothing, so each row keeps its
 * views exactly as inflated.
 */
package com.tormelin.zone;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.adapter.creator.widget.NavigationView;

public class ReaderRankActivity extends BaseActivity {
    ReaderAdapter adapter;
    NavigationView navigationBar;
    ListView readerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before the adapter and title lines, because it triggers the view lookups they
        // use.
        setContentView(R.layout.activity_reader_rank);

        adapter = new ReaderAdapter(this);

        readerList.setAdapter(adapter);

        setupTitle();
    }

    private void setupTitle() {
        navigationBar.setTitle(getString(R.string.reader_fens));
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        navigationBar = (NavigationView) findViewById(R.id.navigationBar);
        readerList = (ListView) findViewById(R.id.readerList);
    }


    public static class ReaderAdapter extends ListAdapter2<Object> {
        public ReaderAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is passed to bindItem along with the row view itself, and then every row
            // is passed to bindItem along with its list item. Inflating with a null root means the
            // layout's own root layout parameters are not applied.
            ReaderHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_reader_rank, null);
                holder = new ReaderHolder();
                holder.bindItem((Object) convertView);
                convertView.setTag(holder);
            } else {
                holder = (ReaderHolder) convertView.getTag();
            }
            holder.bindItem(getItem(position));
            return convertView;
        }

        /**
         * Declared static, so it keeps no reference to the adapter, unlike the holders in
         * GiftListActivity.
         */
        public static class ReaderHolder {
            private ImageView userHead;
            private TextView userName;

            private ImageView giftImage;
            private TextView content;

            private TextView time;

            /**
             * Looks up the five row views by id, and throws a ClassCastException if an id maps to
             * a view of another type.
             */
            public void findViews(View convertView) {
                userHead = (ImageView) convertView.findViewById(R.id.userHead);
                userName = (TextView) convertView.findViewById(R.id.userName);
                giftImage = (ImageView) convertView.findViewById(R.id.giftImg);
                content = (TextView) convertView.findViewById(R.id.content);
                time = (TextView) convertView.findViewById(R.id.time);
            }

            public void bindItem(Object item) {

            }
        }
    }
}
