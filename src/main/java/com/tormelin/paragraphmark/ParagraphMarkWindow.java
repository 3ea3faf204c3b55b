/*
 * Popup that lists the comments on one paragraph of a chapter, sized by comment count and placed
 * above or below a tapped point. setData shows the first response, requests page 1 through
 * loadComments and attaches a scroll listener. That listener starts a footer refresh at the list
 * bottom, FooterRefreshListener calls loadComments, and CommentsPullCallback appends results and
 * advances pageIndex until a short page arrives. showAt picks gravity from realHeight, applies day
 * or night colors and aligns the arrow indicators.
 */
package com.tormelin.paragraphmark;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.RefreshGroup;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppUtil;
import com.syreno.imageviewlib.roundimageview.RoundedImageView;
import com.tormelin.zone.adapter.ListAdapter2;

import java.util.List;

public class ParagraphMarkWindow extends PopupWindow {

    ListView listView;
    RefreshGroup refreshGroup;
    Activity activity;

    CommentAdapter adapter;

    ProtocolData.Response_31002_Item commentItem;

    String bookId;
    String chapterId;
    String paragraphText;

    private List<ProtocolData.PCommentEntity> comments;

    private TextView hintText;
    private TextView indicatorTop;
    private TextView indicatorBottom;
    private View mainLayout;
    private View divider;
    /**
     * Screen width at index 0, used to align the indicators, and height at index 1, used to choose
     * above or below.
     */
    private int[] screenSize;
    /**
     * Gravity chosen by the last showAt; addComment compares against it to see whether growing the
     * popup would move it to the other side.
     */
    private int gravity;

    /**
     * marginOffset starts at 15dp and is later replaced by showAt's marginY, or by 0 in landscape.
     * It is declared before maxHeight because that initializer reads it.
     */
    private final int defaultMargin = AppUtil.dpToPxDensity(15.0f);
    private int marginOffset = defaultMargin;
    private int smallMargin = AppUtil.dpToPxDensity(5.0f);
    /**
     * Height cap is the smaller of 350dp and half the screen height minus 10dp and the 15dp
     * starting margin. On a screen 640dp tall that gives 320 - 25 = 295dp.
     */
    private final int maxHeight = Math.min(AppUtil.dpToPxDensity(350.0f),
            AppUtil.getScreenSize()[1] / 2 - AppUtil.dpToPxDensity(10.0f) - marginOffset);
    private final int minHeight = AppUtil.dpToPxDensity(200.0f);
    private final int itemHeight = AppUtil.dpToPxDensity(100.0f);
    private final int footerHeight = AppUtil.dpToPxDensity(50.0f);
    private final int popupWidth = AppUtil.dpToPxDensity(345.0f);

    /**
     * 当前popwindow的记录高度
     */
    private int realHeight = maxHeight;
    public static int sourceType = 1192227;

    /**
     * Constructing the window runs bindViews before setData, which needs the adapter and
     * refreshGroup that bindViews creates. Because setData starts the first page request,
     * construction already issues a network call.
     */
    public ParagraphMarkWindow(Activity activity, ProtocolData.Response_31002_Item firstItem, String bookId,
                               String chapterId, int paraIndex, String paraText, int[] screenSize) {
        super(activity);
        this.activity = activity;
        this.bookId = bookId;
        this.screenSize = screenSize;
        View inflate = LayoutInflater.from(activity).inflate(R.layout.paragraph_mark_show_layout, null);
        setContentView(inflate);
        bindViews(inflate);
        setFocusable(true);
        setWidth(popupWidth);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setData(firstItem, chapterId, paraIndex, paraText);
    }

    public void setScreenSize(int[] screenSize) {
        this.screenSize = screenSize;
    }

    /**
     * Sets realHeight from the first response: three or more comments use maxHeight, and fewer use
     * 100dp per row plus the 50dp footer, never below 200dp. Two comments give 250dp; none give
     * 50dp, which is raised to 200dp. A null commentData leaves the height unchanged.
     */
    void resizeForComments(ProtocolData.Response_31002_Item firstItem) {
        if (firstItem.commentData != null) {
            if (firstItem.commentData.size() >= 3) {
                realHeight = maxHeight;
                setHeight(realHeight);
            } else {
                realHeight = 0;
                for (int i = 0; i < firstItem.commentData.size(); i++) {
                    realHeight += itemHeight;
                }
                realHeight += footerHeight;
                realHeight = minHeight > realHeight ? minHeight : realHeight;
                setHeight(realHeight);
            }
        }
    }

    /**
     * Looks up the views and wires the adapter, the footer refresh listener and the hint click
     * listener. refreshGroup starts in mode 2 with its error view hidden.
     */
    private void bindViews(View inflate) {
        listView = (ListView) inflate.findViewById(R.id.list_mark);
        hintText = (TextView) inflate.findViewById(R.id.text_hint);
        indicatorTop = (TextView) inflate.findViewById(R.id.indicator_top);
        indicatorBottom = (TextView) inflate.findViewById(R.id.indicator_bottom);
        adapter = new CommentAdapter(activity);
        listView.setAdapter(adapter);

        refreshGroup = (RefreshGroup) inflate.findViewById(R.id.refreshGroup);
        refreshGroup.setMode(2);
        refreshGroup.hideErrorView();
        refreshGroup.setOnFooterViewRefreshListener(new FooterRefreshListener(this));

        hintText.setOnClickListener(new HintClickListener(this));

        mainLayout = inflate.findViewById(R.id.main_layout);
        divider = inflate.findViewById(R.id.line);
    }

    /**
     * Theme, gravity and indicator margins are all set before showAtLocation, so the first layout
     * uses them. With TOP gravity the y offset counts from the top edge (anchorY + margin). With
     * BOTTOM it counts from the bottom (real screen height - anchorY + margin), so the popup's
     * lower edge sits margin pixels above the anchor.
     */
    public void showAt(int anchorX, int anchorY, int marginY) {
        marginOffset = marginY;
        applyTheme();

        // anchorX is kept in anchorHeight so addComment can pass it back to showAt when it shows
        // the popup again.
        this.anchorHeight = anchorX;
        anchorY = this.anchorY = anchorY;
        gravity = computeGravity(screenSize[1], anchorY);

        boolean belowAnchor = (gravity & Gravity.TOP) == Gravity.TOP;
        updateIndicators(belowAnchor);
        alignIndicators(anchorX);

        View anchor = findRootView();
        if (belowAnchor) { // 上面
            setAnimationStyle(R.style.cartoon_popwin_bottom_anim);
            showAtLocation(anchor, gravity, 0, anchorY + marginOffset);
        } else { // 下面
            setAnimationStyle(R.style.cartoon_popwin_down_to_up_anim);
            try {
                showAtLocation(anchor, gravity, 0, AppUtil.getRealScreenSize(activity)[1] - anchorY + marginOffset);
            } catch (Exception e) {
                LogUtil.error(e);
            }
        }
    }

    /**
     * The background layer with id night is made fully transparent by day and opaque at night, and
     * the indicators, hint color and divider swap resources to match. Only a LayerDrawable
     * background has that layer; with any other background only the other views change.
     */
    private void applyTheme() {
        Drawable background = mainLayout.getBackground();
        Drawable night = null;
        if (background instanceof LayerDrawable) {
            LayerDrawable backgroundLayers = ((LayerDrawable) background);
            night = backgroundLayers.findDrawableByLayerId(R.id.night);
        }

        boolean nightMode = !ReadSettings.getInstance().isDayMode();
        if (!nightMode) {
            indicatorBottom.setBackgroundResource(R.drawable.indicator_bottom);
            indicatorTop.setBackgroundResource(R.drawable.indicator_top);
            if (night != null) {
                night.setAlpha(0);
            }
        } else {
            indicatorBottom.setBackgroundResource(R.drawable.indicator_bottom_night);
            indicatorTop.setBackgroundResource(R.drawable.indicator_top_night);
            if (night != null) {
                night.setAlpha(255);
            }
        }
        hintText.setHintTextColor(activity.getResources().getColor(nightMode ? R.color.voicetime_color : R.color.uniform_new_gray_light));
        divider.setBackgroundResource(nightMode ? R.color.night_divider_color : R.color.book_comment_divider_color);
    }

    /**
     * Shows the arrow on the side that faces the anchor: the top arrow when the popup sits below
     * it, the bottom arrow when above. In any non-portrait orientation both arrows are hidden, the
     * height becomes the full screen height and marginOffset drops to 0.
     */
    void updateIndicators(boolean belowAnchor) {
        if (belowAnchor) {
            indicatorBottom.setVisibility(View.GONE);
            indicatorTop.setVisibility(View.VISIBLE);
        } else {
            indicatorBottom.setVisibility(View.VISIBLE);
            indicatorTop.setVisibility(View.GONE);
        }
        //横屏
        if (activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            indicatorBottom.setVisibility(View.GONE);
            indicatorTop.setVisibility(View.GONE);
            setHeight(AppUtil.getScreenSize()[1]);
            marginOffset = 0;
        }
    }

    private void alignIndicators(int anchorX) {
        View[] modules = new View[]{indicatorBottom, indicatorTop};
        alignViews(anchorX, modules);
    }

    /**
     * Sets each indicator's left margin inside the centered popup so the arrow points at anchorX;
     * deltaWidth is the gap left of the popup. For a 1080px screen, 1035px popup and 30px arrow,
     * deltaWidth is 22 and anchorX 540 gives 540 - 22 - 15 = 503. An arrow that would pass the
     * right edge is pinned at popupWidth - width - 5dp. An anchor at or left of deltaWidth gives
     * deltaWidth + width / 2. layoutParams.width is used as pixels, so the indicators need a fixed
     * width.
     */
    private void alignViews(int anchorX, View... tips) {
        for (int i = 0; i < tips.length; i++) {
            ViewGroup.LayoutParams layoutParams = tips[i].getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                int deltaWidth = (screenSize[0] - popupWidth) / 2;
                int leftMargin;
                if (layoutParams.width + anchorX > deltaWidth + popupWidth) {
                    leftMargin = popupWidth - layoutParams.width - smallMargin;
                } else {
                    leftMargin = anchorX - deltaWidth - layoutParams.width / 2;
                }
                ((ViewGroup.MarginLayoutParams) layoutParams).leftMargin = deltaWidth < anchorX ? leftMargin : deltaWidth + layoutParams.width / 2;
            }
        }
    }

    private View findRootView() {
        return activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    /**
     * With screenHeight 2000, anchorY 1500, realHeight 600 and margin 40, the sum 2140 reaches
     * 2000, so BOTTOM puts the popup above the anchor. Otherwise TOP puts it below. Both choices
     * are centered horizontally.
     */
    private int computeGravity(int screenHeight, int anchorY) {
        LogUtil.error("============y=" + anchorY + "======mRealHeight=" + realHeight
                + "==y + mRealHeight=" + (anchorY + realHeight) + "============height=" + screenHeight);
        return anchorY + realHeight + marginOffset >= screenHeight
                ? Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
                : Gravity.TOP | Gravity.CENTER_HORIZONTAL;
    }

    /**
     * 记录分页和分段信息
     */
    int pageIndex = 1;
    /**
     * pageIndex is 1-based, and 1 means the next response replaces the list. pageSize is both the
     * requested size and the threshold for spotting the last page. startIndex is the paragraph
     * index sent as PIndex.
     */
    int pageSize = 10;
    int startIndex = 0;

    /**
     * isLoading is set before the asynchronous request 31003 and is cleared by
     * CommentsPullCallback on success or error, so the scroll listeners don't start a second
     * request meanwhile. The reset flag is fixed when the request is made.
     */
    final void loadComments() {
        final boolean reset = pageIndex == 1;
        isLoading = true;
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterId", chapterId);
        writer.append("PIndex", startIndex);
        writer.append("pi", pageIndex);
        writer.append("ps", pageSize);
        String url = writer.url(31003);

        new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 31003, url,
                ProtocolData.Response_31003.class, null, null, new CommentsPullCallback(this, reset), true);
    }

    /**
     * Shared with the scroll listeners and CommentsPullCallback; it is true while a page request
     * is outstanding.
     */
    boolean isLoading = false;

    /**
     * 分页加载的
     */
    private ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ScrollListener(this);

    /**
     * Stops paging after the last page but keeps the listener object, so a later setData attaches
     * the same one again. dismiss drops the reference instead, and setData then creates a new
     * LoadMoreScrollListener.
     */
    final void detachScrollListener() {
        removeScrollListener(false);
    }

    @Override
    public void dismiss() {
        removeScrollListener(true);
        super.dismiss();
    }

    private void removeScrollListener(boolean removeReference) {
        if (scrollChangedListener != null) {
            listView.getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            if (removeReference) {
                scrollChangedListener = null;
            }
        }
    }

    /**
     * Last arguments to showAt, reused by addComment to show the popup at the same point again.
     */
    private int anchorHeight = 0;
    private int anchorY = 0;

    /**
     * Inserts a new comment at the top of the list. While fewer than three comments are shown, the
     * popup grows by one 100dp row, capped at maxHeight, so one comment at the 200dp minimum
     * becomes 300dp. If the taller popup changes computeGravity's choice, it is dismissed and
     * shown again on the other side; otherwise update resizes it in place. A null entity is
     * ignored.
     */
    public void addComment(ProtocolData.PCommentEntity entity) {
        if (null == entity) return;
        if (adapter.getItems().size() < 3) {
            realHeight += itemHeight;
            realHeight = Math.min(realHeight, maxHeight);
            if (computeGravity(screenSize[1], anchorY) != gravity) {
                setHeight(realHeight);
                if (isShowing()) {
                    dismiss();
                    showAt(anchorHeight, anchorY, marginOffset);
                }
            } else {
                update(popupWidth, realHeight);
            }
        }

        adapter.getItems().add(0, entity);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows firstItem's comments at once, resets paging to page 1 and requests that page, whose
     * answer replaces these items. It then attaches the paging listener to refreshGroup's observer
     * and sets mode 2 again, undoing the mode 0 that CommentsPullCallback sets after a last page.
     */
    public void setData(ProtocolData.Response_31002_Item firstItem, String chapterId, int paraIndex, String paraText) {
        resizeForComments(firstItem);
        this.commentItem = firstItem;
        this.chapterId = chapterId;
        startIndex = paraIndex;
        pageIndex = 1;
        comments = firstItem.commentData;
        paragraphText = paraText;
        adapter.setItems(comments);
        adapter.notifyDataSetChanged();
        loadComments();
        if (scrollChangedListener == null) {
            scrollChangedListener = new LoadMoreScrollListener(this);
        }
        refreshGroup.getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
        refreshGroup.setMode(2);
    }

    /**
     * Binds PCommentEntity items to para_mark_show_item rows, keeping a CommentViewHolder in each
     * row's tag.
     */
    static class CommentAdapter extends ListAdapter2<ProtocolData.PCommentEntity> {

        private Context context;

        public CommentAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Recycled rows reuse the holder from their tag. applyTheme runs on every bind but
         * repaints only when day mode has changed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CommentViewHolder holder;
            if (convertView != null) {
                holder = (CommentViewHolder) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.para_mark_show_item, null);
                holder = new CommentViewHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            }
            holder.applyTheme();
            holder.bindComment(getItem(position));
            holder.updateDivider(position == getCount() - 1);
            return convertView;

        }

        /**
         * Caches one row's views, binds a comment into them and sends vote requests for it.
         * bindViews must run before the other methods, since they all use those fields.
         */
        static class CommentViewHolder {

            private View itemView;

            private RoundedImageView headerImage;
            private TextView timeText;
            private TextView nameText;
            private TextView zanText;
            private TextView contentText;
            private ImageView readSelfIcon;
            private ImageView vipIcon;
            private View zanWrapper;
            private ImageView zanIcon;
            private ImageView[] iconViews = new ImageView[4];

            private IDrawablePullover imageLoader = DrawablePullerProvider.getInstance();
            private View dividerView;
            /**
             * Day mode last applied, or null before the first applyTheme, so the first call always
             * paints.
             */
            private Boolean dayMode;

            public void bindViews(View inflate) {
                itemView = inflate;
                headerImage = (RoundedImageView) inflate.findViewById(R.id.header);
                headerImage.setOval(true);
                timeText = (TextView) inflate.findViewById(R.id.time);
                nameText = (TextView) inflate.findViewById(R.id.name);
                zanText = (TextView) inflate.findViewById(R.id.zan);
                contentText = (TextView) inflate.findViewById(R.id.content);
                readSelfIcon = (ImageView) inflate.findViewById(R.id.read_self);
                vipIcon = (ImageView) inflate.findViewById(R.id.vip_icon);
                zanWrapper = inflate.findViewById(R.id.zan_wrapper);
                zanIcon = (ImageView) inflate.findViewById(R.id.zan_icon);

                // Ids are resolved by name at runtime, so the item layout must define icon_1
                // through icon_4.
                for (int i = 0; i < 4; i++) {
                    iconViews[i] = (ImageView) inflate.findViewById(inflate.getContext().getResources().getIdentifier("icon_" + (i + 1), "id", inflate.getContext().getPackageName()));
                }

                dividerView = inflate.findViewById(R.id.divider);
                zanWrapper.setOnClickListener(zanClickListener);
            }

            private View.OnClickListener zanClickListener = new VoteClickListener(this);


            public void bindComment(ProtocolData.PCommentEntity comment) {
                imageLoader.pullForImageView(comment.headImgUrl, R.drawable.default_avatar, headerImage);
                timeText.setText(comment.dateTimeStr);
                nameText.setText(comment.nick);
                contentText.setText(comment.content_);
                // A count three characters or longer, such as "120", shows the more_comment_tip
                // text instead; "99" is shown as it is.
                if (comment.upCount.trim().length() >= 3) {
                    zanText.setText(R.string.more_comment_tip);
                } else {
                    zanText.setText(comment.upCount);
                }

                // Selected state mirrors hasUpVote and the tag carries the comment;
                // VoteClickListener reads both to choose the vote direction.
                zanWrapper.setSelected(comment.hasUpVote == 1);
                zanWrapper.setTag(comment);

                if (comment.IsSecret == 1) {
                    zanWrapper.setVisibility(View.GONE);
                    readSelfIcon.setVisibility(View.VISIBLE);
                } else {
                    zanWrapper.setVisibility(View.VISIBLE);
                    readSelfIcon.setVisibility(View.GONE);
                }

                if (comment.IsVip == 1) {
                    vipIcon.setVisibility(View.VISIBLE);
                } else {
                    vipIcon.setVisibility(View.GONE);
                }

                // Shows up to four badges from IconList in order. Slots past the list's end, null
                // entries and empty URLs are hidden, so a recycled row keeps no badge from an
                // earlier comment.
                for (int i = 0; i < iconViews.length; i++) {
                    if (i < comment.IconList.size()) {
                        ProtocolData.SingleStringList single = comment.IconList.get(i);
                        if (single != null) {
                            if (!TextUtils.isEmpty(single.str)) {
                                imageLoader.pullForImageView(single.str, iconViews[i]);
                                iconViews[i].setVisibility(View.VISIBLE);
                            } else {
                                iconViews[i].setVisibility(View.GONE);
                            }

                        } else {
                            iconViews[i].setVisibility(View.GONE);
                        }

                    } else {
                        iconViews[i].setVisibility(View.GONE);
                    }
                }
            }

            /**
             * Sends request 31004 with DoType 0 to up-vote or 1 to cancel. VoteResultCallback
             * updates the comment and rebinds this holder when the response arrives.
             */
            public void voteComment(final ProtocolData.PCommentEntity comment, final boolean isZan) {
                NetWriter writer = new NetWriter();
                writer.append("CommentId", comment.pCommentId);
                writer.append("DoType", isZan ? 0 : 1);
                String url = writer.url(31004);

                new NetDataLoader().fetchAsync(NetDataLoader.DataType.ACT, 31004, url,
                        ProtocolData.BaseResponse.class, null, null, new VoteResultCallback(this, comment, isZan), true);

            }


            /**
             * Repaints only when the global day mode differs from the mode last applied. An
             * exception is printed and can leave the row partly themed.
             */
            public void applyTheme() {
                try {
                    if (dayMode != null && dayMode == ReadSettings.getInstance().isDayMode()) {
                        return;
                    }
                    dayMode = ReadSettings.getInstance().isDayMode();
                    nameText.setTextColor(dayMode ? getColor6(R.color.uniform_new_gray) : getColor6(R.color.uniform_new_gray_light));
                    timeText.setTextColor(dayMode ? getColor6(R.color.uniform_new_gray_light) : getColor6(R.color.voicetime_color));
                    timeText.setTextColor(dayMode ? getColor6(R.color.uniform_new_gray_dark) : getColor6(R.color.uniform_new_gray_light));
                    zanText.setTextColor(dayMode ? getColorStateList6(R.color.para_zan_color_selector) : getColorStateList6(R.color.night_para_zan_color_selector));
                    zanIcon.setImageResource(dayMode ? R.drawable.para_zan_selector : R.drawable.night_para_zan_selector);
                    readSelfIcon.setImageResource(dayMode ? R.drawable.para_read_self : R.drawable.para_read_self_night);
                    contentText.setTextColor(dayMode ? getColor6(R.color.uniform_new_gray_dark) : getColor6(R.color.uniform_new_gray_light));
                    dividerView.setBackgroundResource(dayMode ? R.drawable.book_mark_divider : R.drawable.night_book_mark_divider);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // the last item hides its divider
            public void updateDivider(boolean isLast) {
                if (isLast) {
                    dividerView.setVisibility(View.GONE);
                } else {
                    // A recycled row may have been the last one, so its hidden divider is shown
                    // again.
                    if (dividerView.getVisibility() == View.GONE) {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            public int getColor6(int id) {
                return itemView.getContext().getResources().getColor(id);
            }

            public ColorStateList getColorStateList6(int id) {
                return itemView.getContext().getResources().getColorStateList(id);
            }

        }
    }


}
