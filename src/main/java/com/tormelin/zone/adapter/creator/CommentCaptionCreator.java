/*
 * Builds and binds a list row with three stacked parts: a strip of tabs, a loading spinner and a
 * caption panel with an optional button. bindView turns up to six qualifying children of the item
 * into tabs and selects the one matching form.index. It then starts a comment load for that child
 * and finally shows the caption of that child's loaded subForm. Loading runs through loadComment,
 * ReadCommentCallback and CommentPullListener. These fill the child's subForm and fire the item's
 * callback, so the next bind shows the caption. The item's form.index, holding a child position,
 * is the state shared with the tab listener.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import changdu.android.support.v7.widget.LinearLayoutCompat;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.TabGroup;
import com.tormelin.common.view.ViewHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.adapter.ActionCallback;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.util.ArrayList;
import java.util.List;

public class CommentCaptionCreator extends NdActionHandler
{
    public final static String CLASS_NAME = CommentCaptionCreator.class.getName();
    private static final int DEFAULT_TAB_TEXT_SIZE = 15;

    /**
     * One listener instance serves every row, because each reads its item from the view tag rather
     * than from fields.
     */
    private View.OnClickListener captionClickListener = new CommentButtonClickListener(this);
    private TabGroup.OnTabChangeListener tabChangeListener = new CaptionTabChangeListener(this);

    /**
     * Reset to the default height on each bind, then overwritten by each tab caption processed, so
     * the last tab decides the value.
     */
    private int topBarHeight;
    /**
     * Set only while building tabs, and the value from the last tab processed is the one applied;
     * if no tab is built it keeps the previous value.
     */
    private int tabTextSize;

    public CommentCaptionCreator()
    {

    }

    @Override
    public View getView(Context context, IDrawablePullover drawablePuller, FormChildItem data, View convertView,
            ViewGroup parent)
    {
        CaptionHolder viewHolder = null;
        // A new row is assembled only when there is no recycled view; the holder is stored as the
        // row's tag so recycled rows skip the findViewById calls.
        if (convertView == null)
        {
            LinearLayoutCompat contentContainer = new LinearLayoutCompat(context);
            contentContainer.setOrientation(LinearLayoutCompat.VERTICAL);
            contentContainer.setGravity(Gravity.CENTER_VERTICAL);

            TabGroup tabGroup = new TabGroup(context);
            int padding = AppUtil.dpToPx(8);
            tabGroup.setTabPadding(padding, -1, padding, -1);
            contentContainer.addView(tabGroup);

            FrameLayout loadingLayout = new FrameLayout(context);

            ProgressBar progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.tag_scroll_loading));
            progressBar.setBackgroundResource(R.drawable.ipay_tag_loading_bg);
            int barSize = (int) context.getResources().getDimension(R.dimen.loading_wh);
            FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(barSize, barSize);
            barParams.gravity = Gravity.CENTER;
            loadingLayout.addView(progressBar, barParams);

            // The loading frame is kept at least the spinner size plus 20dp tall.
            loadingLayout.setMinimumHeight(barSize + AppUtil.dpToPxDensity(20));

            contentContainer.addView(loadingLayout);

            View view = View.inflate(context, R.layout.layout_comment_caption, null);

            contentContainer.addView(view);
            viewHolder = new CaptionHolder();
            viewHolder.captionContainer = view;
            viewHolder.subTitleView = (TextView) view.findViewById(R.id.caption);
            viewHolder.titleView = (TextView) view.findViewById(R.id.subCaption);
            viewHolder.tabButton = (TextView) view.findViewById(R.id.tabBtnCaption);
            viewHolder.tabGroup = tabGroup;
            viewHolder.loadingView = loadingLayout;
            // Both parts start hidden: the caption appears only once bindCaption finds a subForm,
            // and the spinner only while a load runs.
            viewHolder.captionContainer.setVisibility(View.GONE);
            viewHolder.loadingView.setVisibility(View.GONE);
            convertView = contentContainer;
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (CaptionHolder) convertView.getTag();
        }
        bindView(viewHolder, data, drawablePuller, context);
        return convertView;
    }

    protected void bindView(CaptionHolder viewHolder, FormChildItem pData, IDrawablePullover drawablePuller,
            Context context)
    {
        // Rebinding the same item to the same row is skipped, so tab state and running loads are
        // not reset on every scroll pass.
        if (this.host == pData && viewHolder.tabGroup.getTag(R.id.style_form_data) == pData)
        {
            return;
        }
        // host is a single field on the creator, so it always points to the item bound last;
        // listeners then read it through their owner.
        this.host = pData;
        topBarHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);

        int childCount = this.host.children.size();
        int count;
        ProtocolData.PortalItem_BaseStyle itemStyle;
        List<TabGroup.Tab> tabs = new ArrayList<TabGroup.Tab>();
        // The child behind each tab, since skipped children make tab and child positions differ.
        List<Integer> tabChildren = new ArrayList<Integer>();
        for (count = 0; count < childCount; count++)
        {
            // Only children 0 to 5 are scanned, so a seventh or later child never becomes a tab.
            if (count >= 6)
            {
                break;
            }
            itemStyle = (ProtocolData.PortalItem_BaseStyle) this.host.children.get(count);
            if (itemStyle != null && itemStyle instanceof ProtocolData.PortalItem_Style7)
            {
                ProtocolData.PortalItem_Style7 data = (ProtocolData.PortalItem_Style7) itemStyle;
                // Only Style7 children of these two mock types become tabs; any others are skipped
                // without using up a tab position.
                if (data.mockType == NdDataConst.MockType.TAB_ASSORT.value
                        || data.mockType == NdDataConst.MockType.DETAIL_COMMENT_REWARD.value)
                {
                    if (!TextUtils.isEmpty(data.caption) && null != data && !TextUtils.isEmpty(data.caption))
                    {
                        // A caption such as "Comments\r12" splits into two parts whose second part
                        // is all digits. That gives a taller bar and a two-line title
                        // "Comments\n12", with the number highlighted unless it is "0". Captions
                        // such as "Comments" or "A\rB\rC" do not split into two such parts and
                        // fall to the single-line branch.
                        String[] str = TextUtils.split(data.caption, "\r");
                        if (str != null && str.length == 2 && !TextUtils.isEmpty(str[1])
                                && TextUtils.isDigitsOnly(str[1]))
                        {
                            topBarHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height_2);
                            // The text size fills half the bar left after 14dp of top and bottom
                            // padding, converted from pixels by scaledDensity. For example, a
                            // 120px bar with 28px padding per side and scaledDensity 2 gives (120
                            // - 56) / 4 = 16.
                            tabTextSize = (int) ((topBarHeight - AppUtil.dpToPx(14) * 2) / (2 * context.getResources().getDisplayMetrics().scaledDensity));
                            CharSequence tabTitle = data.caption.replace("\r", "\n");
                            if (!str[1].equals("0"))
                            {
                                tabTitle = ViewHelper.highlightNumbers(
                                        context,
                                        data.caption.replace("\r", "\n")
                                        );
                            }
                            tabs.add(new TabGroup.Tab(tabTitle));
                        }
                        else
                        {
                            topBarHeight = (int) context.getResources().getDimension(R.dimen.syt_top_bar_height);
                            tabTextSize = DEFAULT_TAB_TEXT_SIZE;
                            tabs.add(new TabGroup.Tab(data.caption));
                        }
                        // Both branches record the child position, so tabChildren.get(t) is always
                        // the child behind tab t.
                        tabChildren.add(count);
                    }
                }
            }
        }
        TabGroup tabGroup = viewHolder.tabGroup;

        // With no qualifying children the tab group is not reconfigured and no comment load
        // starts, but the caption is still bound.
        if (!tabs.isEmpty())
        {
            // The array is sized to the tabs actually built.
            tabGroup.setTabs(tabs.toArray(new TabGroup.Tab[tabs.size()]));
            tabGroup.setTabDividerResource(R.drawable.title_center_separator, 2);
            tabGroup.setTabTextSize(tabTextSize);
            tabGroup.setTabTextStyle(TabGroup.TextStyle.NORMAL);
            tabGroup.setTabTitleColorStateListResource(R.color.uniform_light_gray_black_selector);
            tabGroup.setTabBackgroundResource(R.drawable.title_selector);
            tabGroup.setTabParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            tabGroup.setOnTabChangeListener(tabChangeListener);
            // These two tags are what CaptionTabChangeListener reads back when the user switches
            // tabs.
            tabGroup.setTag(R.id.style_form_data, this.host);
            tabGroup.setTag(R.id.style_view_holder, viewHolder);
            viewHolder.tabChildren = tabChildren;
            // 开始加载; form.index is a child position, so a child that gives no tab falls back to
            // the first tab's child.
            if (!tabChildren.contains(this.host.form.index))
            {
                this.host.form.index = tabChildren.get(0);
            }
            // form.index is a child position, so indexOf turns it back into the tab position the
            // tab group expects.
            tabGroup.setSelectedTabIndex(tabChildren.indexOf(this.host.form.index), false, false);
            loadComment(this.host, this.host.form.index, viewHolder);
        }
        bindCaption(context, viewHolder, this.host);
    }

    private void bindCaption(Context context, CaptionHolder viewHolder, FormChildItem pData)
    {
        // The caption shows only after the selected child's subForm has been filled by a comment
        // load; until then getForm returns null and the panel stays hidden.
        ProtocolData.PortalForm form = getForm(pData);
        boolean hasData = null != form;
        viewHolder.captionContainer.setVisibility(hasData ? View.VISIBLE : View.GONE);
        if (hasData)
        {
            viewHolder.subTitleView.setText(form.caption);
            boolean hasSubTitle = !TextUtils.isEmpty(form.subCaption);
            viewHolder.titleView.setVisibility(hasSubTitle ? View.VISIBLE : View.GONE);
            if (hasSubTitle)
            {
                viewHolder.titleView.setText(form.subCaption);
            }
            // commentType 1~6 对应不同的按钮样式, 3 为纯文字按钮
            int type = form.commentType;
            // Type 3 shows a button even without caption text, using a fixed string, a different
            // background and gray text.
            boolean hasButton = !TextUtils.isEmpty(form.tabButtonCaption) || 3 == type;
            viewHolder.tabButton.setVisibility(hasButton ? View.VISIBLE : View.GONE);
            if (hasButton)
            {
                viewHolder.tabButton.setText((3 == type) ? context
                        .getText(R.string.caption_note) : form.tabButtonCaption);
                viewHolder.tabButton
                        .setBackgroundResource((3 == type) ? R.drawable.caption_yuepiao_bg
                                : R.drawable.btn_caption_selector);
                Drawable drawable = null;
                if (1 == type)
                {
                    drawable = context.getResources().getDrawable(R.drawable.caption_comment);
                }
                else if (2 == type)
                {
                    drawable = context.getResources().getDrawable(R.drawable.caption_reward);
                }
                else if (3 == type)
                {
                    viewHolder.tabButton.setTextColor(context.getResources().getColorStateList(
                            R.color.uniform_light_gray));
                    // 不需要图标
                }
                else if (4 == type)
                {
                    drawable = context.getResources().getDrawable(R.drawable.caption_gift);
                }
                else if (5 == type)
                {
                    drawable = context.getResources().getDrawable(R.drawable.caption_cuigeng);
                }
                else if (6 == type)
                {
                    drawable = context.getResources().getDrawable(R.drawable.caption_gift);
                }

                if (null != drawable)
                {
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so they
                    // are set to the intrinsic size first.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    viewHolder.tabButton.setCompoundDrawables(drawable, null, null, null);
                    viewHolder.tabButton.setCompoundDrawablePadding(AppUtil.dpToPx(1.f));

                }
                // Only these types get the click handler; a type 3 button is shown but this bind
                // attaches no listener to it.
                if ((1 == type || 2 == type
                        || 4 == type || 5 == type || 6 == type))
                {
                    viewHolder.tabButton.setOnClickListener(captionClickListener);
                    // CommentButtonClickListener reads the item back from this tag.
                    viewHolder.tabButton.setTag(pData);
                }
            }
        }
    }

    /**
     * Returns the loaded subForm of the child at form.index, or null when that slot in
     * dataItemList is null or its comments have not loaded yet.
     */
    public ProtocolData.PortalForm getForm(FormChildItem pData)
    {
        int tabIndex = pData.form.index;
        ProtocolData.PortalItem_Style7 data = (ProtocolData.PortalItem_Style7) pData.form.dataItemList.get(tabIndex);
        return null != data ? data.subForm : null;
    }

    /**
     * tabChildren maps each tab position to the child position it stands for; it is replaced on
     * every bind that builds tabs.
     */
    public class CaptionHolder implements ItemHolder
    {
        public View captionContainer;
        public TextView subTitleView;
        public TextView titleView;
        public TextView tabButton;
        public TabGroup tabGroup;
        public View loadingView;
        public List<Integer> tabChildren;
    }

    /**
     * tabIndex here is a child position. A child whose subForm is already set is never fetched
     * again, and a child whose href does not parse or is not a readcomment action starts no load.
     */
    void loadComment(FormChildItem pData, int tabIndex, CaptionHolder captionHolder)
    {
        ProtocolData.PortalItem_Style7 data = (ProtocolData.PortalItem_Style7) pData.form.dataItemList.get(tabIndex);
        if (data.subForm != null)
        {
            return;
        }

        // 开始下载
        final NdAction.ActionUrl action = NdAction.ActionUrl.parse(data.href);
        if (action == null)
        {
            return;
        }
        String actionName = action.getAction();
        if ("readcomment".equals(actionName))
        {
            loadCommentList(captionHolder, pData.dataSource, data, tabIndex, pData.callback);
        }
    }

    private void loadCommentList(CaptionHolder captionHolder, NetDataLoader pullData,
            ProtocolData.PortalItem_Style7 data, int tabIndex, ActionCallback listAdapter)
    {
        // The spinner is shown at once; CommentPullListener hides it on either a reply or an
        // error.
        captionHolder.loadingView.setVisibility(View.VISIBLE);
        captionHolder.loadingView.postDelayed(new DelayedLoadingRunnable(this), 50);
        NdActionRouter.readComment(data.href, new ReadCommentCallback(this, pullData, tabIndex, captionHolder,
                data, listAdapter));
    }
}
