/*
 * Binds a tab bar row for a StyleItem's form group. Each form with a caption becomes a tab, the
 * focused form's right button is shown, and the form's align field switches between a centred
 * layout and a left-aligned one with side padding. Tab arrays are cached per form group under soft
 * references. Tab changes go through one shared TabChangeListener, which finds the item through
 * the tab group's tag and records the new focus index before calling the item's callback.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.common.view.AbstractTabGroup.Tab;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.StyleItem;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.IconView;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TopBarTabCreator extends BaseItemCreator {

    protected ItemHolder onCreateHolder(Context context, View view) {
        return createHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover puller, Context context) {
        bindView((TopBarTabHolder) holder, (StyleItem) item, puller, context);
    }

    public TopBarTabCreator() {
        super(R.layout.style_panel_top_bar_tab);
    }

    protected TopBarTabHolder createHolder(Context context, View view) {
        TopBarTabHolder holder = new TopBarTabHolder();
        holder.tabGroup = (AbstractTabGroup<IconView>) view.findViewById(R.id.tabGroup);
        holder.tabGroup.setMinimumHeight(AppUtil.dpToPxDensity(45));

        holder.rightIcon = (IconView) view.findViewById(R.id.top_label_right);
        holder.rightIcon.setIconHorizontalAlign(false);
        int w = AppUtil.dpToPxDensity(13f);
        holder.rightIcon.setIconShape(w, w);

        ColorStateList csl = context.getResources().getColorStateList(R.color.uniform_red_gray_selector);
        holder.rightIcon.setLabelColor(csl);
        holder.rightIcon.setLabelTextSize(13f);
        holder.rightIcon.setIconShape(w, w);
        holder.rightIcon.setIconHorizontalAlign(false);
        holder.space = view.findViewById(R.id.space);
        holder.dividerLine = view.findViewById(R.id.dividerLine);
        holder.root = view;
        // A creator-wide field set to 15dp on each holder creation; bindView uses it as the side
        // padding of left-aligned bars.
        padding = AppUtil.dpToPxDensity(15f);

        return holder;
    }

    private StyleItem currentItem;

    private AbstractTabGroup.OnTabChangeListener tabListener = new TabChangeListener(this);

    // tabs per form group, held softly
    private SparseArray<SoftReference<Tab[]>> tabCache = new SparseArray<SoftReference<Tab[]>>(20);

    int padding;

    protected void bindView(TopBarTabHolder holder, StyleItem item, IDrawablePullover puller, Context context) {
        if (holder.boundItem != item) {
            holder.boundItem = item;
            currentItem = item;
            // tabs.length is read just below, so the group needs at least one form with a caption.
            Tab[] tabs = buildTabs(context, currentItem.styleItem);
            holder.tabGroup.setTabs(tabs);
            holder.tabGroup.setTabTextSize(16);
            holder.tabGroup.setTabGravity(Gravity.CENTER);
            holder.tabGroup.setTabTitleColorStateListResource(R.color.book_shop_title_text_selector);
            // A single tab gets no background selector; two or more get bg_text_selector.
            boolean hasMultiple = tabs.length > 1;
            holder.tabGroup.setTabBackgroundResource(hasMultiple ? R.drawable.bg_text_selector : 0);
            holder.tabGroup.setOnTabChangeListener(tabListener);
            holder.tabGroup.setSelectedTabIndex(currentItem.styleItem.focusIndex, true);
            holder.tabGroup.setTabParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            // The tag lets the shared TabChangeListener find which item to update.
            holder.tabGroup.setTag(currentItem);

            ProtocolData.PortalForm f = currentItem.styleItem.getForm(currentItem.styleItem.focusIndex);
            boolean hasRight = !TextUtils.isEmpty(f.tabButtonCaption);
            boolean hasNew = !TextUtils.isEmpty(f.newTabButtonCaption);
            holder.rightIcon.setVisibility(hasRight || hasNew ? View.VISIBLE : View.GONE);
            // Both buttons share rightIcon: the tab button caption is shown if present, else the
            // new caption, and the click uses the matching action.
            if (hasRight) {
                holder.rightIcon.setIcon(f.tabButtonCaption);
            } else if (hasNew) {
                holder.rightIcon.setIcon(f.newTabButtonCaption);
            }
            String rightTab = hasRight ? f.tabButtonAction : (hasNew ? f.newTabButtonAction : "");
            if (hasRight || hasNew) {
                StyleClickBinder.bindForm(holder.rightIcon, currentItem, rightTab);
            }

            LinearLayout.LayoutParams llp = (LinearLayout.LayoutParams) holder.tabGroup.getLayoutParams();
            // An align value equal to the CENTER ordinal gives the tab group weight 1, hides the
            // spacer, drops the side padding and shows the divider. Any other value keeps weight
            // 0, shows the spacer and pads both sides by 15dp.
            boolean center = NdDataConst.AlignType.CENTER.ordinal() == f.align;
            llp.weight = center ? 1 : 0;
            if (llp.weight != (center ? 1 : 0)) {
                llp.weight = center ? 1 : 0;
                holder.tabGroup.setLayoutParams(llp);
            }
            holder.space.setVisibility(center ? View.GONE : View.VISIBLE);
            holder.root.setPadding(center ? 0 : padding, holder.root.getPaddingTop(), center ? 0 : padding, holder.root.getPaddingBottom());
            holder.dividerLine.setVisibility(center ? View.VISIBLE : View.GONE);
        }
    }

    private Tab[] buildTabs(Context context, StyleHelper.FormGroup styleItem) {
        // Entries are keyed by the group's hashCode, so groups with equal hash codes share one tab
        // array. A reference the collector has cleared falls through and the tabs are rebuilt.
        int key = styleItem.hashCode();
        if (tabCache.get(key) != null) {
            Tab[] tabs = tabCache.get(key).get();
            if (tabs != null) return tabs;
        }
        ArrayList<ProtocolData.PortalForm> forms = styleItem.getForms();
        // A group with no forms returns null without caching. A group whose forms all lack
        // captions caches a null array, so each later lookup rebuilds it.
        if (forms == null || forms.isEmpty()) {
            return null;
        }
        int size = forms.size();
        List<Tab> tabs = new ArrayList<Tab>(size);
        for (int i = 0; i < size; i++) {
            ProtocolData.PortalForm f = styleItem.getForms().get(i);
            if (f != null && !TextUtils.isEmpty(f.caption)) {
                tabs.add(new Tab(f.caption));
            }
        }
        Tab[] ps = tabs.isEmpty() ? null : tabs.toArray(new Tab[tabs.size()]);
        tabCache.put(key, new SoftReference<Tab[]>(ps));
        return ps;
    }

    public static class TopBarTabHolder implements ItemHolder {
        public IconView rightIcon;
        public AbstractTabGroup<IconView> tabGroup;
        public View root;
        public View space;
        public View dividerLine;
        /**
         * The item last bound to this holder, compared by reference to skip rebinding.
         */
        StyleItem boundItem;
    }


}
