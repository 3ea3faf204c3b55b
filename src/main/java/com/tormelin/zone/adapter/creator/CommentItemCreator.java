/*
 * Binds one comment row of a portal list. The first child of a FormChildItem is a style-9 comment,
 * and its fields decide which header, footer, images, level badges, reply button and nested
 * replies are shown. Taps on the row, reply button, avatar, nested replies and "more" link go to
 * listener objects that call back into this creator. The reply button opens a single static popup
 * built from the comment's control list, after a CommentUpdateCallback is registered so a later
 * result can update the comment and refresh the list. The item field is shared by the popup and
 * the callbacks and always holds the last row bound.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style7;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9_Child;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_Style9_Child;
import com.tormelin.util.AppUtil;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.adapter.AdapterItem;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.adapter.StyleClickBinder;
import com.tormelin.zone.adapter.StyleClickWrap;
import com.tormelin.zone.adapter.creator.widget.MockTabRprcoFormView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CommentItemCreator extends BaseItemCreator {
    private static final String TAG = "CommentItemCreator";
    /**
     * Overwritten on every bindView call. showPopup reads its styleListener and flag storage,
     * ClickWrapper reads its form, and CommentUpdateCallback calls its refresh callback.
     */
    FormChildItem item;
    /**
     * Each listener is created once per creator and shared by every row it binds. They find their
     * row's data through view tags, not through fields.
     */
    private View.OnClickListener childClickListener = new ReplyClickListener(this);
    private View.OnClickListener moreClickListener = new ItemClickListener(this);
    private View.OnClickListener commentClickListener = new CommentActionClickListener(this);
    private View.OnClickListener userClickListener = new UserClickListener(this);

    @Override
    protected ItemHolder createHolder(Context context, View view) {
        return newViewHolder(context, view);
    }

    @Override
    protected void bindHolder(ItemHolder holder, AdapterItem item, IDrawablePullover drawablePullover, Context context) {
        bindView((CommentItemHolder) holder, (FormChildItem) item, drawablePullover, context);
    }

    public CommentItemCreator() {
        super(R.layout.style_comment_newest);
    }

    /**
     * Looks up the row's child views once, so later binds reuse the same holder.
     */
    protected CommentItemHolder newViewHolder(Context context, View view) {
        CommentItemHolder h = new CommentItemHolder();
        h.bindViews(view);
        return h;
    }

    /**
     * Binds in a fixed order: header and footer visibility, images, level badges, texts, reply
     * button, nested replies, then the root click. It expects item.children to hold at least one
     * element, and the first must be a PortalClientItem_Style9.
     */
    protected void bindView(CommentItemHolder h, FormChildItem item, IDrawablePullover puller,
                            Context context) {
        this.item = item;
        int commentType = this.item.form.commentType;
        // Only the first child is bound. The cast below needs the client-side companion fields,
        // such as userName_, that hold the display text.
        PortalItem_Style9 style9 = (PortalItem_Style9) this.item.children.get(0);
        PortalClientItem_Style9 cstyle9 = (PortalClientItem_Style9) style9;
        int rewardCoin = PortalFormHelper.toInt(style9.rewardCoin);
        // The header is hidden only when everything it could show is absent. For example, an empty
        // userName and subTitle, isClub false and rewardCoin "0" give GONE. The same variable is
        // then reused for the footer.
        boolean levelViewVisibility = TextUtils.isEmpty(style9.userName)
                && TextUtils.isEmpty(style9.subTitle) && !PortalFormHelper.isTrue(style9.isClub)
                && rewardCoin <= 0;
        h.top.setVisibility(levelViewVisibility ? View.GONE : View.VISIBLE);

        int msgCount = PortalFormHelper.toInt(style9.msgCount);
        int upCount = PortalFormHelper.toInt(style9.upCount);
        boolean isUp = PortalFormHelper.isTrue(style9.isUp);
        // The footer is hidden only when there is no stat text, no messages, no ups, and the
        // viewer has not voted up.
        levelViewVisibility = TextUtils.isEmpty(style9.statInfo) && msgCount <= 0 && upCount <= 0
                && !isUp;
        h.bottom.setVisibility(levelViewVisibility ? View.GONE : View.VISIBLE);

        bindImages(h, this.item, style9, puller);

        bindLevelImages(context, h, cstyle9, puller);

        // Visibility is decided from the raw field, while the text comes from the client-formatted
        // field with the trailing underscore.
        boolean textVisibility = !TextUtils.isEmpty(style9.userName);
        h.userName.setVisibility(textVisibility ? View.VISIBLE : View.GONE);
        h.userName.setText(textVisibility ? cstyle9.userName_ : "");

        textVisibility = !TextUtils.isEmpty(style9.commentTitle);
        h.commentTitle.setVisibility(textVisibility ? View.VISIBLE : View.GONE);
        h.commentTitle.setText(textVisibility ? cstyle9.commentTitle_ : "");

        bindContent(h, style9);

        // The text is the score followed by the point suffix. Only a score of exactly zero hides
        // it, so negative scores still show.
        h.score.setText(style9.score + context.getString(R.string.point_string));
        if (style9.score == 0)
            h.score.setVisibility(View.GONE);
        else
            h.score.setVisibility(View.VISIBLE);

        textVisibility = !TextUtils.isEmpty(style9.statInfo);
        h.statInfo.setVisibility(textVisibility ? View.VISIBLE : View.GONE);
        h.statInfo.setText(textVisibility ? cstyle9.statInfo_ : "");

        try {
            if (!TextUtils.isEmpty(style9.rewardCoin)) {
                Integer.parseInt(style9.rewardCoin);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The row gets the selectable background only when it has an href or a replyHref. Resource
        // 0 clears any background left from an earlier bind.
        boolean clickable = !(TextUtils.isEmpty(style9.href) && TextUtils.isEmpty(style9.replyHref));
        h.root.setBackgroundResource(clickable ? R.drawable.bg_style_item_selector : 0);

        // The reply button is hidden on comment-detail pages. Otherwise it carries the form and
        // comment as tags for CommentActionClickListener.
        clickable = !PortalFormHelper.isTrue(style9.isCommentDetail);
        h.replyView.setVisibility(clickable ? View.VISIBLE : View.GONE);
        if (clickable) {
            h.replyView.setOnClickListener(commentClickListener);
            h.replyView.setTag(R.id.style_form_data, item.form);
            h.replyView.setTag(R.id.style_click_wrap_data, style9);
        }

        bindChildComments(context, h, cstyle9, puller);

        // Root taps go through ClickWrapper, which registers the update callback before passing
        // the tap to the item's own listener. The form style comes from the high bits of itemType;
        // for example, 0x0905 >> 8 gives 0x09.
        ClickWrapper wrapper = new ClickWrapper(item.clickListener);
        StyleClickBinder.bindListenerWithText(h.root, wrapper, NdDataConst.FormStyle.toFormStyle(item.itemType >> 8), style9, "");
        // ClickWrapper reads this form tag back when the root is tapped.
        h.root.setTag(R.id.style_form_data, item.form);
        h.chapterName.setText(style9.chapterName);
        h.chapterName.setVisibility(!TextUtils.isEmpty(style9.chapterName) ? View.VISIBLE : View.GONE);
    }

    /**
     * The nested reply panel is inflated from its stub only the first time a row needs it. After
     * that the holder keeps it, and later binds only toggle it. Detail pages always hide it.
     */
    private void bindChildComments(Context context, CommentItemHolder holder,
                                   PortalClientItem_Style9 style9, IDrawablePullover puller) {
        boolean isDetail = PortalFormHelper.isTrue(style9.isCommentDetail);
        if (isDetail && holder.childHolder != null)
            holder.childHolder.root.setVisibility(View.GONE);
        if (!isDetail) {
            // The panel is needed when there is at least one reply or the likes text is non-empty.
            boolean needChildCommentView = (style9.childList != null && style9.childList.size() > 0)
                    || (style9.supportList != null && !TextUtils.isEmpty(style9.supportList));
            if (needChildCommentView && holder.childHolder == null) {
                holder.childHolder = new CommentViewHolder();
                // A ViewStub can be inflated only once. The null check on childHolder makes sure
                // this runs a single time per holder.
                android.view.View view = holder.childPanelStub.inflate();
                holder.childHolder.bindViews(view);
            }

            if (holder.childHolder != null)
                holder.childHolder.root.setVisibility(needChildCommentView ? View.VISIBLE : View.GONE);
            if (needChildCommentView) {
                String spListString = style9.supportList;
                ArrayList<PortalItem_Style9_Child> childList = style9.childList;
                int msgCount = PortalFormHelper.toInt(style9.msgCount);
                boolean spVisibility = !TextUtils.isEmpty(spListString);
                holder.childHolder.supportList.setVisibility(spVisibility ? View.VISIBLE : View.GONE);
                // The divider between the likes line and the replies shows only when both the
                // likes text and at least one message exist.
                holder.childHolder.childDriver.setVisibility(spVisibility && msgCount > 0 ? View.VISIBLE : View.GONE);
                // 点赞列表
                holder.childHolder.supportList.setText(style9.supportList_);
                int cc = childList.size();
                // Always walks five slots, so commentViews and commentDividers must each hold at
                // least five entries. Slots past the reply count are hidden, which clears replies
                // left from a longer earlier bind.
                for (int i = 0; i < 5; i++) {
                    if (i < cc) {
                        PortalItem_Style9_Child childItem = childList.get(i);
                        PortalClientItem_Style9_Child childItem_ = (PortalClientItem_Style9_Child) childItem;
                        holder.childHolder.commentViews[i].setText(childItem_.content_);
                        holder.childHolder.commentViews[i].setOnClickListener(childClickListener);
                        holder.childHolder.commentViews[i].setTag(R.id.style_click_wrap_data, style9);
                        holder.childHolder.commentViews[i].setTag(childItem);
                    }
                    holder.childHolder.commentViews[i].setVisibility(i < cc ? View.VISIBLE : View.GONE);
                    // With four or fewer replies, each shown reply gets a divider except the last;
                    // for example, cc = 3 shows dividers 0 and 1. With five or more replies, all
                    // five dividers show, including the one after the fifth reply.
                    if (cc <= 4) {
                        holder.childHolder.commentDividers[i].setVisibility(i < cc - 1 ? View.VISIBLE : View.GONE);
                    } else {
                        holder.childHolder.commentDividers[i].setVisibility(i < cc ? View.VISIBLE : View.GONE);
                    }
                }

                // The link shows the count of messages not listed. For example, msgCount 12 gives
                // "more" with 7. The holder is stored as the link's tag so ItemClickListener can
                // click the row's root.
                boolean visibility = msgCount > 5;
                holder.childHolder.commentMore.setVisibility(visibility ? View.VISIBLE : View.GONE);
                if (visibility) {
                    holder.childHolder.commentMore.setBackgroundResource(R.drawable.bg_style_item_selector);
                    holder.childHolder.commentMore.setOnClickListener(moreClickListener);
                    holder.childHolder.commentMore.setText(String.format(
                            context.getString(R.string.more_comment), (msgCount - 5)));
                    holder.childHolder.commentMore.setTag(holder);
                }
            }
        }
    }

    /**
     * Only client items update the content. The text comes from content_, while visibility is
     * decided by the raw content field.
     */
    private void bindContent(CommentItemHolder holder, PortalItem_Style9 style9) {
        // 内容
        if (style9 instanceof PortalClientItem_Style9) {
            PortalClientItem_Style9 style9_ = (PortalClientItem_Style9) style9;
            holder.content.setText(style9_.content_);
            holder.content.setVisibility(TextUtils.isEmpty(style9.content) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The whole block is skipped when the layout has no vipV view. The three badge slots are reset
     * to GONE first, so a recycled row does not keep old badges.
     */
    private void bindLevelImages(Context context, CommentItemHolder holder,
                                 PortalClientItem_Style9 style9, IDrawablePullover puller) {
        if (holder.vipV != null) {
            boolean levelViewVisibility = !TextUtils.isEmpty(style9.levelImgUrl);
            holder.vipV.setVisibility(levelViewVisibility ? View.VISIBLE : View.GONE);
            if (levelViewVisibility)
                puller.pullForImageView(style9.levelImgUrl_, holder.vipV);
            String[] str_img = style9.str_img;
            boolean imagesVisibility = str_img != null && str_img.length > 0;
            holder.vipStars.setVisibility(imagesVisibility ? View.VISIBLE : View.GONE);
            holder.subTitle1.setVisibility(View.GONE);
            holder.subTitle2.setVisibility(View.GONE);
            holder.subTitle3.setVisibility(View.GONE);
            if (imagesVisibility) {
                int length = str_img.length;
                int otherCount = 0;
                // Each image's id in imageHasid_ picks a slot: "herolv", "top" or "tag1", matched
                // case-insensitively. A later match for the same slot overwrites the earlier one.
                // The loop stops at the end of the array or after eight unmatched ids; matched ids
                // are not counted. imageHasid_ must be at least as long as str_img.
                for (int j = 0; j < length && otherCount < 8; j++) {
                    String hasid = style9.imageHasid_[j];
                    if (hasid.equalsIgnoreCase("herolv")) {
                        puller.pullForImageView(str_img[j], holder.subTitle1);
                        holder.subTitle1.setVisibility(View.VISIBLE);
                    } else if (hasid.equalsIgnoreCase("top")) {
                        puller.pullForImageView(str_img[j], holder.subTitle2);
                        holder.subTitle2.setVisibility(View.VISIBLE);
                    } else if (hasid.equalsIgnoreCase("tag1")) {
                        puller.pullForImageView(str_img[j], holder.subTitle3);
                        holder.subTitle3.setVisibility(View.VISIBLE);
                    } else
                        otherCount++;
                }
            }
        }
    }

    /**
     * imgType chooses the image view. A book-cover type shows either the avatar or the cover, an
     * app-logo type shows a rounded icon, and a news-cover type shows the news image. Each view is
     * null-checked because a layout may lack it.
     */
    private void bindImages(CommentItemHolder holder, AdapterItem item, PortalItem_Style9 style9, IDrawablePullover puller) {
        boolean isBookCover = style9.imgType == NdDataConst.ImgType.BOOK_COVER.value;
        boolean isDetail = PortalFormHelper.isTrue(style9.isCommentDetail);
        // The avatar is used instead of the book cover when there is no book link or the page is a
        // comment detail.
        boolean needHead = TextUtils.isEmpty(style9.bookHref) || isDetail;
        // 用户头像
        if (holder.avatar != null) {
            holder.avatar.setVisibility(isBookCover && needHead ? View.VISIBLE : View.GONE);
            // The VIP icon depends only on needHead and isVip == 1, not on the image type.
            holder.vipIcon.setVisibility(needHead && style9.isVip == 1 ? View.VISIBLE : View.GONE);
            if (isBookCover && needHead) {
                puller.pullForImageView(style9.img, R.drawable.default_head, holder.avatar);
                // The avatar is tappable only when the comment has a userNameHref. Passing null
                // removes a listener left from an earlier bind. The comment tag is what
                // UserClickListener reads.
                View.OnClickListener userListener = TextUtils.isEmpty(style9.userNameHref) ?
                        null : userClickListener;
                holder.avatar.setOnClickListener(userListener);
                holder.avatar.setTag(style9);
            }
        }
        // 书图
        if (holder.cover != null) {
            holder.cover.setVisibility(isBookCover && !needHead ? View.VISIBLE : View.GONE);
            if (isBookCover && !needHead) {
                holder.cover.setDrawablePullover(puller);
                holder.cover.setImageUrl(style9.img);
                StyleClickBinder
                        .bindListener(holder.cover, item.clickListener, NdDataConst.FormStyle.COMMENT, style9);
            }
        }
        // app logo
        boolean isAppLogo = style9.imgType == NdDataConst.ImgType.APP_LOGO.value;
        if (holder.appCover != null) {
            holder.appCover.setVisibility(isAppLogo ? View.VISIBLE : View.GONE);
            if (isAppLogo) {
                // The size and radius are given in dp and converted to pixels before loading,
                // giving a 53 dp square icon with 10 dp corners.
                int size = AppUtil.dpToPx(53.0F);
                int radius = AppUtil.dpToPx(10.0F);
                puller.pullForImageView(style9.img, R.drawable.app_bg_1, size, size, radius, holder.appCover);
                StyleClickBinder
                        .bindListener(holder.appCover, item.clickListener, NdDataConst.FormStyle.COMMENT, style9);
            }
        }
        // cover
        boolean isNewsCover = style9.imgType == NdDataConst.ImgType.NEWS_COVER.value;
        if (holder.newsCover != null) {
            holder.newsCover.setVisibility(isNewsCover ? View.VISIBLE : View.GONE);
            if (isNewsCover) {
                puller.pullForImageView(style9.img, R.drawable.news_bg_1, holder.newsCover);
                StyleClickBinder
                        .bindListener(holder.newsCover, item.clickListener, NdDataConst.FormStyle.COMMENT, style9);
            }
        }
    }

    /**
     * A static field, so one popup is shared by every creator and at most one is open at a time.
     * init() dismisses it.
     */
    static PopupWindow popupWindow;
    /**
     * When upVoteShown is set and the same comment is tapped again, showPopup only clears the flag
     * and does not open the popup.
     */
    private static boolean upVoteShown = false;
    private static String lastCommentId = "";

    /**
     * Builds a horizontal panel with one option view per non-null controlList entry, separated by
     * line views. The popup is 96 dp wide per option and 40 dp high, placed just left of the
     * anchor and centred on it vertically. For example, 3 options at density 2 give 576 × 80 px.
     */
    void showPopup(View view, PortalItem_Style9 style9, PortalForm form) {
        if (style9 == null)
            return;

        // 若指定位置的弹开提示已经展开，则周期内不再处理
        if (upVoteShown && lastCommentId.equals(style9.commentID))
            upVoteShown = false;
        else {
            CommentItemCreator.lastCommentId = style9.commentID;

            Context context = view.getContext();
            // Stores, on the shared item, whether the comment already has an up vote, before the
            // option views are built.
            item.setBooleanValue("data_comment_has_up_vote", PortalFormHelper.isTrue(style9.hasUpVote));

            LinearLayout panel = new LinearLayout(context);
            panel.setBackgroundResource(R.drawable.quick_bg_bg_new);
            panel.setOrientation(LinearLayout.HORIZONTAL);
            panel.setGravity(Gravity.CENTER);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            ArrayList<PortalItem_Style7> options = style9.controlList;
            int optionCount = options.size();
            // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 96 dp at
            // density 1.33 gives 127.68, which becomes 128.
            int w = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, metrics) + 0.5);
            // The width counts every controlList entry, including null ones that add no view.
            int width = w * optionCount;
            int height = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, metrics) + 0.5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(AppUtil.dpToPxDensity(4.0F), AppUtil.dpToPxDensity(4.0F),
                    AppUtil.dpToPxDensity(4.0F), AppUtil.dpToPxDensity(4.0F));
            panel.setLayoutParams(lp);
            // Fresh wrap-content params are used for the child views; each option and each
            // separator gets this same params object.
            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < optionCount; i++) {
                PortalItem_Style7 style7 = options.get(i);
                if (style7 != null) {
                    MockTabRprcoFormView text = new MockTabRprcoFormView(context);
                    text.setOnStyleClickListener(item.styleListener);
                    text.bindData(style7, new Bundle());
                    text.setTag(form);
                    panel.addView(text, lp);
                }
                // A separator follows every index except the last, even when that option was null.
                if (i != optionCount - 1) {
                    TextView line = new TextView(context);
                    line.setBackgroundResource(R.drawable.quick_line);
                    panel.addView(line, lp);
                }
            }

            // Dismisses a popup still open from another row before the static reference is
            // replaced.
            if (popupWindow != null && popupWindow.isShowing())
                popupWindow.dismiss();

            popupWindow = new PopupWindow(panel, width, height);
            // PopupWindow needs a background drawable for setOutsideTouchable to dismiss it on
            // outside touches on older platform versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            // 获取控件在屏幕上的位置
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            popupWindow.setAnimationStyle(R.style.popwin_anim_style);
            // x is the anchor's left edge minus the popup width, so the popup ends at the anchor.
            // y centres it: an anchor at 500 with height 60 and a popup 80 high gives 500 + 30 −
            // 40 = 490.
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0]
                            - popupWindow.getWidth(),
                    location[1] + view.getHeight() / 2 - popupWindow.getHeight() / 2);
            // Focusability set after showing takes effect only once update() is called.
            popupWindow.setFocusable(true);
            popupWindow.update();
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
        }
    }

    /**
     * Registers a CommentUpdateCallback under the comment's ID, so comment must be non-null. The
     * context is held weakly, so a pending callback does not keep it alive; once it is gone, the
     * callback does nothing.
     */
    void requestComment(Context context, PortalForm form,
                        PortalItem_Style9 comment) {
        CallbackRegistry callbackRegistry = CallbackRegistry
                .getInstance();
        WeakReference<Context> weakReference = new WeakReference<Context>(
                context);
        CallbackRegistry.Callback commentUpdateCallback = new CommentUpdateCallback(
                this, weakReference, comment, form);
        callbackRegistry.register(comment.commentID, commentUpdateCallback);
    }

    /**
     * Resets the state only while the popup is showing. A popup that exists but is hidden keeps
     * its reference, flag and last comment ID.
     */
    public static void init() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
            upVoteShown = false;
            lastCommentId = "";
        }
    }

    /**
     * Reads the form and a StyleClickWrap from the tapped view's tags and registers the comment's
     * update callback. It then passes the tap to the wrapped listener, if there is one.
     */
    private class ClickWrapper implements View.OnClickListener {
        public View.OnClickListener clickListener;

        public ClickWrapper(View.OnClickListener wrapped) {
            this.clickListener = wrapped;
        }

        @Override
        public void onClick(View v) {
            PortalForm form = (PortalForm) v.getTag(R.id.style_form_data);
            StyleClickWrap wrap = (StyleClickWrap) v.getTag(R.id.style_click_wrap_data);
            PortalItem_Style9 comment = (PortalItem_Style9) wrap.style;
            boolean isDetail = PortalFormHelper.isTrue(comment.isCommentDetail);

            if (!isDetail)
                requestComment(v.getContext(), item.form, comment);
            requestComment(v.getContext(), form, comment);
            if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }
}
