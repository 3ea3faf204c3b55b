/*
 * Plays an audio book chapter by chapter and shows its details, reward ranks, comments, sharing,
 * sleep timer and audio-quality choices. onCreate reads the book id and the isXimalaya flag from
 * the intent, builds the views, starts and binds VoiceManagerService, and requests the page info
 * (protocol 111) that applyPageInfo renders. The handlers check the PlayerControl in `player` for
 * null before calling it. bookId is stored without ID_SUFFIX, and the suffix is added back for
 * bookshelf and settings keys. Results from the buy and chapter-list screens come back through
 * onActivityResult, which turns them into view clicks or player calls.
 */
package com.tormelin.realvoice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.ndb.format.html.HtmlFormatter;
import com.tormelin.bookread.text.ChapterRewardDialog;
import com.tormelin.bookread.text.DeatilRewardActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.data.DrawablePullerProvider;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.view.BookCoverLayout;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.dialog.ConfirmDialog;
import com.tormelin.download.url.ProxyManager;
import com.tormelin.mvp.voiceBuy.VoiceBuyActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.os.ViewBackgrounds;
import com.tormelin.realvoice.service.PlayerControl;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.realvoice.service.VoiceServiceConnection;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.skin.SkinManager;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.batchbuy.RechargePopup;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.syreno.imageviewlib.roundimageview.newview.RoundImageView;

import java.io.File;
import java.io.Serializable;

public class RealVoiceActivity extends BaseActivity implements View.OnClickListener {
    public static final int DEFAULT_COUNT = 5;
    /**
     * Suffix that turns a bare book id into the id used by the bookshelf database and
     * VoiceSettings. setBookId strips it and getDBBookId adds it back, so "123" and "123_RL" name
     * the same book.
     */
    public static String ID_SUFFIX = "_RL";
    /**
     * Request code passed to VoiceBuyActivity.start. An OK result with this code reopens the
     * chapter list.
     */
    public static final int REQUEST_BUY = 100;

    public static String KEY_BOOK_ID = "realvoicebookid";
    public static String KEY_CHAPTER_INDEX = "chapterIndex";
    public static String KEY_BOOK_NAME = "bookname";
    public static String KEY_BOOK_COVER = "bookcover";
    public static String KEY_AUTHOR = "author";

    /**
     * Extra key for the isXimalaya flag, read from the intent and copied into the service bundle.
     */
    public static String KEY_XIMALAYA = "ximalaya";
    /**
     * Boolean extra in the chapter-list result. When true, the result goes to the buy screen
     * instead of opening a chapter.
     */
    public static final String CONTENT_BUY_KEY = "content_2_buy";
    public static String KEY_FROM_ID = "from_id";
    /**
     * Request code for the chapter list. An OK result carries the picked chapter under
     * "selectChapter".
     */
    public static final int REQUEST_SELECT_CHAPTER = 313179084;
    /**
     * Overlay holding the four quality options. applyQuality, a tap on the overlay and the back
     * key each hide it.
     */
    View qualityChoiceView;

    private NavigationBar navigationBar;
    View mainBg;
    private ProgressBar loadingBar;
    View goText;
    private View clockView;
    private View rewardView;

    private ImageView bookCover;
    TextView bookName;
    TextView bookAuthor;
    TextView bookAnchor;
    TextView bookCoin;
    TextView bookStatus;
    TextView bookDesc;
    TextView chapterName;

    TextView currentPosition;
    TextView totalPosition;
    private TextView voicePrevView;
    private TextView startView;
    private TextView voiceNextView;

    TextView clockText;
    SeekBar voiceSeek;
    private ImageView contentView;

    private View rankGroup;
    private View downloadView;
   private View shareView;
    private View commentView;
    private View commentNumView;
    private String shareLink;
    private String commentLink;

    private View otherReadWayView;
    private LinearLayout otherWayGroup;

    /**
     * Milliseconds passed with each view id to AppUtil.hasDelegateFlags at the top of onClick. A
     * tap that this check rejects is dropped.
     */
    private final int clickInterval = 1000;

    /**
     * Index shared by qualityViews, qualityDrawables and qualityLabels, loaded from VoiceSettings
     * in initViews.
     */
    int currentQuality = 0;

    /**
     * Ordered lq, hq, sq, auto to match qualityViews and qualityLabels. The three arrays must keep
     * four entries in the same order because one index serves all of them.
     */
    private int[] qualityDrawables = new int[] {
            R.drawable.voice_type_lq,
            R.drawable.voice_type_hq,
            R.drawable.voice_type_sq,
            R.drawable.voice_type_au
    };

   TextView[] qualityViews = new TextView[4];
   /**
    * Six timer slots filled in initViews. R.array.voice_clock_items must not have more than six
    * entries, because initViews indexes this array by that resource's length.
    */
   TextView[] clockViews = new TextView[6];

    private int[] qualityLabels = new int[] {
            R.string.voice_quality_item_lq,
            R.string.voice_quality_item_hq,
            R.string.voice_quality_item_sq,
            R.string.voice_quality_item_auto
    };

    /**
     * Held without ID_SUFFIX once setBookId has run. It stays empty when the intent carries no id,
     * and then loadChapterInfo sends no request.
     */
    String bookId = "";

    /**
     * When true, the menu button and op_layout are hidden, the standalone tv_reward is shown, and
     * the reward dialog opens with type 2 instead of 1.
     */
    boolean isXimalaya = false;

    IDrawablePullover imagePuller;

    Dialog noWifiDialog;
    /**
     * Callback of the no-Wi-Fi dialog now showing. onActivityResult replays its second button for
     * request 313179085 and clears it afterwards.
     */
    VoiceDialogs.DialogCallback noWifiDialogHelper;
    Dialog dialog;

    /**
     * Set in applyPageInfo when the response's HasUpdateRemind equals 1.
     */
    boolean hasUpdateRemind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.realvoice);
        this.imagePuller = DrawablePullerProvider.getInstance();
        this.playState = null;
        // handleIntent must run before initViews, since initViews reads isXimalaya to choose
        // between the two layouts.
        handleIntent(getIntent());
        initViews();
        initQualityLabels();

        // 启动播放服务
        Bundle bundle = buildServiceBundle();

        showWaiting(0);
        Analytics.trackEventValue(this, "970001", "有声_本地");
        // 绑定服务
        serviceConnection = new RealVoiceServiceConnection(this);
        // The bind result is kept so that unbindPlayerService only unbinds after a bind that
        // succeeded.
        serviceBound = ServiceHelper.getInstance().bindService(this, VoiceManagerService.class,
                bundle,
                serviceConnection,
                Context.BIND_AUTO_CREATE,
                true);

        // Needs the bookId set by handleIntent. With an empty id no page info is requested.
        this.loadChapterInfo();
    }

    @NonNull
    private Bundle buildServiceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_BOOK_ID, bookId);
        bundle.putBoolean(KEY_XIMALAYA, isXimalaya);
        bundle.putString(KEY_FROM_ID, getIntent().getStringExtra(KEY_FROM_ID));
        Intent intent = new Intent(this, VoiceManagerService.class);
        intent.putExtras(bundle);
        startService(intent);// 启动服务
        return bundle;
    }

    /**
     * Sends protocol 3013 with the stored bookId. No callback is passed, so nothing in this class
     * reads the response.
     */
    final void requestBookStatus() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", this.bookId);

        String url = netWriter.url(3013);
        NetDataLoader netDataLoader = new NetDataLoader();
        netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 3013, url,
                ProtocolData.BaseResponse.class,
                null, null, null, true);
    }

    /**
     * 处理intent
     *
     * @param intent
     */

    private void handleIntent(Intent intent) {
        // Each key is applied only when present, so an intent without it keeps the earlier value.
        // This matters for onNewIntent.
        Bundle bundle = intent.getExtras();

        if (bundle != null && bundle.containsKey(KEY_BOOK_ID)) {
            this.bookId = intent.getStringExtra(KEY_BOOK_ID);
            // The raw extra is stored first, then setBookId strips ID_SUFFIX, turning "123_RL"
            // into "123". An empty extra stays as it is.
            setBookId(bookId);
        }
        if (bundle != null && bundle.containsKey(KEY_XIMALAYA)) {
            this.isXimalaya = intent.getBooleanExtra(KEY_XIMALAYA, false);
        }
        // Reset on every intent, so the dialog flag follows the most recent book type.
        VoiceDialogs.freeMobileDataEnabled = isXimalaya;
    }

    /**
     * One reward-rank slot: a circular avatar with a 1px white border, next to a medal background.
     */
    static class RankViewHolder {
        RoundImageView headView;

        View rankView;

        IDrawablePullover imagePuller;

        View itemView;

        public RankViewHolder(View view) {
            this.imagePuller = DrawablePullerProvider.getInstance();

            headView = (RoundImageView) view.findViewById(R.id.img_head);
            headView.setCircle(true);
            headView.setBorderWidth(1);
            headView.setBorderColor(headView.getContext().getResources().getColor(R.color.white));

            rankView = view.findViewById(R.id.rank);

            itemView = view;
        }

        /**
         * Ranks 1 and 2 get their own medal drawables. Any other value, including 0 or 4, gets the
         * rank-3 drawable.
         */
        public void bindRank(String url, int rank) {
            imagePuller.pullForImageView(url, R.drawable.default_avatar, headView);
            if(1 == rank){
                rankView.setBackgroundResource(R.drawable.voice_rank_1);
            }else if(2 == rank){
                rankView.setBackgroundResource(R.drawable.voice_rank_2);
            }else{
                rankView.setBackgroundResource(R.drawable.voice_rank_3);
            }
        }
    }

    /**
     * Menu popup opened from the navigation bar's right button. It offers an update-remind toggle
     * and a free-mobile-data entry.
     */
    static class VoiceMenuPopup extends PopupWindow {

        String bookIds;
        boolean selected;
        View freeMobileDataView;

        public VoiceMenuPopup(Context context, String bookIds, boolean selected) {
            super(context);
            // The ids are kept without ID_SUFFIX because toggleUpdate sends them to the server.
            // The argument must not be null, since replace is called on it directly.
            this.bookIds = bookIds.replace(ID_SUFFIX, "");
            this.selected = selected;
            LayoutInflater inflater = LayoutInflater.from(context);
            View contentView = inflater.inflate(R.layout.voice_menu_layout, null);
            setContentView(contentView);
            this.setFocusable(true);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体动画效果
            this.setAnimationStyle(R.style.popwin_bottom_anim);
            // A non-null background together with outside-touchable lets a tap outside the popup
            // dismiss it on older Android versions.
            this.setBackgroundDrawable(new BitmapDrawable());
            this.setOutsideTouchable(true);
            View view = contentView.findViewById(R.id.update);
            view.setOnClickListener(new PopupClickListener(this));

            // The update item shows the state passed in, which toggleUpdate also reads to decide
            // what to request.
            view.setSelected(selected);

            freeMobileDataView = contentView.findViewById(R.id.free_mobile_data);
            freeMobileDataView.setOnClickListener(new ProxyViewClickListener(this));

            refreshFreeMobileData();
        }

        public void toggleUpdate(View view) {
            // Requests the opposite of the current state: selected true sends StateType 0, false
            // sends 1. This method does not change `selected`. UpdateCallback gets the clicked
            // view to show the outcome.
            int stateType = selected ? 0 : 1;

            NetWriter netWriter = new NetWriter();
            netWriter.append("BookIDS", this.bookIds);
            netWriter.append("StateType", stateType);
            String url = netWriter.url(70006);
            NetDataLoader netDataLoader = new NetDataLoader();
            netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 70006, url,
                    ProtocolData.BaseResponse.class, null, null,
                    new UpdateCallback(this, view),
                    true);
        }

        public void refreshFreeMobileData() {
            // Shown only while ProxyManager reports the network available, and marked selected
            // while its order is active. The constructor calls this, and it can be called again to
            // refresh the item.
            int visibility = ProxyManager.getInstance().isNetworkAvailable() ? View.VISIBLE : View.GONE;

            this.freeMobileDataView.setVisibility(visibility);
            this.freeMobileDataView.setSelected(ProxyManager.getInstance().isOrderActive());
        }
    }

    /**
     * 初始化音质标签
     */
    public void initQualityLabels() {
        // Must run after initViews has filled qualityViews, as onCreate does, or setText fails on
        // a null slot.
        for (int i = 0; i < qualityViews.length; i++) {
            qualityViews[i].setText(getString(qualityLabels[i]));
        }
    }

    /**
     * q must be 0 to 3 because it indexes qualityDrawables. The choice is shown as the
     * navigation-bar icon, the chooser is hidden, and the value is saved through VoiceSettings.
     */
    public void applyQuality(int q) {
        int drawableId = qualityDrawables[q];
        navigationBar.setUpRightViewBg(getResources().getDrawable(drawableId));
        qualityChoiceView.setVisibility(View.GONE);
        VoiceSettings.setVoiceQuality(q);
    }

    /**
     * A null or empty text leaves the view's current text in place.
     */
    void setTextIfNotEmpty(TextView view, String text) {
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
        }
    }

    @Override
    public boolean onFlingExitExcute() {
        return false;
    }

    /**
     * These listeners are built with the activity during construction, before onCreate, and are
     * only attached to views in initViews.
     */
    private View.OnClickListener qualityClickListener = new VoiceQualityClickListener(this);
    private View.OnClickListener clockClickListener = new VoiceRateClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener(this);

    public void initViews() {
        currentQuality = VoiceSettings.getVoiceQuality(); // 音质

        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setUpLeftBg(
                SkinManager.getInstance().getDrawable("btn_topbar_back_layer_selector"));
        navigationBar.setBarOpaque( 0, true);

        // Only non-isXimalaya books get the menu button and its popup.
        if (!isXimalaya) {
            navigationBar.setUpRightViewBg(getResources().getDrawable(R.drawable.voice_menu_selector));
            navigationBar.setUpRightListener(new PopupOpenListener(this));
        }

        qualityChoiceView = findViewById(R.id.choice_quality_view);
        qualityChoiceView.setOnClickListener(this);
        clockView = findViewById(R.id.clock_view);
        clockView.setOnClickListener(this);

        mainBg = findViewById(R.id.main_bg);
        goText = findViewById(R.id.go_text);

        loadingBar = (ProgressBar) findViewById(R.id.loading);

        bookCover = (ImageView) findViewById(R.id.book_cover);
        bookCover.setOnClickListener(this);

        voiceSeek = (SeekBar) findViewById(R.id.voice_seek);
        voiceSeek.setOnSeekBarChangeListener(seekListener);

        bookName = (TextView) findViewById(R.id.book_name);
        bookAuthor = (TextView) findViewById(R.id.book_author);
        bookAnchor = (TextView) findViewById(R.id.book_anchor);
        bookCoin = (TextView) findViewById(R.id.book_coin);

        bookStatus = (TextView) findViewById(R.id.book_statu);
        bookDesc = (TextView) findViewById(R.id.book_desc);
        chapterName = (TextView) findViewById(R.id.chapter_name);

        currentPosition = (TextView) findViewById(R.id.current_position);
        totalPosition = (TextView) findViewById(R.id.total_position);
        contentView = (ImageView) findViewById(R.id.content);



        voicePrevView = (TextView) findViewById(R.id.voice_pre);
        startView = (TextView) findViewById(R.id.start);
        voiceNextView = (TextView) findViewById(R.id.voice_next);
        clockText = (TextView) findViewById(R.id.clock);

        clockText.setOnClickListener(this);
        startView.setOnClickListener(this);
        voiceNextView.setOnClickListener(this);
        voicePrevView.setOnClickListener(this);

        qualityViews[0] = (TextView) findViewById(R.id.voice_lq);
        qualityViews[1] = (TextView) findViewById(R.id.voice_hq);
        qualityViews[2] = (TextView) findViewById(R.id.voice_sq);
        qualityViews[3] = (TextView) findViewById(R.id.voice_auto);

        for (int i = 0; i < qualityViews.length; i++) {
            qualityViews[i].setOnClickListener(qualityClickListener);
        }

        this.currentQuality = VoiceSettings.getVoiceQuality();
        // currentQuality must be 0 to 3, or indexing qualityViews throws.
        qualityViews[currentQuality].setSelected(true);

        clockViews[0] = (TextView) findViewById(R.id.clock_10);
        clockViews[1] = (TextView) findViewById(R.id.clock_20);
        clockViews[2] = (TextView) findViewById(R.id.clock_30);
        clockViews[3] = (TextView) findViewById(R.id.clock_40);
        clockViews[4] = (TextView) findViewById(R.id.clock_60);
        clockViews[5] = (TextView) findViewById(R.id.clock_close);

        rankGroup = findViewById(R.id.rank_group);

        // The loop runs over the resource's entries, not over clockViews. Fewer than six entries
        // leave the remaining slots with no title and no listener.
        String[] clocks = getResources().getStringArray(R.array.voice_clock_items);
        for (int i = 0; i < clocks.length; i++) {
            clockViews[i].setText(clocks[i]);
            clockViews[i].setOnClickListener(clockClickListener);
        }

        contentView.setOnClickListener(new CategoryClickListener(this));
        rewardView = findViewById(R.id.reward);
        rewardView.setOnClickListener(this);
        downloadView = findViewById(R.id.download);
        shareView = findViewById(R.id.share);
        commentView = findViewById(R.id.comment);
        commentNumView = findViewById(R.id.comment_num);
        commentView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        downloadView.setOnClickListener(this);
        rankGroup.setOnClickListener(this);
        findViewById(R.id.tv_reward).setOnClickListener(this);

        // The two layouts exclude each other: isXimalaya shows only tv_reward, otherwise only
        // op_layout.
        if (isXimalaya) {
            findViewById(R.id.tv_reward).setVisibility(View.VISIBLE);
            findViewById(R.id.op_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_reward).setVisibility(View.GONE);
            findViewById(R.id.op_layout).setVisibility(View.VISIBLE);
        }

        // Slots for the top three reward ranks. applyPageInfo binds them in list order.
        rankViews = new RankViewHolder[3];
        rankViews[0] = new RankViewHolder(findViewById(R.id.rank_1));
        rankViews[1] = new RankViewHolder(findViewById(R.id.rank_2));
        rankViews[2] = new RankViewHolder(findViewById(R.id.rank_3));

        if (AppConfig.debugLogEnabled) {
        }

        otherReadWayView = find(R.id.other_read_way);
        otherWayGroup = (LinearLayout) find(R.id.other_way_group);
    }

    public void hideClockMenu() {
        this.clockView.setVisibility(View.GONE);
    }

    public void showClockMenu() {
        this.clockView.setVisibility(View.VISIBLE);
    }

    /**
     * Formats seconds as mm:ss, dropping whole hours through % 3600. For example, 3725 leaves 125,
     * which gives minute 2 and second 5, so the result is "02:05".
     */
    public String getTimeStringFromSecond(int time) {
        StringBuffer sb = new StringBuffer();
        int minute = (time % 3600) / 60;
        sb.append(minute < 10 ? "0" + minute + ":" : minute + ":");
        int second = (time % 3600) % 60;
        sb.append(second < 10 ? "0" + second : second + "");
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // A false result from the interval check drops the tap before any action runs.
        if (!AppUtil.hasDelegateFlags(v.getId(), clickInterval)) {
            return;
        }

        File localFile = null;

        switch (v.getId()) {
            case R.id.book_cover:
                // The cover acts only when goText carries a String tag, which is passed to
                // executeNdAction.
                if (goText.getTag() != null) {
                    executeNdAction((String) goText.getTag());
                }
                break;
            case R.id.clock:
                showClockMenu();
                break;
            case R.id.voice_pre:
                if (this.player != null) {
                    this.player.playPrevious();
                }
                break;
            case R.id.start:
                // While a no-Wi-Fi prompt shows (the player's own, before it plays a chapter), a tap
                // asks no second one.
                if (this.player != null && (noWifiDialog == null || !noWifiDialog.isShowing())) {
                    try {
                        String bookTitle = player.getCurrentUrl();
                        // Looks up the cached local file for the current URL. Any exception leaves
                        // localFile null, so a failed lookup counts the same as a missing file.
                        String deleteLocalPath = new VideoCachePathResolver(this).getLocalPath(bookTitle);
                        localFile = new File(deleteLocalPath);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    boolean localExist = (localFile != null && localFile.exists());

                    // The prompt appears only when the player is idle,
                    // VoiceSettings.isNetworkVoiceAllowed returns true for the suffixed id, no
                    // local file exists, and the proxy is off. In every other case the tap toggles
                    // playback directly.
                    if (!player.isPlaying() && VoiceSettings.isNetworkVoiceAllowed(bookId + ID_SUFFIX) && !localExist && !ProxyManager.getInstance().isEnabled()) {
                        noWifiDialog = VoiceDialogs.showWifiDialog(this,
                                R.string.voice_no_wifi_listener,
                                R.string.cancel,
                                R.string.continue_listener,
                                noWifiDialogHelper = new RealVoiceWifiCallback(this),
                                null,
                                bookId + ID_SUFFIX);
                    } else {
                        playOrResume();
                    }
                }
                break;
            case R.id.voice_next:
                if (this.player != null) {
                    this.player.playNext();
                }
                break;
            case R.id.reward:
            case R.id.tv_reward:
                // Dialog type 2 for isXimalaya books, 1 for the others.
                new ChapterRewardDialog(this, bookId, isXimalaya ? 2 : 1)
                        .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.download:
                if (player != null) {
                    // The buy screen receives the bare id and the value from
                    // player.getChapterIndex().
                    VoiceBuyActivity.start(this, REQUEST_BUY, bookId.replace(ID_SUFFIX, ""), player.getChapterIndex(), getIntent().getStringExtra(KEY_FROM_ID));
                }
                break;
            case R.id.share:
                if (player == null) {
                    break;
                }
                String shareHead = getResources().getString(R.string.changdu_share);
                String shareTail = getResources().getString(R.string.app_name);
                // The share text is kept to a budget of 130 characters minus the head and tail.
                // With a 4-character head and tail, limitDest is 122, so a 200-character
                // description keeps its first 122 characters plus "···@" and the tail. A shorter
                // description is used whole and ends with "。@" and the tail.
                int limitDest = 130 - (shareHead.length() + shareTail.length());
                String content = HtmlFormatter.format(player.getBookInfo().desc).toString();
                String shareContent = (content.length() > limitDest ?
                        shareHead + content.substring(0, limitDest) + "\u00b7\u00b7\u00b7@" + shareTail :
                        shareHead + content + "\u3002@" + shareTail);
                ShareCallback shareCallback = new ShareCallback(this);
                ShareDownUpActivity.setShareContent(player.getBookInfo().bookName, shareContent,player.getBookInfo().cover, shareLink);
                ShareDownUpActivity.startShare(this, shareCallback);
                break;
            case R.id.comment:
                // The link runs only when one was received, but the count badge is hidden on every
                // tap.
                if (!TextUtils.isEmpty(commentLink)) {
                    executeNdAction(commentLink);
                }
                if (null != commentNumView) {
                    commentNumView.setVisibility(View.GONE);
                }
                break;
            // A tap on the overlay background closes the timer menu, and the next case does the
            // same for the quality chooser.
            case R.id.clock_view:
                hideClockMenu();
                break;
            case R.id.choice_quality_view:
                qualityChoiceView.setVisibility(View.GONE);
                break;
            case R.id.rank_group:
                // The link is the tag that applyPageInfo stored from RewardRankLink.
                String link = (String) rankGroup.getTag();
                if (!StringUtils.isEmpty(link)) {
                    executeNdAction(link);
                }
                break;
        }
    }

    /**
     * Last state applied by setPlayState. It is null after onCreate, so the first real state is
     * always applied.
     */
    PlayState playState;

    /**
     * 开始/暂停播放 控制
     */
    final void playOrResume() {
        // togglePlay both starts and pauses. Without a connected player the call does nothing.
        if (this.player != null) {
            this.player.togglePlay();
        }
    }

    /**
     * Looked up lazily in finish when still null.
     */
    BookshelfDb.BookItem bookShelfItem;

    PlayerControl player;

    VoiceServiceConnection serviceConnection;

    private boolean serviceBound;

    /**
     * Cleared in onDestroy after the service is unbound.
     */
    PlayerControl.PlayerCallback playerListener = new PlaybackListener(this);

    @Override
    protected void onDestroy() {
        // Unbinding first also detaches the player's listener, so no callbacks reach this
        // finishing activity.
        this.unbindPlayerService();

        // A player that is still playing is left running, so playback can go on after the screen
        // closes.
        if (player != null && !player.isPlaying()) {
            player.exit();
        }

        playerListener = null;
        super.onDestroy();
    }

    /**
     * 设置上一个/下一个状态
     *
     * @param hasPre
     * @param hasNext
     */
    void updateNavButtons(boolean hasPre, boolean hasNext) {
        // 设置上/下一章
        if (hasPre) {
            // Each flag is passed straight to setViewsEnabled, whose handling of it decides both
            // the enabled state and the alpha.
            setViewsEnabled(true, voicePrevView);
        } else {
            setViewsEnabled(false, voicePrevView);
        }

        if (hasNext) {
            setViewsEnabled(true, voiceNextView);
        } else {
            setViewsEnabled(false, voiceNextView);
        }
    }

    /**
     * For each view, enable true calls setEnabled(false) and sets the background alpha to 125.
     * Enable false calls setEnabled(true) and sets alpha 255. Every view passed in must have a
     * background, because getBackground is used without a null check.
     */
    public void setViewsEnabled(boolean enable, View... views) {
        for (View view : views) {
            Drawable background = view.getBackground();
            view.setEnabled(!enable);
            if (enable) {
                background.setAlpha(125);
            } else {
                background.setAlpha(255);
            }
        }
    }

    /**
     * 设置播放按钮的UI状态
     *
     * @param state
     */

    void setPlayState(PlayState state) {
        // Repeating the current state returns early, so repeated callbacks do not reset
        // backgrounds.
        if (state == this.playState) {
            return;
        }

        this.playState = state;

        if (startView != null) {
            View v = startView;
            // loadding matches neither case, so the button keeps its last icon while it is hidden.
            switch (this.playState) {
                case start:
                    v.setBackgroundResource(R.drawable.voice_start_selector);
                    break;
                case pause:
                    v.setBackgroundResource(R.drawable.voice_pause_selector);
                    break;
                default:
                    break;
            }

            // loadding swaps the play button for the progress bar. Any other state shows the
            // button again.
            if (this.playState == PlayState.loadding) {
                startView.setVisibility(View.GONE);
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
                startView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void unbindPlayerService() {
        if (serviceBound) {
            if (this.player != null) {
                // The listener is removed before unbinding so the service stops calling into this
                // activity.
                this.player.setListener(null);
            }
            ServiceHelper.getInstance().unbindService(getApplicationContext(), VoiceManagerService.class,
                    serviceConnection,
                    false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 313179085 is handled for every result code. OK replays the saved dialog's second
        // button, and the helper is cleared either way.
        if (requestCode == 313179085) {
            if (resultCode == Activity.RESULT_OK) {
                if (noWifiDialogHelper != null) {
                    noWifiDialogHelper.onButton2(noWifiDialog);
                }
            }
            noWifiDialogHelper = null;
        } else if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_BUY:
                    // A buy result reopens the chapter list by clicking contentView, whose
                    // CategoryClickListener does the work. The fallback launches
                    // VoiceBookCategoryActivity directly.
                    if (contentView != null) {
                        contentView.performClick();
                    } else if (player != null)
                    VoiceBookCategoryActivity.launch(this, bookId, player.getChapterIndex(), player.getBookInfo().bookName, player.getBookInfo().cover, isXimalaya);
                    break;
                case REQUEST_SELECT_CHAPTER:
                    // For this request the result intent must be non-null, since data is read
                    // without a check.
                    Serializable ser = data.getSerializableExtra("selectChapter");
                    boolean isbuy = data.getBooleanExtra(CONTENT_BUY_KEY, false);
                    // A buy request takes precedence over any chapter in the same result.
                    if ( isbuy ) {
                        // Clicking downloadView goes through the normal download case in onClick,
                        // which opens the buy screen.
                        if (downloadView != null) {
                            downloadView.performClick();
                        } else if (player != null)
                            VoiceBuyActivity.start(this, REQUEST_BUY, bookId.replace(ID_SUFFIX, ""), player.getChapterIndex(), getIntent().getStringExtra(KEY_FROM_ID));
                    } else if (ser instanceof ProtocolData.Response_1009_PandaChapterInfoForBinary) {
                        ProtocolData.Response_1009_PandaChapterInfoForBinary chapterInfo = (ProtocolData.Response_1009_PandaChapterInfoForBinary) ser;
                        try {
                            if (this.player == null) {
                                break;
                            }
                            // The chapter index arrives as a string that may hold spaces and is
                            // parsed here. A value that is not a number throws, and the catch below
                            // logs the error and drops the selection.
                            if (this.player.getChapterIndex() != Integer.valueOf(chapterInfo.index.trim())) {
                                player.openChapter(chapterInfo);
                            } else {
                                player.togglePlay();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    }

    public void showChapterReward(View view) {
        // Nothing opens for an empty id or the id "0".
        if (TextUtils.isEmpty(bookId) || "0".equals(bookId)) {
            return;
        }

        Intent intent = new Intent(this, DeatilRewardActivity.class);
        intent.putExtra("bookId", bookId);
        // The clicked view decides the extra: reward adds "is_voice" true, and tv_reward adds
        // "type" 1.
        if (view.getId() == R.id.reward) {
            intent.putExtra("is_voice", true);
        } else if (view.getId() == R.id.tv_reward) {
            intent.putExtra("type", 1);
        }
        startActivity(intent);

    }


    public void showNotEnoughMoney(String amount) {
        // Builds a failed ResultMessage carrying the user's money, gift money and the required
        // amount for the recharge popup. amount must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        ResultMessage notEnough = new ResultMessage(-12, "10011", mContext.getString(R.string.money_not_enough));
        notEnough.count = UserSessionManager.getCurrentSession().getMoney();
        notEnough.type = UserSessionManager.getCurrentSession().getGiftMoney();
        notEnough.amount = Integer.valueOf(amount);
        notEnough.success = false;

        RechargePopup.getInstance().showRechargePopup(this, DrawablePullerProvider.getInstance(), notEnough, new IntentLauncher(this), true);
    }

    @Override
    public void finish() {
        // finish is overridden. A book already on the shelf gets its order time updated and closes
        // at once. Otherwise a ConfirmDialog asks about adding it, and ButtonCallback decides what
        // follows.
        if (bookShelfItem == null) {
            // The shelf stores the suffixed id, so the lookup uses bookId plus ID_SUFFIX.
            bookShelfItem = BookshelfDb.getBook(bookId + ID_SUFFIX, isXimalaya);
        }

        if (bookShelfItem != null) {
            if (bookShelfItem != null) {
                BookshelfDb.updateOrder(System.currentTimeMillis(), this.getDBBookId(), bookShelfItem.path);
            }

            AppUtil.addFlag(AppUtil.ShelfType.BookShelf);
            this.finishActivityDirect();
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog(
                this, R.string.hite_humoral,
                R.string.hint_exit_bookshelf_tip, R.string.cancel,
                R.string.join_the_bookshelf);
        confirmDialog.show();
        confirmDialog.setListener(new ButtonCallback(this));
    }

    public void finishActivityDirect() {
        // Calls the platform finish directly, skipping the shelf check in finish.
        // finishActivityExit does the same.
        super.finish();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (null != player) {
            // Tells the player the screen is hidden. Before the player is connected this does
            // nothing, and the same holds for onStart.
            player.onBackground();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (null != player) {
            player.onForeground();
        }
    }

    /**
     * 设置书的id
     *
     * @param bookId
     */
    public void setBookId(String bookId) {
        if (!TextUtils.isEmpty(bookId)) {
            // replaceAll treats ID_SUFFIX as a regular expression. "_RL" has no special
            // characters, so it matches literally. A null or empty argument leaves bookId
            // unchanged.
            this.bookId = bookId.replaceAll(ID_SUFFIX, "");
        }
    }

    /**
     * 获取转换前的bookId
     *
     * @return
     */
    public String getDBBookId() {
        // Reattaches the suffix, so "123" becomes "123_RL".
        return this.bookId + ID_SUFFIX;
    }

    @Override
    public void onBackPressed() {
        //关闭选择音质view
        if (qualityChoiceView.getVisibility() == View.VISIBLE) {
            qualityChoiceView.setVisibility(View.GONE);
            return;
        }

        //关闭选择定时播放时间view
        if (clockView.getVisibility() == View.VISIBLE) {
            clockView.setVisibility(View.GONE);
            return;
        }

        // Only when neither overlay is open does back fall through to the normal handling.
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // bookId and isXimalaya are refreshed, but the views are not rebuilt. The player also
        // receives the intent.
        handleIntent(intent);
        if (player != null) {
            player.onIntent(intent);
        }
    }

    public void finishActivityExit() {
        super.finish();
    }

    RankViewHolder[] rankViews;

    /**
     * A null response changes nothing on screen.
     */
    public void applyPageInfo(ProtocolData.Response_111 response) {
        // 排行榜
        if (response != null) {
            if (response.RwardRankInfo != null && !response.RwardRankInfo.isEmpty()) {
                rankGroup.setVisibility(View.VISIBLE);
                rankGroup.setTag(response.RewardRankLink);

                // Binds up to three entries. With two entries, slots 0 and 1 get ranks 1 and 2.
                // Slots past the list size are not hidden here.
                if (response.RwardRankInfo.size() > 0) {
                    rankViews[0].itemView.setVisibility(View.VISIBLE);

                    rankViews[0].bindRank(response.RwardRankInfo.get(0).HeadImg, 1);
                }
                if (response.RwardRankInfo.size() > 1) {
                    rankViews[1].itemView.setVisibility(View.VISIBLE);

                    rankViews[1].bindRank(response.RwardRankInfo.get(1).HeadImg, 2);
                }
                if (response.RwardRankInfo.size() > 2) {
                    rankViews[2].itemView.setVisibility(View.VISIBLE);

                    rankViews[2].bindRank(response.RwardRankInfo.get(2).HeadImg, 3);
                }
            } else {
                rankGroup.setVisibility(View.GONE);
            }

            hasUpdateRemind = response.HasUpdateRemind == 1;

            if (!TextUtils.isEmpty(response.CommentNum)) {
                TextView textView = (TextView) findViewById(R.id.comment_num);
                textView.setText(response.CommentNum);
                // A one-character count such as "7" gets the single badge background. Longer
                // counts such as "12" get the wider one.
                if (response.CommentNum.length() > 1) {
                    ViewBackgrounds.setBackground(textView, mContext.getResources().getDrawable(R.drawable.book_detail_comment_count_bg));
                } else {
                    ViewBackgrounds.setBackground(textView, mContext.getResources().getDrawable(R.drawable.book_detail_comment_count_single));
                }
            }

            this.shareLink = response.ShareLink;
            this.commentLink = response.CommentLink;

            // A non-empty list replaces any icons shown before. A null or empty list leaves the
            // section as it was.
            if (response.jumpIcons != null && response.jumpIcons.size() > 0) {
                otherReadWayView.setVisibility(View.VISIBLE);
                otherWayGroup.removeAllViews();
                for (ProtocolData.Response_111_JumpIcon jumpIcon : response.jumpIcons) {
                    otherWayGroup.addView(createJumpIcon(jumpIcon));
                }
            }
        }
    }

    /**
     * Each icon is 55 by 25 dp with 10 dp of right padding. Its link is stored in the tag, where
     * ActionClickListener reads it.
     */
    private View createJumpIcon(ProtocolData.Response_111_JumpIcon jumpIcon) {
        ImageView imageView = new ImageView(this);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                AppUtil.dpToPxDensity(55f), AppUtil.dpToPxDensity(25f));
        imageView.setLayoutParams(layoutParams);
        imagePuller.pullForImageView(jumpIcon.icon, imageView);
        imageView.setPadding(0, 0, AppUtil.dpToPxDensity(10f), 0);
        imageView.setTag(jumpIcon.link);
        imageView.setOnClickListener(new ActionClickListener(this));
        return imageView;
    }

    public void loadCover(String url) {
        // The cover URL is first loaded as the view background, with a default image. The selector
        // overlay is added only when goText has a tag, which matches the tap check in onClick.
        imagePuller.pullForViewBg(url, R.drawable.default_detail_book_bg, 0, 0, 0, bookCover);
        if (goText.getTag() != null) {
            bookCover.setImageResource(R.drawable.voice_book_cover_selector);
        }

        // The same URL is loaded again as a drawable through CoverCropProcessor, and the result
        // goes to CoverDrawableCallback.
        imagePuller.pullDrawable(this,
                url,
                BookCoverLayout.CoverStyle.getResId(BookCoverLayout.CoverStyle.DEFAULT), null,
                new CoverCropProcessor(this), new CoverDrawableCallback(this));
    }

    /**
     * 加载说书信息
     */
    public void loadChapterInfo() {
        NetDataLoader netDataLoader = new NetDataLoader();

        // The request always uses the bare id. An empty id sends nothing.
        String tmpId = bookId.replace(ID_SUFFIX, "");
        if (!TextUtils.isEmpty(tmpId)) {
            NetWriter netWriter = new NetWriter();
            netWriter.append("BookId", tmpId);
            String url = netWriter.url(111);
            netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 111, url, ProtocolData.Response_111.class,
                    null, null, new ResponseCallback(this),
                    true);
        }
    }

    VoiceMenuPopup voiceMenu;

    /**
     * loadding hides the play button and shows the progress bar, as set in setPlayState.
     */
    public enum PlayState {
        start,
        pause,
        loadding
    }

}
