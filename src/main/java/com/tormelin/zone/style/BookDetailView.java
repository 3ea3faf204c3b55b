/*
 * Builds and drives a book detail screen: it inflates the layout and wires the top navigation bar,
 * a comment input with smiley panel and send button, four bottom tabs, and a StyleLayout that
 * renders the page content. Clicks and input events are routed to the owning StyleActivity, and
 * setters let the activity push titles, counts, tags and tab data back into the views. In
 * transparent mode, scroll listeners on the view tree fade the top bar and keep the comment tab's
 * badge and icon in step with the list; onPause and onDestroy remove them. Helper listener classes
 * in this package read and write its package-private fields.
 */
package com.tormelin.zone.style;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bugs.KeyboardVisibilityListener;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.chat.SpanEditText;
import com.tormelin.chat.smiley.SmileyView;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.RealNameChecker;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.style.view.StyleLayout;
import com.tormelin.zone.style.view.StyleListView;
import com.tormelin.zone.style.view.SuperStyleView;

import java.util.ArrayList;

public class BookDetailView extends BaseDetailView implements
        TextWatcher, View.OnClickListener, View.OnFocusChangeListener,
        KeyboardVisibilityListener.KeyboardCallback {
    View rootView;
    NavigationBar topBar;
    SmileyView smileyView;
    SpanEditText commentEdit;
    StyleLayout styleLayout;
    Button sendButton;
    /**
     * The four bottom tab views, in layout order tab_text1 to tab_text4; index i matches
     * bottomTabs[i].
     */
    public View[] tabViews;

    private ImageView smileyToggle;
    private TextView commentsCountText;
    private View upvoteView;
    private View editCommentView;
    private View zanView;
    private TextView readButtonText;
    private TextView rewardText;
    View firstTabLayout;
    /**
     * May be null, which setShareTipVisible and BarOpacityListener check before using it.
     */
    View shareTip;

    private ViewGroup bottomMenu;
    private BottomTab[] bottomTabs;
    /**
     * Cache filled by getCurrentTab and never cleared in this class, so the first tab it picks is
     * kept for the life of the view.
     */
    private BottomTab selectedTab;

    /**
     * A single collect-toggle listener, reused each time transparent mode installs the second
     * right view.
     */
    private View.OnClickListener actionClickListener = new ActionClickListener(this);

    /**
     * Stays null until InitBugsRunnable runs, one second after the input is set up, so onDestroy
     * checks it before unregistering.
     */
    KeyboardVisibilityListener bugTracker;

    /**
     * Both scroll listeners are created only by setTransparentMode. References are kept so the
     * same instances can be removed from the view trees they were added to.
     */
    private ViewTreeObserver.OnScrollChangedListener barScrollListener;
    private ViewTreeObserver.OnScrollChangedListener listScrollListener;
    StyleActivity activity;

    public BookDetailView(StyleActivity activity) {
        super(activity);
        this.activity = activity;
        // Inflated with no parent; getRootView hands it to the caller to attach.
        rootView = LayoutInflater.from(activity).inflate(
                R.layout.layout_book_detail, null);
        bindViews(rootView);
        initOptionalViews();
        initTopBarAndInput();
    }

    /**
     * Empty here; the constructor calls it after bindViews and before the top bar and input are
     * wired.
     */
    public void initOptionalViews() {
    }

    public View getRootView() {
        return rootView;
    }

    @Override
    public void onClick(final View v) {
        // A click is dropped before dispatch whenever AppUtil.hasDelegateFlags returns false for
        // the view's hash code.
        if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000))
            return;

        switch (v.getId()) {
            case R.id.back: // 返回
                activity.exitPage();
                break;
            case R.id.editComment: // 写点评论
                activity.openCommentItem();
                break;
            case R.id.btn_read: // 立即阅读
                activity.openStyle19Action();
                break;
            case R.id.upvote: // 点赞
                activity.onUpvoteClick(upvoteView);
                break;
            case R.id.send_btn: {
                // Sending needs a verified real name. When unverified, CommentSendCallback submits
                // the same tag and text once verification passes, and nothing is sent if it fails.
                if (!RealNameChecker.isRealNameVerified()) {
                    RealNameChecker.verifyRealName(activity, new CommentSendCallback(this));
                } else {
                    activity.submitComment((String) sendButton.getTag(), commentEdit.getText().toString());
                }
                break;
            }
            case R.id.tab_text2:
                // Clears the badge of whichever tab getCurrentTab picks, then falls through to
                // dispatch this tab's child item.
                resetCommentBadge();
                // then handled like the other tabs
            case R.id.tab_text1:
            case R.id.tab_text3:
            case R.id.tab_text4: {
                // The tag is the PortalItem_Style19_Child stored by BottomTab.setItem.
                ProtocolData.PortalItem_Style19_Child tag = (ProtocolData.PortalItem_Style19_Child) v
                        .getTag();
                activity.onChildClick(tag);
                break;
            }
            case R.id.chat_img_type_selected: {
                // Swaps between keyboard and smiley panel. An open panel is closed and the
                // keyboard requested. Otherwise the keyboard is hidden and the panel opens 100 ms
                // later through ShowSmileyRunnable, so the two changes happen apart. The icon
                // shows smiley_key_normal while the panel is open.
                if (smileyView.isPanelVisible()) {
                    smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
                    commentEdit.requestFocus();
                    AppUtil.showKeyboardIfAccepting(commentEdit);
                    smileyView.setShow(false);
                } else {
                    smileyToggle.setImageResource(R.drawable.smiley_key_normal);
                    AppUtil.hideKeyboard(commentEdit);
                    commentEdit.postDelayed(new ShowSmileyRunnable(this), 100);
                }
                break;
            }
            case R.id.sendreward:
                activity.doReward(rewardText);
                break;
            case R.id.right_view:
                activity.openPendingUrl();
                break;
        }
    }

    /**
     * The layout must hold all four tab views. Each gets a BottomTab wrapper for its icon, name
     * and tip children and uses this view as click handler.
     */
    private void bindViews(View rootView) {
        bottomMenu = (ViewGroup ) rootView.findViewById(R.id.buttom_menu);
        tabViews = new View[4];
        bottomTabs = new BottomTab[4];
        firstTabLayout = rootView.findViewById(R.id.rl_tab_text1);
        tabViews[0] = rootView.findViewById(R.id.tab_text1);
        tabViews[1] = rootView.findViewById(R.id.tab_text2);
        tabViews[2] = rootView.findViewById(R.id.tab_text3);
        tabViews[3] = rootView.findViewById(R.id.tab_text4);
        for (int i = 0; i < 4; i++) {
            View tab = tabViews[i];
            bottomTabs[i] = new BottomTab();
            bottomTabs[i].setItemView(tab);
            tab.setOnClickListener(this);
        }
        readButtonText = (TextView) rootView.findViewById(R.id.btn_read);
        readButtonText.setOnClickListener(this);
    }

    public void setBottomMenuVisible(boolean show) {
        bottomMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Runs after rootView is inflated and bindViews has filled the tabs.
     */
    private void initTopBarAndInput() {
        final View rootView = this.rootView;
        topBar = (NavigationBar ) rootView.findViewById(R.id.topBar);
        topBar.setUpLeftListener(new BackClickListener(this));

        editCommentView = rootView.findViewById(R.id.editComment);
        editCommentView.setOnClickListener(this);

        zanView = rootView.findViewById(R.id.comment_zan);

        styleLayout = (StyleLayout) rootView
                .findViewById(R.id.style_content);
        commentEdit = (SpanEditText) rootView.findViewById(R.id.comments);
        sendButton = (Button) rootView.findViewById(R.id.send_btn);
        upvoteView = rootView.findViewById(R.id.upvote);
        commentsCountText = (TextView) rootView.findViewById(R.id.comments_count);
        sendButton.setOnClickListener(this);
        upvoteView.setOnClickListener(this);

        smileyToggle = (ImageView) rootView
                .findViewById(R.id.chat_img_type_selected);
        smileyToggle.setOnClickListener(this);
        smileyView = (SmileyView) rootView.findViewById(R.id.smileyView);
        // The smiley panel inserts into commentEdit; it starts on tab 1 and hidden.
        smileyView.setParam(commentEdit);
        smileyView.selectTab(1);
        smileyView.setShow(false);

        // Text changes show or hide the send button; focus changes switch the bar to its editing
        // look.
        commentEdit.addTextChangedListener(this);
        commentEdit.setOnFocusChangeListener(this);

        rewardText = (TextView) findView(R.id.sendreward);
        rewardText.setOnClickListener(this);

        shareTip = findView(R.id.share_tip);

        // The keyboard visibility listener is created a second later on commentEdit's handler;
        // until then onKeyboardShown is not called.
        commentEdit.postDelayed(new InitBugsRunnable(this), 1000);
    }

    public void setStyleContent(String content, boolean isRefreshed) {
        // Content is ignored while styleLayout is null.
        if (styleLayout != null) {
            styleLayout.loadPage(content, isRefreshed);
        }
    }

    public void onShow() {

    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        showSendButton(hasFocus);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Reads commentEdit rather than s. Empty text hides and disables the send button; any text
     * enables and shows it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        int commentSize = commentEdit.getText().toString().length();
        if (commentSize > 0) {
            sendButton.setEnabled(true);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        }
    }

    /**
     * Focuses the input, asks for the keyboard and switches the bar to the editing look.
     */
    public void focusCommentInput() {
        commentEdit.requestFocus();
        AppUtil.showKeyboardIfAccepting(commentEdit);
        showSendButton(true);
    }

    /**
     * Editing look: comment count hidden, send button and smiley toggle shown.
     */
    void showSendButton(boolean show) {
        commentsCountText.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        smileyToggle.setVisibility(View.VISIBLE);
    }

    public void setReadButtonText(String text) {
        readButtonText.setText(text);
    }

    public void setStylePageFlags(boolean empty, boolean end) {
        styleLayout.refresh(empty, end);
    }

    public void refresh() {
        styleLayout.notifyAdapterChanged();
    }

    public void restoreHistory(StyleLayout.HistoryState hs) {
        styleLayout.setHistoryState(hs);
    }

    public void loadStyleWithOptions(String formId, boolean a, boolean b,
                                     boolean c, boolean d) {
        styleLayout.loadPageWithFlags(formId, a, b, c, d);
    }

    public StyleLayout.HistoryState getHistoryState() {
        return styleLayout.captureState();
    }

    public void setDrawablePullover(IDrawablePullover pullover) {
        styleLayout.setDrawablePullover(pullover);
    }

    public void setStyleLayoutListener(StyleLayout.StyleDataListener listener) {
        styleLayout.setStyleListener(listener);
    }

    public void setDataPullover(NetDataLoader loader) {
        styleLayout.setDataPullover(loader);
    }

    public void setStyleClickListener(SuperStyleView.StyleClickListener listener) {
        styleLayout.setOnStyleClickListener(listener);
    }

    @Override
    public void onDestroy() {
        // Each scroll listener is removed from the same view tree it was added to.
        // listScrollListener lives on the second tab's tip view, not on the top bar.
        if (barScrollListener != null && topBar != null) {
            topBar.getViewTreeObserver().removeOnScrollChangedListener(barScrollListener);
            barScrollListener = null;
        }
        if (listScrollListener != null && bottomTabs[1].tipText != null) {
            bottomTabs[1].tipText.getViewTreeObserver().removeOnScrollChangedListener(listScrollListener);
            listScrollListener = null;
        }
        if (bugTracker != null) {
            bugTracker.unregister();
        }
        // Runs last, after all listeners are detached.
        styleLayout.onViewsInflated();
    }

    public StyleLayout getStyleLayout() {
        return styleLayout;
    }

    @Override
    public void onResume() {
        styleLayout.notifyLater();
    }

    @Override
    public void onPause() {
        // Removes only the bar listener and keeps its reference, so a later setTransparentMode
        // call adds the same instance again. onResume does not re-add it, and the list listener
        // stays registered.
        if (barScrollListener != null) {
            topBar.getViewTreeObserver().removeOnScrollChangedListener(barScrollListener);
        }
    }

    public ArrayList<ProtocolData.PortalForm> getForms() {
        // Reads formList from the layout's current response.
        return styleLayout.getResponse().formList;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    public void setTitle(String title) {
        // An empty title is ignored, so the previous title stays.
        if (!StringUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
    }

    /**
     * Installs a right button handled by FirstActionClickListener. The skin manager's drawable and
     * color state list then replace the background and text color given by resource.
     */
    public void setEdgeRightButton(int id) {
        topBar.setUpRightView(0, id, R.drawable.btn_topbar_edge_selector, R.color.btn_topbar_text_selector, new FirstActionClickListener(this));
        topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_topbar_edge_selector"));
        topBar.setUpRightViewTextColor(SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
    }

    public void setSearchButtonVisible(boolean visible) {
        // Passing false does nothing; a button already installed is not removed.
        if (visible) {
            topBar.setUpRightView(0, 0,
                    R.drawable.btn_shop_search_selector, new SecondActionClickListener(this));
            topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("btn_shop_search_selector"));
        }

    }

    public void setShareButtonVisible(boolean visible) { //分享按钮
        // Passing false does nothing; a share button already installed stays.
        if (visible) {
            topBar.setUpRightView(0, 0, R.drawable.share_button_layer_selector, new ThirdActionClickListener(this));
            topBar.setUpRightViewBg(SkinManager.getInstance().getDrawable("share_button_layer_selector"));
        }
    }

    public void setShareTipVisible(boolean visible) {
        if (shareTip != null) {
            shareTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setZanVisible(boolean visible) {
        zanView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTopRightVisible(boolean visible) {
        topBar.setRightVisible(visible);
    }

    public void setSortButton(int type) {
        // Type 0 gives the ascending label and an unselected state; any other value gives the
        // descending label and a selected state. For example, 1 shows sort_des, selected.
        int resId = (type != 0) ? R.string.sort_des : R.string.sort_asc;
        topBar.setUpRightView(R.drawable.sort_state_selector,
                resId, 0,
                R.color.uniform_topbar_righttext_color,
                new FourthActionClickListener(this));
        topBar.setUpRightSelectState(type != 0);
        topBar.setUpRightViewLeftComponentDrawable(
                SkinManager.getInstance().getDrawable("sort_state_selector"));
        // The background is cleared, and the left drawable and text colors come from the current
        // skin.
        topBar.setUpRightViewBg(null);
        topBar.setUpRightViewTextColor(
                SkinManager.getInstance().getColorStateList("btn_topbar_text_selector"));
    }

    public void setCommentText(String commentText) {
        commentEdit.setText(commentText);
    }

    public void setCommentHint(String hint) {
        commentEdit.setHint(hint);
    }

    /**
     * Always hides the keyboard and smiley panel. The rest runs only when the input is already
     * empty. It switches back to the count display, stores the draft's author as the send tag,
     * writes an empty label and the input's empty text into the draft, and restores the default
     * hint.
     */
    public void applyDraft(CommentDraft draft) {
        AppUtil.hideKeyboard(commentEdit);
        hideSmiley();
        if (TextUtils.isEmpty(commentEdit.getText().toString())) {
            sendButton.setVisibility(View.GONE);
            commentsCountText.setVisibility(View.VISIBLE);
            smileyToggle.setVisibility(View.GONE);
            sendButton.setTag(draft.getAuthor());
            draft.setLabel("");
            draft.setContent(commentEdit.getText().toString());
            commentEdit.setText("");
            commentEdit.setHint(R.string.i_have_something_to_say);
        }
    }

    public void hideSmiley() {
        smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
        smileyView.setShow(false);
    }

    public void setCommentsCount(int newCount) {
        // Fills the comments_count format string with newCount.
        commentsCountText.setText(context.getString(R.string.comments_count, newCount));
    }

    public void setSendTag(String tag) {
        sendButton.setTag(tag);
    }

    public void setUpvoteTag(String tag) {
        upvoteView.setTag(tag);
    }

    public void setUpvoteSelected(boolean selected) {
        upvoteView.setSelected(selected);
    }

    /**
     * Enabled puts the content under the top bar with a 0 top margin and pushes the list header
     * down by the navigation bar height. Disabled places the content below the bar and sets the
     * header margin to 0. Either way the left button gets BackPressClickListener. With a 96 px
     * bar, enabled gives margin 0 and header 96; disabled gives margin 96 and header 0.
     */
    public void setTransparentMode(boolean enabled) {
        topBar.postUpdateLayout();
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) styleLayout.getLayoutParams();
        int barHeight = SmartBarUtils.getNavigationBarHeight(context);
        lp.topMargin = enabled ? 0 : barHeight;
        styleLayout.setLayoutParams(lp);
        styleLayout.setDownPullRefreshStyle(enabled ? 11 : 12);
        styleLayout.setHeaderViewMarginTop(enabled ? barHeight : 0);
        if (enabled) {
            topBar.setUpRightView2(SkinManager.getInstance().getDrawable("book_collect_layer_selector"), actionClickListener);
            topBar.setUpLeftBg(SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
        }
        topBar.setUpLeftListener(new BackPressClickListener(this));
        // The list listener is created once and reused on later calls.
        if (enabled && listScrollListener == null) {
            listScrollListener = new CommentScrollListener(this);
        }
        if (enabled) {
            // The bar background is refreshed only when the listener is first created.
            if (barScrollListener == null) {
                topBar.refreshBackground();
                barScrollListener = new BarOpacityListener(this, enabled);
            }
            // Added on every enabled call, including after onPause removed it.
            topBar.getViewTreeObserver().addOnScrollChangedListener(barScrollListener);
            // Registered on the second tab's tip view tree; onDestroy removes it from the same
            // view.
            bottomTabs[1].tipText.getViewTreeObserver().addOnScrollChangedListener(listScrollListener);
        }
    }

    /**
     * Hides the current tab's badge and zeroes its child's newCount, so a later setItem with that
     * child shows no badge.
     */
    final void resetCommentBadge() {
        BottomTab tab = getCurrentTab();
        if (tab != null) {
            tab.tipText.setVisibility(View.GONE);
            Object obj = tab.itemView.getTag();
            if (obj != null && obj instanceof ProtocolData.PortalItem_Style19_Child) {
                ((ProtocolData.PortalItem_Style19_Child) obj).newCount = 0;
            }
        }
    }

    public void setCollectSelected(boolean selected) {
        topBar.setUpRightView2SelectState(selected);
    }

    /**
     * Uses StyleListView's own offset when the list is one, otherwise the view's scrollY, and 0
     * when the layout has no list view.
     */
    final int getScrollOffset() {
        View listView = styleLayout.getListViewAsView();
        if (listView != null) {
            if (listView instanceof StyleListView) {
                return ((StyleListView) listView).getScrollOffset();
            } else {
                return listView.getScrollY();
            }
        } else {
            return 0;
        }
    }

    public void setModelCode(int code) {
        styleLayout.setModelCode(code);
    }

    public void setBottomTabs(ArrayList<ProtocolData.PortalItem_Style19_Child> children) {
        // Tabs are filled in order from children. Tabs past the list size are hidden but keep any
        // earlier tag. For example, 3 children fill and show tabs 0 to 2 and hide tab 3. Children
        // beyond the fourth are ignored.
        int dataSize = children.size();
        int tabSize = bottomTabs.length;
        for (int i = 0; i < tabSize; i++) {
            BottomTab tab = bottomTabs[i];
            if (i < dataSize) {
                tab.setItem(children.get(i));
            }
            tab.itemView.setVisibility(i < dataSize ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleClickListener() {
        // One listener on both the whole bar and its title, so either click scrolls the list to
        // the top.
        View.OnClickListener listener = new ScrollToTopListener(this);
        topBar.setOnClickListener(listener);
        topBar.setUpTitleListener(listener);
    }

    public void setTabRowVisible(boolean visible) {
        firstTabLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onKeyboardShown() {
        // Closes an open smiley panel when the keyboard appears, so the two are never shown
        // together, and restores the toggle icon.
        if (smileyView.isPanelVisible()) {
            smileyToggle.setImageResource(R.drawable.smiley_tip_normal);
            smileyView.setShow(false);
        }
    }

    @Override
    public void onKeyboardHidden() {

    }

    /**
     * Sends a read statistic built from the URL's id, detailtype and dstat params; an empty
     * detailtype becomes DO_TYPE_NONE. Any parse or send error is printed and swallowed, so
     * callers never see it.
     */
    public void handleNdAction(String actionUrl) {
        try {
            NdAction.ActionUrl parser = NdAction.ActionUrl.parse(actionUrl);
            String detailtype = parser.getParam("detailtype");
            String type = parser.getParam("id");
            String dstat = parser.getParam(BookStatUploader.DSTAT_KEY);
            if (TextUtils.isEmpty(detailtype)) {
                detailtype = BookStatUploader.DO_TYPE_NONE;
            }
            BookStatUploader.sendStat(type, BookStatUploader.DO_TYPE_READ,
                    detailtype, dstat, "", "");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setRewardTag(String tag) {
        rewardText.setTag(tag);
    }

    public void hideFensButton() {
        findView(R.id.fensButton).setVisibility(View.GONE);
    }

    public void showFensButton() {
        findView(R.id.fensButton).setVisibility(View.VISIBLE);
    }

    public void setRightButton(String text, View.OnClickListener listener) {
        // Nothing happens while topBar is null.
        if (topBar != null)
            topBar.setUpRightView(null, text, null, R.color.voice_right_color,
                    listener);
    }

    public void setRightButtonVisible(boolean visible) {
        if (topBar != null) {
            topBar.setRightVisible(visible);
        }
    }

    /**
     * Returns the cached tab if there is one. Otherwise it caches the first tab whose tag is a
     * child of type 2, falling back to the second tab when none matches. A call before
     * setBottomTabs therefore caches the second tab for good.
     */
    public BottomTab getCurrentTab() {
        if (selectedTab != null) {
            return selectedTab;
        } else {
            if (bottomTabs != null) {
                for (int i = 0; i < bottomTabs.length; i++) {
                    if (bottomTabs[i].itemView.getTag() != null && bottomTabs[i].itemView.getTag() instanceof ProtocolData.PortalItem_Style19_Child
                            && ((ProtocolData.PortalItem_Style19_Child) bottomTabs[i].itemView.getTag()).type == 2) {
                        selectedTab = bottomTabs[i];
                        break;
                    }
                }
            }
            if (selectedTab == null)
                selectedTab = bottomTabs[1];
            return selectedTab;
        }
    }

    /**
     * Wraps one bottom tab's view together with its icon, name and tip children; only the outer
     * class can create it.
     */
    class BottomTab {
        View itemView;
        ImageView icon;
        TextView nameText;
        TextView tipText;

        private BottomTab() {
        }

        public void setItemView(View tab) {
            icon = (ImageView) tab.findViewById(R.id.icon);
            nameText = (TextView) tab.findViewById(R.id.name);
            tipText = (TextView) tab.findViewById(R.id.tip);
            itemView = tab;
        }

        /**
         * Sets the tag first, then the icon and name by child type. Types other than 0 to 4, 6 and
         * 8 get only the tag. Type 2 also handles the icon state and the new-comment badge.
         */
        public void setItem(ProtocolData.PortalItem_Style19_Child child) {
            itemView.setTag(child);
            switch (child.type) {
                case 0:
                    icon.setImageResource(R.drawable.book_collect);
                    nameText.setText(context.getString(R.string.add_collect));
                    break;
                case 1:
                    icon.setImageResource(R.drawable.tab_book_detail_reward);
                    nameText.setText(context.getString(R.string.label_reward));
                    break;
                case 2:
                    // On the first fill the icon gets state tag 1. Later fills act on
                    // getCurrentTab's icon in the same way as CommentScrollListener. A visible
                    // comment item clears the badge and moves state 0 to the detail_bottom_comment
                    // image. Otherwise state 1 goes back to the tab image with state 0.
                    if (icon.getTag() == null) {
                        icon.setTag(1);
                        icon.setImageResource(R.drawable.tab_book_detail_comment);
                    } else if (styleLayout.isCommentItemVisible()) {
                        if (getCurrentTab().tipText.getVisibility() == View.VISIBLE) {
                            resetCommentBadge();
                        }
                        if (getCurrentTab().icon.getTag() != null && (int) getCurrentTab().icon.getTag() == 0) {
                            getCurrentTab().icon.setImageResource(R.drawable.detail_bottom_comment);
                            getCurrentTab().icon.setTag(1);
                        }
                    } else if (getCurrentTab().icon.getTag() != null && 1 == (int) getCurrentTab().icon.getTag()) {
                        getCurrentTab().icon.setImageResource(R.drawable.tab_book_detail_comment);
                        getCurrentTab().icon.setTag(0);
                    }

                    nameText.setText(context.getString(R.string.label_comment));
                    // newCount as text: 5 shows "5" with the single background, 42 shows "42" with
                    // the wider one, and 150 shows "99+" with the wider one because length is
                    // taken from "150". Zero, a negative count or a parse error hides the badge.
                    String tip = "" + child.newCount;
                    try {
                        if (TextUtils.isEmpty(tip) == false && Integer.valueOf(tip) > 0) {
                            try {
                                if (Integer.valueOf(tip) > 99) {
                                    String newStr = "99+";
                                    tipText.setText(newStr);
                                } else {
                                    tipText.setText(tip);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                tipText.setText(tip);
                            }
                            if (tip.length() > 1) {
                                ViewBackgrounds.setViewBackground(
                                        tipText,
                                        context.getResources().getDrawable(
                                                R.drawable.book_detail_comment_count_bg));
                            } else {
                                ViewBackgrounds.setViewBackground(
                                        tipText,
                                        context.getResources().getDrawable(
                                                R.drawable.book_detail_comment_count_single));
                            }
                            tipText.setVisibility(View.VISIBLE);
                        } else {

                            tipText.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        tipText.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    icon.setImageResource(R.drawable.tab_bottom_gift_selector);
                    nameText.setText(context.getString(R.string.head_id_mon_ticket));
                    break;
                case 4:
                    icon.setImageResource(R.drawable.tab_book_detail_gift);
                    nameText.setText(context.getString(R.string.head_id_mon_ticket));
                    break;
                case 6:
                    icon.setImageResource(R.drawable.tab_book_detail_download);
                    nameText.setText(context.getString(R.string.batch_buy_button_1));
                    // A non-empty tips string appears as a badge with the discount background;
                    // otherwise the badge is hidden.
                    if (!TextUtils.isEmpty(child.tips)) {
                        tipText.setText(child.tips);
                        ViewBackgrounds.setViewBackground(tipText,
                                context.getResources().getDrawable(R.drawable.book_detail_chapter_discount));
                        tipText.setVisibility(View.VISIBLE);
                    } else
                        tipText.setVisibility(View.GONE);
                    break;
                case 8:
                    icon.setImageResource(R.drawable.tab_book_detail_batch_buy);
                    nameText.setText(context.getString(R.string.text_button_pay));
                    break;
            }
        }
    }
}
