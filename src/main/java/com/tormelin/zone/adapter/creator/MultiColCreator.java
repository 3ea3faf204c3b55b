/*
 * Renders a row of up to four text cells, each with an optional left icon; the form's rowCol value
 * sets how many columns show. createHolder links the four cells and three dividers from the
 * inflated view, and bindHolder fills them only when the holder's stored item differs by
 * reference. MultiColHolder matches children to cells by index, and each ColumnCellHolder hides,
 * blanks or fills its cell. Clicks are bound with the creator's data field, which bindHolder sets
 * just before the cells are bound.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;

import java.util.List;

public class MultiColCreator extends BaseItemCreator<MultiColCreator.MultiColHolder, FormChildItem> {
    /**
     * Last item bound; ColumnCellHolder reads it for click binding, so it must be set before the
     * cells are filled.
     */
    private FormChildItem data;

    public MultiColCreator() {
        super(R.layout.item_form_top_txt_multi_col);
    }

    protected MultiColHolder createHolder(Context context, View convertView) {
        MultiColHolder holder = new MultiColHolder();
        holder.bindView(convertView);
        return holder;
    }

    protected void bindHolder(
            MultiColHolder holder,
            FormChildItem data,
            IDrawablePullover pulDrawablePullover,
            Context context) {
        // Reference comparison with the holder's own boundData, so each recycled view rebinds only
        // when it is given a different item.
        if (holder.boundData != data) {// 新数据，刷新数据
            holder.boundData = data;
            this.data = data;
            holder.bindData(this.data.children, this.data.form);
        }
    }

    public class MultiColHolder implements ItemHolder {
        ColumnCellHolder[] columns;
        View[] dividers;
        FormChildItem boundData;

        public void bindView(View view) {
            ColumnCellHolder col0 = new ColumnCellHolder();
            col0.bindView(view.findViewById(R.id.col0));
            ColumnCellHolder col1 = new ColumnCellHolder();
            col1.bindView(view.findViewById(R.id.col1));
            ColumnCellHolder col2 = new ColumnCellHolder();
            col2.bindView(view.findViewById(R.id.col2));
            ColumnCellHolder col3 = new ColumnCellHolder();
            col3.bindView(view.findViewById(R.id.col3));
            columns = new ColumnCellHolder[]{col0, col1, col2, col3};
            dividers = new View[3];
            dividers[0] = view.findViewById(R.id.divider0);
            dividers[1] = view.findViewById(R.id.divider1);
            dividers[2] = view.findViewById(R.id.divider2);
        }

        /**
         * Column i gets child i, or null when there are fewer children. Divider i is visible when
         * i < rowCol, so rowCol 2 shows dividers 0 and 1 and hides divider 2.
         */
        public void bindData(List<ProtocolData.PortalItem_Style3> values, ProtocolData.PortalForm form) {
            int size = values.size();
            int N = columns.length;
            for (int i = 0; i < N; i++) {
                ProtocolData.PortalItem_Style3 item = i < size ? values.get(i) : null;
                columns[i].bindData(i, item, form.rowCol);
            }
            N = dividers.length;
            for (int i = 0; i < N; i++) {
                int divGone = i < form.rowCol ? View.VISIBLE : View.GONE;
                dividers[i].setVisibility(divGone);
            }
        }
    }

    public class ColumnCellHolder {
        ImageView image;
        TextView content;
        LinearLayout container;

        public void bindView(View view) {
            image = (ImageView) view.findViewById(R.id.image);
            content = (TextView) view.findViewById(R.id.content);
            container = (LinearLayout) view;
        }

        /**
         * Columns at or beyond the column count are GONE. A column within the count that has no
         * data is INVISIBLE, so it keeps its width. The icon is hidden when leftIcon is empty;
         * otherwise it is loaded with a fallback drawable.
         */
        public void bindData(int i, ProtocolData.PortalItem_Style3 data, int columns) {
            if (i >= columns) {// 超过列数
                container.setVisibility(View.GONE);
            } else {
                container.setVisibility(data != null ? View.VISIBLE : View.INVISIBLE);
                if (data != null) {
                    image.setVisibility(StringUtils.isEmpty(data.leftIcon) ? View.GONE : View.VISIBLE);
                    if (!StringUtils.isEmpty(data.leftIcon)) {
                        DrawablePullerProvider
                                .getInstance()
                                .pullForImageView(data.leftIcon, R.drawable.notify_play_logo, image);
                    }
                    content.setText(data.left);
                    StyleClickBinder.bindClick(container, MultiColCreator.this.data, data);
                }
            }
        }
    }

}
