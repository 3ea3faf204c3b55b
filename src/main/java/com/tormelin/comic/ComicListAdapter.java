/*
 * Expandable list adapter that shows a comic as chapters (groups) holding pages (children),
 * reading every count and item from a ComicDataSource. Each group row is forced open and serves as
 * a loading placeholder: it is one screen tall with a spinner while its chapter has no pages, and
 * a 1dp strip once it has. Child rows are ComicDrawView instances sized to their page item's draw
 * rectangle. stop() posts notifyDataSetChanged to the UI thread so the list re-reads the data
 * source.
 */
package com.tormelin.comic;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.comic.cache.ChapterInfo2;
import com.tormelin.comic.cache.ChapterPages;
import com.tormelin.comic.cache.IndexListener;
import com.tormelin.n.listener.Stoppable;
import com.tormelin.util.AppUtil;

public class ComicListAdapter extends BaseExpandableListAdapter implements
        Stoppable {

    private Context context;
    private ComicDataSource dataSource;
    private IndexListener chapterListener;

    public ComicListAdapter(Context context, ComicDataSource source, IndexListener listener) {
        this.context = context;
        this.dataSource = source;
        this.chapterListener = listener;
    }


    @Override
    public int getGroupCount() {
        return dataSource.getChapterCount();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return dataSource.getPageCount(groupPosition);
    }


    @Override
    public Object getGroup(int groupPosition) {
        return dataSource.getChapter(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return dataSource.getPage(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 2, child 1 gives 2 << 5 = 64. The shift is done in int and the result is widened
        // to long.
        return groupPosition << (childPosition + 4);
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ExpandableListView list = (ExpandableListView) parent;
        AbsListView.LayoutParams lp;
        // A fresh row gets explicit AbsListView params so the height written below has an object
        // to go into; a recycled row reuses its own.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.img_loading_layout, null);
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
        } else {
            lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        }
        // Groups are expanded as they are drawn, so a chapter's pages appear without a tap on its
        // header.
        if (!list.isGroupExpanded(groupPosition)) {
            ((ExpandableListView) parent).expandGroup(groupPosition);
        }

        dataSource.getChapter(groupPosition);
        // A chapter counts as loaded once the source reports at least one page; zero pages keeps
        // the placeholder at full screen height.
        boolean loaded = dataSource.getPageCount(groupPosition) > 0;
        // 章节未加载时占满一屏并显示加载提示
        lp.height = loaded ? AppUtil.dpToPxDensity(1.0F) : AppUtil.getScreenSize()[1];
        // INVISIBLE, unlike GONE, keeps the spinner's space in the layout.
        convertView.findViewById(R.id.loading).setVisibility(loaded == false ? View.VISIBLE : View.INVISIBLE);

        LogUtil.error("group:" + groupPosition + "hasChild:" + loaded);
        // The params are set again because lp.height was changed in place, and setting them
        // requests a new layout pass.
        convertView.setLayoutParams(lp);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        AbsListView.LayoutParams lp;

        if (convertView == null) {
            // Child rows are always created as ComicDrawView, which the cast to ComicDrawView
            // further down relies on.
            convertView = new ComicDrawView(context);
            lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
            convertView.setLayoutParams(lp);
        } else {
            lp = (AbsListView.LayoutParams) convertView.getLayoutParams();
        }


        // The data source must return a ChapterInfo2 for each group, or this cast fails.
        ChapterInfo2 trunk = (ChapterInfo2) getGroup(groupPosition);
        // childPosition indexes the chapter's own pages list, so that list must be at least as
        // long as getChildrenCount reported for this group.
        ChapterPages.PageItem item = trunk.pages.get(childPosition);
        // The row takes the page's draw rectangle as its size: drawTop 0, drawBottom 1200,
        // drawLeft 0 and drawRight 720 give a 720 by 1200 row.
        lp.height = item.drawBottom - item.drawTop;
        lp.width = item.drawRight - item.drawLeft;
        convertView.setLayoutParams(lp);
        ((ComicDrawView) convertView).setBitmapFrame(item);

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return dataSource.isEmpty();
    }

    @Override
    public void stop() {
        // The refresh needs an Activity context to reach the UI thread; with any other Context
        // nothing is posted and the list keeps its old data.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new NotifyDataRunnable(this));
        }
    }

}
