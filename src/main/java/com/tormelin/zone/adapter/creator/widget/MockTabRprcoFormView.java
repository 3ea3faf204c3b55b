/*
 * Builds the single button cell for the DETAIL_RPRCO mock type. layoutItem fixes the cell size,
 * then createItemView and buildStyleButton assemble a horizontal bar with an icon TextView and a
 * caption TextView. The user-do type parsed from the href picks the icon, background, text size
 * and whether the icon pulses. The doType field is overwritten on each build and read by both
 * switches in buildStyleButton. Clicks go to a TalkClickListener that receives the item, the bar,
 * both TextViews and the pulse flag.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdAction;

public class MockTabRprcoFormView extends MockTabBaseFormView {

    public MockTabRprcoFormView(Context context) {
        super(context);
    }

    public MockTabRprcoFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    //FrameUserDoType
    private NdDataConst.FrameUserDoType doType;


    @Override
    public Enum<?> getMockType() {
        return NdDataConst.MockType.DETAIL_RPRCO;
    }

    @Override
    public <E> void layoutItem(E item, Bundle extras) {
        super.layoutItem(item, extras);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Converts dp to pixels and adds 0.5 before truncating, which rounds to the nearest pixel.
        // At density 2.0, 40 dp becomes 80 px.
        layoutParams.height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                dm) + 0.5);

        // The item must be a PortalItem_Style7; any other type fails this cast.
        ProtocolData.PortalItem_Style7 stypeItem = (ProtocolData.PortalItem_Style7) item;
        // Talk links and the three listed action ids get the narrower 96 dp cell (192 px at
        // density 2.0). All other buttons get 116 dp (232 px).
        if (stypeItem.href.contains("ndaction:talk")
                || stypeItem.href.contains("actionid=30002")
                || stypeItem.href.contains("actionid=30003")
                || stypeItem.href.contains("actionid=30004")) {
            layoutParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    96, dm) + 0.5);
        } else {
            layoutParams.width = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    116, dm) + 0.5);
        }
        View buttonView = createItemView(item, extras);
        setItemView(buttonView, layoutParams);
    }

    @Override
    public <E> void onBindPlaceholder(E placeholder, Bundle extras) {
        if (placeholder != null && !(placeholder instanceof ProtocolData.PortalForm)) {
            if (placeholder instanceof ProtocolData.PortalItem_BaseStyle) {
            }
        }
    }

    @Override
    public <E> View createItemView(E placeholder, Bundle extras) {
        View view = null;
        // Returns null for null or non-portal items. buildStyleButton also returns null for portal
        // items that are not style 7.
        if (placeholder != null && placeholder instanceof ProtocolData.PortalItem_BaseStyle) {
            ProtocolData.PortalItem_BaseStyle baseStyle = (ProtocolData.PortalItem_BaseStyle) placeholder;
            view = buildStyleButton(baseStyle, extras);
        }
        return view;
    }

    private View buildStyleButton(ProtocolData.PortalItem_BaseStyle baseStyle, Bundle extras) {

        if (baseStyle == null || !(baseStyle instanceof ProtocolData.PortalItem_Style7)) {
            return null;
        }
        final ProtocolData.PortalItem_Style7 style7 = (ProtocolData.PortalItem_Style7) baseStyle;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This 4 dp gap is applied as the icon's right margin, separating it from the caption.
        int middleSpace = (int) (TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm) + 0.5);
        final LinearLayout docView = new LinearLayout(getContext());
        docView.setOrientation(LinearLayout.HORIZONTAL);
        docView.setGravity(Gravity.CENTER);

        // 按钮背景图选择，根据是否阅读动作来区分
        docView.setBackgroundResource(NdAction.isReadAction(style7.href)
                ? R.drawable.btn_style_red_selector : R.drawable.btn_style_gray_selector);

        boolean canLongClick = false;

        // 图标部分，如果有图标，按照项目给的；如果没有就采用项目给的背景图的
        final TextView tv_style7_icon = new TextView(getContext());
        tv_style7_icon.setTextColor(getResources().getColor(R.color.white));
        tv_style7_icon.setGravity(Gravity.CENTER);
        tv_style7_icon.setSingleLine(true);

        // A "ndaction:talk" href is always treated as OUTER_SX, whatever parseUserDoType would
        // return.
        if (style7.href.contains("ndaction:talk")) {
            doType = NdDataConst.FrameUserDoType.OUTER_SX;
        } else {
            doType = NdAction.parseUserDoType(style7.href);
        }
        switch (doType) {
            case OUTER_COMMENT:
                // A text size of 0 leaves only the background drawable visible, so most cases show
                // an icon rather than text.
                tv_style7_icon.setTextSize(0);
                tv_style7_icon.setBackgroundResource(R.drawable.comment_selector);
                // 边框背景要变更
                docView.setBackgroundResource(R.drawable.comment_bg_new);
                canLongClick = false;
                break;
            case REVERT_COMMENT:
                tv_style7_icon.setTextSize(0);
                tv_style7_icon.setBackgroundResource(R.drawable.quick_comment);
                canLongClick = false;
                break;
            case OUTER_UP:
                tv_style7_icon.setTextSize(0);
                // 边框背景要变更
                docView.setBackgroundResource(R.drawable.zan_bg_new);
                // The icon reflects the stored up-vote flag when the button is built. Only
                // OUTER_UP, SNOOTY and COMMEND enable the pulse.
                if (getBooleanValue("data_comment_has_up_vote", false)) {
                    tv_style7_icon.setBackgroundResource(R.drawable.icon_good_sel);
                } else {
                    tv_style7_icon.setBackgroundResource(R.drawable.zan_selector);
                }
                canLongClick = true;
                break;
            case OUTER_SX:
                tv_style7_icon.setTextSize(0);
                tv_style7_icon.setBackgroundResource(R.drawable.quick_private_msg);

                // 边框背景要变更
                docView.setBackgroundResource(R.drawable.quick_button_select);
                canLongClick = false;
                break;
            case SNOOTY:
            case COMMEND:
                tv_style7_icon.setTextSize(0);
                if (getBooleanValue("data_comment_has_up_vote", false)) {
                    tv_style7_icon.setBackgroundResource(R.drawable.icon_good_sel);
                    canLongClick = true;
                } else {
                    tv_style7_icon.setBackgroundResource(R.drawable.quick_unlike);
                    canLongClick = true;
                }
                break;
            case REWARD_COMMENT:
                // Reward buttons show a text label instead of an icon, and their pulse flag stays
                // false.
                tv_style7_icon.setTextSize(18);
                tv_style7_icon.setText(R.string.user_do_reward);
                break;
            default:
                tv_style7_icon.setTextSize(0);
                // Other types use the item's remote image as the icon background. Without an image
                // or loader, the icon is removed from layout so only the caption shows.
                if (drawablePullover != null && !TextUtils.isEmpty(style7.img)) {
                    drawablePullover.pullForViewBg(style7.img, 0, 0, 0, 0, tv_style7_icon);
                } else {
                    tv_style7_icon.setVisibility(View.GONE);
                }
                break;
        }

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = middleSpace;
        docView.addView(tv_style7_icon, layoutParams);

        // 文字部分
        final TextView tv_style7_text = new TextView(getContext());
        tv_style7_text.setTextColor(getResources().getColor(R.color.white));
        // The three outer types use a smaller 15 sp caption; all others use 18 sp.
        switch (doType) {
            case OUTER_COMMENT:
            case OUTER_UP:
            case OUTER_SX:
                tv_style7_text.setTextSize(15);
                break;
            default:
                tv_style7_text.setTextSize(18);
                break;
        }
        tv_style7_text.setGravity(Gravity.CENTER);
        tv_style7_text.setSingleLine(true);
        // Long captions stay on one line and are cut with an ellipsis at the end.
        tv_style7_text.setEllipsize(TextUtils.TruncateAt.END);
        tv_style7_text.setText(style7.caption);

        docView.addView(tv_style7_text, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        docView.setOnClickListener(new TalkClickListener(this, style7, docView, tv_style7_icon, canLongClick, tv_style7_text));
        return docView;
    }
}
