/*
 * Shows a three-column filter whose third column depends on the entry picked in the second, and
 * turns the selection into a signed request. createHolder wires three ExpandableHeightGridViews to
 * their adapters. bindStyle57 loads the columns from the item's first child, installs the click
 * listeners, and requests data once if the style has no subForm yet. A click calls
 * requestSelection, which fills the action URL's placeholders and fetches asynchronously;
 * Style57RequestCallback writes the chosen indices back into the style only on success. The
 * adapters and listeners share the creator's currentItem, sentinel items and displayedChildren
 * list.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.UrlHelper;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.ListAdapter2;
import com.tormelin.zone.ndaction.NdAction.ActionUrl;
import com.tormelin.zone.style.view.ExpandableHeightGridView;

import java.util.ArrayList;
import java.util.List;

public class Style57Creator extends BaseItemCreator
{
    /**
     * Column count of the third grid; it is also the size above which an expand option appears,
     * and the basis for padding and label alignment in that grid.
     */
    private int columnCount = 4;
    /**
     * Sentinel entries compared by identity: paddingChild fills out the last row, and expandChild
     * toggles the full list. Each is a single instance reused on every bind.
     */
    ProtocolData.PortalItem_Style50_Child paddingChild = ProtocolData.getInstance().new PortalItem_Style50_Child();
    ProtocolData.PortalItem_Style50_Child expandChild = ProtocolData.getInstance().new PortalItem_Style50_Child();
    /**
     * Reused backing list for the third grid when that grid is collapsible; each bindCol3Items
     * call clears and refills it.
     */
    List<ProtocolData.PortalItem_Style50_Child> displayedChildren = new ArrayList<>();

    public static class Style57Holder implements ItemHolder
    {
        public ExpandableHeightGridView col1Grid;

        public ExpandableHeightGridView col2Grid;

        public ExpandableHeightGridView col3Grid;

        public Style57Col1Adapter col1Adapter;

        public Style57Col2Adapter col2Adapter;

        public Style57ExpandAdapter col3Adapter;
    }


    private class Style57Col1Adapter extends ListAdapter2<ProtocolData.PortalItem_Style50_Child>
    {
        private int selectedIndex = 0;

        public Style57Col1Adapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Style57Col1Holder holder;
            if (convertView != null)
            {
                holder = (Style57Col1Holder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
                holder = new Style57Col1Holder(convertView);
                convertView.setTag(holder);
            }

            holder.bindItem(getItem(position), position, selectedIndex);

            return convertView;
        }

        /**
         * Stores the highlighted position and redraws; an index past the end matches no position,
         * so nothing is highlighted.
         */
        public void setSelectedIndex(int selectedIndex)
        {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        private class Style57Col1Holder implements ItemHolder
        {
            TextView label;

            public Style57Col1Holder(View rootView)
            {
                label = (TextView) rootView.findViewById(R.id.text);
            }

            public void bindItem(ProtocolData.PortalItem_Style50_Child item, int position, int selectedIndex)
            {
                label.setSelected(selectedIndex == position);
                label.setText(null == item.name ? "" : item.name);
            }
        }
    }


    /**
     * Works like the first-column adapter but over PortalItem_Style57_Child entries, each of which
     * carries its own third-column list and a channel.
     */
    private class Style57Col2Adapter extends ListAdapter2<ProtocolData.PortalItem_Style57_Child>
    {
        private int selectedIndex = 0;

        public Style57Col2Adapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Style57Col2Holder holder;
            if (convertView != null)
            {
                holder = (Style57Col2Holder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.uniform_form_head_gridview_item, null);
                holder = new Style57Col2Holder(convertView);
                convertView.setTag(holder);
            }

            holder.bindItem(getItem(position), position, selectedIndex);

            return convertView;
        }

        public void setSelectedIndex(int selectedIndex)
        {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        private class Style57Col2Holder implements ItemHolder
        {
            TextView label;

            public Style57Col2Holder(View rootView)
            {
                label = (TextView) rootView.findViewById(R.id.text);
            }

            public void bindItem(ProtocolData.PortalItem_Style57_Child item, int position, int selectedIndex)
            {
                label.setSelected(selectedIndex == position);
                label.setText(null == item.name ? "" : item.name);
            }
        }
    }

    /**
     * Third-column adapter; unlike the others, it inflates the condition item layout and gives the
     * expand sentinel an expand or collapse drawable.
     */
    private class Style57ExpandAdapter extends ListAdapter2<ProtocolData.PortalItem_Style50_Child>
    {
        private int selectedIndex = 0;

        public Style57ExpandAdapter(Context context)
        {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Style57ExpandHolder holder;
            if (convertView != null)
            {
                holder = (Style57ExpandHolder) convertView.getTag();
            }
            else
            {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_form_style_57_condition_item, null);
                holder = new Style57ExpandHolder(convertView);
                convertView.setTag(holder);
            }

            holder.bindItem(getItem(position), position, selectedIndex);

            return convertView;
        }

        public void setSelectedIndex(int index)
        {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        private class Style57ExpandHolder implements ItemHolder
        {
            TextView label;

            public Style57ExpandHolder(View rootView)
            {
                label = (TextView) rootView.findViewById(R.id.text);
            }

            public void bindItem(ProtocolData.PortalItem_Style50_Child item, int position, int selectedIndex)
            {
                // The expand entry is never shown as selected, even when its position equals
                // selectedIndex.
                label.setSelected(item != expandChild && selectedIndex == position);
                label.setText(null == item.name ? "" : item.name);

                // Labels are aligned by column: with 4 columns, positions 0, 1, 2 and 3 get LEFT,
                // CENTER, CENTER and RIGHT, and position 4 starts again at LEFT.
                int right = position % columnCount;
                label.setGravity(right == 0 ? Gravity.LEFT : (right == columnCount - 1 ? Gravity.RIGHT : Gravity.CENTER));

                int drawableId = 0;
                if (item == expandChild)
                {
                    boolean expand = false;
                    try
                    {
                        // The state is read back from the string that bindCol3Items stored in
                        // value; Boolean.valueOf yields true only for "true", ignoring case.
                        expand = Boolean.valueOf(item.value);
                    }
                    catch (Throwable e)
                    {

                    }
                    drawableId = expand ? R.drawable.style57_condition_expand : R.drawable.style57_condition_collapse;
                }

                // A drawableId of 0 clears the right-hand drawable, so a recycled view that showed
                // the expand entry loses its icon.
                label.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
            }
        }
    }

    public Style57Creator()
    {
        super(R.layout.item_form_style_57);
    }

    @Override
    protected Style57Holder createHolder(Context context, View view)
    {
        Style57Holder holder = new Style57Holder();

        holder.col1Adapter = new Style57Col1Adapter(context);
        holder.col1Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition1);
        holder.col1Grid.setExpanded(true);
        holder.col1Grid.setTouchable(true);
        holder.col1Grid.setAdapter(holder.col1Adapter);

        holder.col2Adapter = new Style57Col2Adapter(context);
        holder.col2Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition2);
        holder.col2Grid.setExpanded(true);
        holder.col2Grid.setTouchable(true);
        holder.col2Grid.setAdapter(holder.col2Adapter);

        holder.col3Adapter = new Style57ExpandAdapter(context);
        holder.col3Grid = (ExpandableHeightGridView) view.findViewById(R.id.condition3);
        // Only the third grid sets its column count here; the first two keep their grids' own
        // setting.
        holder.col3Grid.setNumColumns(columnCount);
        holder.col3Grid.setExpanded(true);
        holder.col3Grid.setTouchable(true);

        holder.col3Grid.setAdapter(holder.col3Adapter);
        // Clearing currentItem makes the next bindStyle57 run even if it receives the item last
        // bound to another holder.
        currentItem = null;

        return holder;
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover puller, Context context)
    {
        bindStyle57((Style57Holder) holder, (FormChildItem) item, puller, context);
    }

    FormChildItem currentItem;

    protected void bindStyle57(Style57Holder holder, FormChildItem item, IDrawablePullover puller, Context context)
    {
        // currentItem belongs to the creator, not to the holder, so only a repeat of the most
        // recently bound item is skipped.
        if (currentItem == item)
            return;

        currentItem = item;
        // Requires at least one child; the first child is cast to PortalItem_Style57.
        ProtocolData.PortalItem_Style57 style = (ProtocolData.PortalItem_Style57) currentItem.children.get(0);

        holder.col1Adapter.setItems(style.selectCol1);
        holder.col1Adapter.setSelectedIndex(style.col1Index);

        holder.col2Adapter.setItems(style.selectCol2);
        holder.col2Adapter.setSelectedIndex(style.col2Index);
        bindCol3Items(holder, style);

        // New listeners are created on every bind, so they capture the current style object.
        holder.col1Grid.setOnItemClickListener(new Style57Col1ClickListener(this, style));
        holder.col2Grid.setOnItemClickListener(new Style57Col2ClickListener(this, style));

        holder.col3Grid.setOnItemClickListener(new Style57Col3ClickListener(this, style, holder));

        // A style without a subForm has not loaded results yet, so its stored selection is
        // requested once; a successful response sets subForm and stops further requests.
        if (style.subForm == null)
        {
            requestSelection(style.col1Index, style.col2Index, style.col3Index, style);
        }
    }

    /**
     * Fills the third grid from the children of the selected second-column entry. Up to
     * columnCount children are shown as they are; more children get a collapsible list ending in
     * expandChild. Example with 4 columns and 10 children: collapsed shows children 0 to 2 and
     * then expandChild (4 cells); expanded shows 10 children, 1 padding cell and expandChild (12
     * cells, three rows).
     */
    void bindCol3Items(Style57Holder holder, ProtocolData.PortalItem_Style57 style) {
        // col2Index must be a valid index into selectCol2.
        List<ProtocolData.PortalItem_Style50_Child> items = style.selectCol2.get(style.col2Index).child;
        boolean displayExpandOption = items.size() > columnCount;
        if (!displayExpandOption)
        {
            holder.col3Adapter.setItems(items);
        }
        else
        {
            displayedChildren.clear();

            // The collapsed view keeps the first columnCount - 1 items so that the expand entry
            // completes one row; addAll copies them out of the subList view.
            List<ProtocolData.PortalItem_Style50_Child> displayItems = style.expand ? items : items.subList(0, columnCount - 1);

            displayedChildren.addAll(displayItems);
            // The label shows the unexpand text when the list is open and the expand text when it
            // is closed; value carries the state for the holder's icon.
            expandChild.name = style.expand ? ResourceUtil2.getString(R.string.unexpand) : ResourceUtil2.getString(R.string.expand);
            expandChild.value = String.valueOf(style.expand);

            // 用占位项补齐最后一行，使展开/收起项位于行尾
            int paddingNum = columnCount - 1 - (displayedChildren.size() % columnCount);

            // With 8 children expanded, 8 % 4 is 0, so 3 padding cells are added and the expand
            // entry ends a third row by itself.
            for (int i = 0; i < paddingNum; ++i)
            {
                displayedChildren.add(paddingChild);
            }
            displayedChildren.add(expandChild);

            holder.col3Adapter.setItems(displayedChildren);
        }
        holder.col3Adapter.setSelectedIndex(style.col3Index);
    }

    /**
     * Builds and sends the request for a candidate selection without changing the style;
     * Style57RequestCallback commits the indices when the server accepts them.
     */
    void requestSelection(int col1Index, int col2Index, int col3Index, ProtocolData.PortalItem_Style57 style)
    {
        // If ActionUrl cannot parse the action, the call ends before the loading state is shown.
        ActionUrl actionUrl = ActionUrl.parse(style.action);
        if (actionUrl == null)
            return;

        // An index past the end of its list falls back to 0. The third index is checked against
        // the children of the chosen second entry, so index 5 with 3 children becomes 0.
        if (col1Index >= style.selectCol1.size())
            col1Index = 0;
        if (col2Index >= style.selectCol2.size())
            col2Index = 0;

        if (col3Index >= style.selectCol2.get(col2Index).child.size())
            col3Index = 0;

        String url;
        // Loading is shown before the request; the callback hides it on both success and error.
        currentItem.styleLayout.showLoading();

        // col1Value comes from the chosen first-column entry; the channel and cid come from the
        // chosen second entry and its child.
        String col1Value = style.selectCol1 == null ? "" : (style.selectCol1.size() <= col1Index ? "" : style.selectCol1.get(col1Index).value);
        ProtocolData.PortalItem_Style57_Child col2Item = style.selectCol2 == null ? null : (style.selectCol2.size() <= col2Index ? null : style.selectCol2.get(col2Index));
        int channelId = 0;
        String cid = "";
        if (col2Item != null)
        {
            channelId = col2Item.channel;
            // An entry with no children leaves cid empty, because col3Index may still be 0 on an
            // empty list.
            if (!col2Item.child.isEmpty())
                cid = col2Item.child.get(col3Index).value;
        }

        // Each placeholder is replaced wherever it appears; for example,
        // rank=:rank&channel=:channel with value "hot" and channel 3 becomes rank=hot&channel=3.
        url = actionUrl.getUrl();
        url = url.replace(":rank", col1Value);
        url = url.replace(":cid", cid);
        url = url.replace(":channel", String.valueOf(channelId));

        // The URL is signed by UrlHelper.signUrl2 and fetched as a Response_8001; the callback
        // receives the clamped indices.
        currentItem.dataSource.fetchAsync(DataType.ACT, 0, UrlHelper.signUrl2(url), ProtocolData.Response_8001.class, null, null, new Style57RequestCallback(this, style, col1Index, col2Index, col3Index), false);
    }
}
