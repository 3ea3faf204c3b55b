/*
 * Plays chapter audio for one book at a time as a bound Android service, and tracks the chapter
 * list, the current chapter and the saved listening progress. Intents arriving through onStart or
 * the binder's onIntent choose the book; handleIntent reads saved progress from the history
 * database and requests a page of chapters, whose response is handled by the listener objects
 * built in the constructor. ServiceBinder is the control surface for the UI (play/pause,
 * next/previous, seek, quality, sleep timer), and it drives the shared player through the
 * service's methods. These paths share bookId, chapterIndex, prepared, chapterInfo, chapters and
 * listener. onCreate must run before the binder is used, because it creates the player,
 * notification and request loader; onDestroy unregisters the receivers and releases the player.
 */
package com.tormelin.realvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VideoCachePathResolver;
import com.tormelin.realvoice.VoiceFileHelper;
import com.tormelin.realvoice.VoicePlayerManager;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.realvoice.notify.VoiceNotification;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.realvoice.receiver.MediaPlayReceiver;
import com.tormelin.realvoice.receiver.RequestPlayStateReceiver;
import com.tormelin.realvoice.receiver.VoiceBuyRefreshReceiver;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.storage.HistoryDB;
import com.tormelin.util.AppUtil;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.NetworkUtil;
import com.tormelin.zone.ResTypes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VoiceManagerService extends Service {
    /**
     * Format template set in the static block; CoverTask fills it with bookId and a type number (3
     * when premium, 1 otherwise) to build the action stored with the shelf entry.
     */
    public static String voicePlayerAction;
    /**
     * Action code 20020, set in the constructor; requestVoiceInfo sends it instead of voiceAction
     * when isPremium is set, and buildRequestUrl then adds price_type and pay_content instead of
     * BookId and Quality.
     */
    public final int voiceDetailAction;

    /**
     * Chapter currently loaded for playback, filled from chapter records by updateNotification and
     * openChapter; its voices, license, coin and name drive the play and purchase decisions.
     */
    ChapterInfo chapterInfo;
    /**
     * Book-level state returned by getBookInfo; its bookName and author feed the notification, the
     * cover task and the shelf entry.
     */
    VoiceBookInfo serviceState;
    VoiceNotification notification;
    /**
     * Receives the 20019/20020 responses requested by requestVoiceInfo; created in the constructor
     * because it needs this service.
     */
    PullListener<ProtocolData.Response_20019> voiceDetailCallback;
    /**
     * Fixed in the constructor and passed with minDurationMs to AppUtil.hasDelegateFlags, which
     * decides whether requestVoiceInfo sends anything.
     */
    private final int appKey;
    /**
     * Set true by the binder's onBackground and false by onForeground; updatePlayState touches the
     * notification only while it is true.
     */
    boolean uiVisible;
    com.tormelin.realvoice.VoicePlayer player;
    /**
     * 这一章的id值
     */
    int chapterIndex;
    /**
     * Chapter index that updateNotification could not find in chapters and asked the server for;
     * set just before that page request is sent.
     */
    int pendingIndex;
    /**
     * True once a URL for the current chapter has been handed to the player, so togglePlay resumes
     * rather than reloading and seekTo seeks directly; handleIntent resets it on every intent.
     */
    boolean prepared;
    /**
     * Countdown started by setSleepTimer for positive minutes; cancelled when a new timer is set,
     * when 0 is chosen, or when next is pressed on the current chapter.
     */
    CountDownTimer sleepTimer;
    /**
     * Whether the sleep-end title should be shown; cleared by clearSleepEnd when playback is
     * started again.
     */
    boolean sleepTimerEnded;
    PullListener<ProtocolData.Response_1009> chapterListCallback;
    /**
     * Chapter records searched by findChapter; openChapter appends to it and empties it once it
     * holds more than pageSize entries.
     */
    List<ProtocolData.Response_1009_PandaChapterInfoForBinary> chapters;
    HistoryDB historyDb;
    /**
     * Compared with chapterIndex by isCurrentChapter; starts at -1, so it equals no chapter until
     * assigned.
     */
    int playingIndex = -1;
    /**
     * Action code 20019 for the plain voice-info request built by buildRequestUrl.
     */
    public final int voiceAction;
    String sourceTag;

    /**
     * UI callback attached through the binder's setListener; every use is null-checked because the
     * service can run with no UI attached.
     */
    PlayerControl.PlayerCallback listener;
    /**
     * Read from the KEY_XIMALAYA extra on each intent; selects request code 3016 instead of 1009,
     * 20020 instead of 20019, and the shelf type used for covers.
     */
    boolean isPremium = false;
    /**
     * Runnable that scheduleCoverTask posts on handler; scheduling does nothing while this is
     * null.
     */
    CoverTask coverTask;
    Handler handler;
    ServiceBinder binder;
    RequestPlayStateReceiver playStateReceiver;
    RealVoiceActivity.PlayState activityListener;

    /**
     * Pushes the play/pause state and names to the notification only when book state, chapter,
     * notification exist and uiVisible is true; otherwise the call is silently skipped.
     */
    void updatePlayState(boolean playing) {
        if (serviceState != null && chapterInfo != null && uiVisible && notification != null) {
            notification.update(bookId, serviceState.bookName, chapterInfo.name, playing, isPremium);
        }
    }

    /**
     * 耳机插拔广播接收
     */
    EarphoneChangeBroadcastReceiver earphoneReceiver;
    /**
     * Callback handed to the earphone receiver both through setCallback and at registration.
     */
    EarphoneChangeBroadcastReceiver.EarphoneStateCallback earphoneListener;

    /**
     * Order matters: binder must exist before the notification that takes it, the player's
     * listeners are attached before any play call, and requestManager must exist before
     * requestChapters or requestVoiceInfo run.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        earphoneReceiver = new EarphoneChangeBroadcastReceiver();
        earphoneListener = new EarphoneUnplugHandler(this);
        earphoneReceiver.setCallback(earphoneListener);
        EarphoneChangeBroadcastReceiver.register(this, earphoneReceiver, earphoneListener);

        handler = new Handler();
        serviceState = new VoiceBookInfo();
        chapterInfo = new ChapterInfo();
        binder = new ServiceBinder();
        notification = new VoiceNotification(this, binder);
        notification.init();
        // The player is shared through VoicePlayerManager; onDestroy releases it through
        // VoicePlayerManager.release rather than on this reference.
        player = VoicePlayerManager.getInstance(this);
        player.setStateListener(playerListener);
        player.setCallback(playerErrorListener);
        requestManager = new NetDataLoader();
        registerPlayStateReceiver();

        registerBuyRefreshReceiver();
    }

    VoiceBuyRefreshReceiver buyRefreshReceiver;

    /**
     * Requests the page that holds chapterIndex without showing the loading indicator; the
     * response goes to a fresh PandaNotesListener.
     */
    public void loadCurrentChapter() {
        requestChapters(new PandaNotesListener(this), chapterIndex, false);
    }

    /**
     * Reuses an existing receiver object but registers it on every call, so each register should
     * be paired with unregisterBuyRefreshReceiver.
     */
    public void registerBuyRefreshReceiver() {
        if (buyRefreshReceiver == null) {
            buyRefreshReceiver = new BuyRefreshHandler(this);
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(VoiceBuyRefreshReceiver.ACTION_BUY_REFRESH);
        registerReceiver(buyRefreshReceiver, filter);
    }

    /**
     * Nulling the field makes a second call a no-op instead of an unregister of an unknown
     * receiver.
     */
    public void unregisterBuyRefreshReceiver() {
        if (buyRefreshReceiver != null) {
            unregisterReceiver(buyRefreshReceiver);
            buyRefreshReceiver = null;
        }
    }

    /**
     * Builds a new receiver on each call for the media state request action;
     * unregisterPlayStateReceiver removes only the latest one.
     */
    public void registerPlayStateReceiver() {
        playStateReceiver = new MediaRequestReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.tormelin.media.request.state");
        registerReceiver(playStateReceiver, filter);
    }

    public void unregisterPlayStateReceiver() {
        if (playStateReceiver != null) {
            unregisterReceiver(playStateReceiver);
            playStateReceiver = null;
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            handleIntent(intent);
        }
    }

    /**
     * Reads the target book from the intent; the same book (case-insensitive) keeps its loaded
     * chapters, while a different non-empty id stops the old book, switches bookId, restores the
     * saved chapter and requests its chapter page.
     */
    void handleIntent(Intent intent) {
        sourceTag = intent.getStringExtra(RealVoiceActivity.KEY_FROM_ID);
        prepared = false;
        String jsonExtra = intent.getStringExtra(RealVoiceActivity.KEY_BOOK_ID);
        // Only a toast; when both ids are empty the method still continues, and the later checks
        // then find nothing to load.
        if (TextUtils.isEmpty(jsonExtra) && TextUtils.isEmpty(bookId)) {
            ToastUtils.showShort(getString(R.string.date_exception));
        }

        isPremium = intent.getBooleanExtra(RealVoiceActivity.KEY_XIMALAYA, false);
        // A null extra gives a null id; equalsIgnoreCase(null) returns false and
        // TextUtils.isEmpty(null) is true, so neither branch acts.
        String bookId = jsonExtra == null ? null : stripActionPrefix(jsonExtra);

        if (this.bookId.equalsIgnoreCase(bookId)) {
            if (prepared && binder != null && !binder.isPlaying()) {
                requestAudioFocus2();
                binder.togglePlay();
            }
        } else {
            if (!TextUtils.isEmpty(bookId)) {
                // stopPlayback runs before bookId is replaced, so its saveProgress writes under
                // the old book's progressKey.
                if (isPlayerActive()) {
                    stopPlayback();
                    prepared = false;
                }

                this.bookId = bookId;
                // Element 0 of the stored progress is the chapter index and element 1 the
                // position, as used throughout this class.
                int[] voiceProgress = historyDb.getVoiceProgress
                        (progressKey(), chapterIndex + "");
                chapterIndex = voiceProgress[0];
                // A stored 0 means no saved chapter; chapters are numbered from 1, so e.g. a fresh
                // book starts at chapter 1.
                if (chapterIndex == 0) {
                    chapterIndex = 1;
                }
                // Shows loading, and passes the chapter index, which requestChapters turns into a
                // page number.
                requestChapters(chapterListCallback, chapterIndex);
            }
        }
    }

    /**
     * Only checks that the player exists, which holds from onCreate on.
     */
    public boolean isPlayerActive() {
        return player != null;
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Passed with appKey to AppUtil.hasDelegateFlags in requestVoiceInfo.
     */
    private final int minDurationMs = 1000;
    NetDataLoader requestManager;

    private void requestChapters(PullListener<ProtocolData.Response_1009> callback, int pageIndex) {
        requestChapters(callback, pageIndex, true);
    }

    /**
     * pageIndex is a chapter index turned into a 1-based page of pageSize chapters; 0 means use
     * chapterIndex. With pageSize 5, chapter 5 gives (5+4)/5 = 1, chapter 6 gives 10/5 = 2,
     * chapter 12 gives 16/5 = 3.
     */
    private void requestChapters(PullListener<ProtocolData.Response_1009> callback, int pageIndex, boolean showLoading) {
        ConnectivityManager manager = (ConnectivityManager)
                getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null) {
        }
        if (listener != null && showLoading) {
            listener.showLoading();
        }
        // 1009 requests the normal chapter list, 3016 is sent when isPremium is set.
        int actCode = 1009;
        if (isPremium) {
            actCode = 3016;
        }

        NetWriter writer = new NetWriter();
        // The same id is sent under both parameter names so either request code can read it.
        writer.append("BookId", bookId);
        writer.append("albumid", bookId);
        int currentPageIndex;
        if (pageIndex == 0) {
            // 未指定时取当前章节所在页
            currentPageIndex = (chapterIndex + pageSize - 1) / pageSize;
        } else {
            currentPageIndex = (pageIndex + pageSize - 1) / pageSize;
        }
        writer.append("pi", currentPageIndex);
        writer.append("ps", pageSize);
        String url = writer.url(actCode);
        // The cache file name is keyed by book, page size and page, so each page of a book is
        // stored separately.
        String filePath = VoiceFileHelper.buildVoiceFilePath(getBaseContext(), bookId, pageSize, currentPageIndex);
        requestManager.fetchAsyncWithOptions(NetDataLoader.DataType.ACT, actCode, url,
                ProtocolData.Response_1009.class, null, filePath, callback, true, true);
    }

    /**
     * Despite its name, this steps to the next (positive) or previous chapter. Pressing next on
     * the current chapter stops instead: pause broadcast, notification hidden, sleep timer
     * cancelled, title cleared. Previous from chapter 1 does nothing. A target already in chapters
     * is played directly or opened via openChapter; otherwise its page is fetched. Any exception
     * is printed and swallowed.
     */
    public void updateNotification(boolean positive) {
        try {
            if (isCurrentChapter() && positive) {
                MediaPlayReceiver.notifyPaused(this, true);
                if (notification != null) {
                    notification.hide();
                }
                if (sleepTimer != null) {
                    sleepTimer.cancel();
                }
                if (listener != null) {
                    listener.setTitle("");
                }
            } else {
                if (!isFirstChapter() || positive) {
                    int prepareIndex;
                    if (positive) {
                        prepareIndex = chapterIndex + 1;
                    } else {
                        prepareIndex = chapterIndex - 1;
                    }
                    ProtocolData.Response_1009_PandaChapterInfoForBinary backChapterInfo =
                            findChapter(chapters, prepareIndex);
                    if (backChapterInfo != null) {
                        // Chapters whose trimmed license is not 1, 3 or 4 are played straight away
                        // at the effective quality; the rest go through openChapter, which routes
                        // them to the purchase paths.
                        if (needsLicense(backChapterInfo)) {
                            chapterInfo.loadFromBinary(backChapterInfo);
                            playChapterVoice(chapterInfo.voices.get(VoiceSettings.
                                    getEffectiveVoiceQuality()), prepareIndex);
                        } else {
                            if (binder != null) {
                                binder.openChapter(backChapterInfo);
                            }
                        }
                    } else {
                        // E.g. chapterIndex 5 going back gives 4; if chapter 4 is not loaded,
                        // pendingIndex becomes 4 and page (4+4)/5 = 1 is requested, with
                        // chapterFetchCallback handling the response.
                        pendingIndex = prepareIndex;
                        requestChapters(chapterFetchCallback, prepareIndex);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Records the URL first so the binder's getCurrentUrl reports what was last handed to the
     * player.
     */
    private void playUrl(String url, int prepareIndex) {
        currentUrl = url;
        player.play(url, prepareIndex);
    }

    /**
     * stopPlayback saves progress for the chapter being left before chapterIndex changes; the new
     * index is then set, playback started, prepared marked and the start position sought.
     */
    private void startPlayback(ProtocolData.Response_1009_VoiceInfo videoInfo, int prepareIndex, int position) {
        stopPlayback();
        player.stop();
        chapterIndex = prepareIndex;
        playUrl(videoInfo.voice_url, prepareIndex);
        prepared = true;
        player.seekTo(position);
    }

    private void playChapter(ProtocolData.Response_1009_VoiceInfo videoInfo, int prepareIndex) {
        startPlayback(videoInfo, prepareIndex, 0);
    }

    /**
     * A failure while saving progress is printed and ignored, so pausing still takes effect.
     */
    public void stopPlayback(){
        player.pausePlayback();
        try {
            saveProgress();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a record under progressKey with the player's start position as text, the chapter name
     * and the current position; nothing is written while getStartPosition returns 0 or there is no
     * history database.
     */
    public void saveProgress(){
        if (player.getStartPosition() != 0 && historyDb != null) {
            historyDb.saveVoiceRecord(progressKey(), player.getStartPosition() + "", chapterInfo.name,
                    player.getCurrentPosition(), isPremium);
        }
    }

    /**
     * Positions over one second are kept in chapterInfo.playProgress; e.g. 42000 is stored but 800
     * is not. The UI controls and chapter details are refreshed afterwards.
     */
    public void playFromPosition(ProtocolData.Response_1009_VoiceInfo videoInfo, int prepareIndex, int position) {
        startPlayback(videoInfo, prepareIndex, position);
        if (position > 1000) {
            chapterInfo.playProgress = position;
        }
        if (listener != null) {
            listener.setControlsEnabled(isFirstChapter(), isCurrentChapter());
            listener.setChapterInfo(chapterInfo);
        }

    }

    /**
     * Clears any sleep-end title, then checks whether this voice URL already has a local cache
     * file; any error during that check counts as not cached.
     */
    public void playChapterVoice(ProtocolData.Response_1009_VoiceInfo videoInfo, int prepareIndex) {
        clearSleepEnd();
        boolean cached = false;
        try {
            String videoUri = videoInfo.voice_url;
            VideoCachePathResolver videoCachePathResolver = new VideoCachePathResolver(this);
            String localPath = videoCachePathResolver.getLocalPath(videoUri);
            File localFile = new File(localPath);
            cached = localFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With the network-voice setting on for this book and no cached file, nothing plays yet: a
        // BuyDialogListener is handed to the UI, which decides whether to continue.
        if (VoiceSettings.isNetworkVoiceAllowed(bookId + RealVoiceActivity.ID_SUFFIX) && !cached) {
            BuyDialogListener dialogListener = new BuyDialogListener(this, videoInfo, prepareIndex);
            if (listener != null) {
                listener.setDialogCallback(dialogListener);
            }
        } else {
            // Otherwise the saved position (element 1) is looked up and passed to resumeOrPlay.
            int[] voiceProgress = historyDb.getVoiceProgress
                    (progressKey(), chapterIndex + "");
            resumeOrPlay(videoInfo, prepareIndex, voiceProgress[1]);
            if (listener != null) {
                listener.setControlsEnabled(isFirstChapter(), isCurrentChapter());
                listener.setChapterInfo(chapterInfo);
            }
        }
    }

    /**
     * The saved position is used only when not yet prepared and isPremium is set; in every other
     * case playback starts from 0.
     */
    public void resumeOrPlay(ProtocolData.Response_1009_VoiceInfo videoInfo, int prepareIndex, int position) {
        if (prepared || !isPremium) {
            playChapter( videoInfo, prepareIndex);
        } else {
            startPlayback(videoInfo, prepareIndex, position);
        }
    }

    public void requestVoiceInfo() {
        // Nothing is requested (and no loading indicator shown) when AppUtil.hasDelegateFlags
        // returns false.
        if (AppUtil.hasDelegateFlags(appKey, minDurationMs)) {
            if (listener !=null) {
                listener.showLoading();
            }
            int actCode = voiceAction;
            if (isPremium) {
                actCode = voiceDetailAction;
            }
            String url = buildRequestUrl(actCode);
            // The response is cached in a buy-info file per book and chapter; cacheLicenses reads
            // the same files back when offline.
            File file = VoiceFileHelper.buyInfoFile(getBaseContext(), bookId, chapterIndex + "");
            requestManager.fetchAsync(NetDataLoader.DataType.ACT, actCode, url, ProtocolData.Response_20019.class,
                    null, file.getAbsolutePath(), voiceDetailCallback, true);
        }
    }

    private String currentUrl;

    /**
     * The 20019 form sends BookId, Index and Quality. The other form sends Index and a price
     * target: price_type 2 with the whole book when the license is 3 or 4, otherwise price_type 1
     * with the current chapter's id from chapters.
     */
    private String buildRequestUrl(int actCode) {
        String url;
        if (actCode == voiceAction) {
            NetWriter writer = new NetWriter();
            writer.append("BookId", bookId);
            writer.append("Index", chapterIndex);
            writer.append("Quality", VoiceSettings.getEffectiveVoiceQuality());
            url = writer.url(actCode);
        } else {
            NetWriter writer = new NetWriter();
            if (chapterInfo != null) {
                if (chapterInfo.license.equals("3") || chapterInfo.license.equals("4")) {
                    writer.append("price_type", 2);
                    writer.append("pay_content", serviceState.bookId);
                } else {
                    writer.append("price_type", 1);
                    writer.append("pay_content",
                            findChapter(chapters, chapterIndex).id);
                }
            }
            writer.append("Index", chapterIndex);
            url = writer.url(actCode);

        }
        return url;
    }

    /**
     * Linear search comparing each trimmed index text with the decimal string of prepareIndex;
     * e.g. " 12 " matches 12 but "012" does not. Returns the first match, or null for a null list
     * or no match.
     */
    public ProtocolData.Response_1009_PandaChapterInfoForBinary findChapter(List<ProtocolData.Response_1009_PandaChapterInfoForBinary> data,
                                                                            int prepareIndex) {
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i).index.trim().equals(prepareIndex + "")) {
                    return data.get(i);
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Only when the network is unavailable: for each chapter in the response, a cached 20019
     * response with resultState 10000 supplies that chapter's license and voices, so the license
     * checks use cached purchase data.
     */
    void cacheLicenses(ProtocolData.Response_1009 data) {
        if (!NetworkUtil.isNetworkAvailable() && data != null && data.pandanotes.size() > 0) {
            for (ProtocolData.Response_1009_PandaChapterInfoForBinary pandaChapterInfoForBinary : data
                    .pandanotes) {
                File file = VoiceFileHelper.buyInfoFile(getBaseContext(), bookId, pandaChapterInfoForBinary.index);
                ProtocolData.Response_20019 response_20019 = requestManager.loadFromFile(NetDataLoader.DataType.ACT,
                        ProtocolData.Response_20019.class, file.getAbsolutePath());
                if (response_20019 != null && response_20019.resultState == 10000) {
                    pandaChapterInfoForBinary.license = response_20019.license;
                    pandaChapterInfoForBinary.voices = response_20019.voices;
                }
            }
        }
    }

    /**
     * Receivers are unregistered before the shared player is released; the notification release is
     * guarded so a failure there does not skip the rest.
     */
    @Override
    public void onDestroy() {
        unregisterBuyRefreshReceiver();
        unregisterPlayStateReceiver();
        EarphoneChangeBroadcastReceiver.unregister(this, earphoneReceiver);
        if (earphoneReceiver != null) {
            earphoneReceiver = null;
        }
        if (notification != null) {
            try {
                notification.release();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Removing the pending callback stops a queued CoverTask from running after the service is
        // gone.
        if (coverTask != null) {
            handler.removeCallbacks(coverTask);
            coverTask = null;
            chapterInfo = null;
        }
        VoicePlayerManager.release();
        serviceState = null;
        chapterInfo = null;
        super.onDestroy();
    }

    /**
     * Saves the book under the "/voice" folder as ResTypes.ID_BETA when downLoad is true and
     * ID_ALPHA otherwise; the book name fills two arguments. The resulting item is passed to the
     * UI only when it is non-null.
     */
    public void saveCover(String bookName, String coverTag, Bitmap bitmap, String action,
                          String bookId, boolean downLoad) {
        BookshelfDb.BookItem saveBook = VoiceFileHelper.saveBookToShelf(File.separator + "voice",
                (downLoad ? ResTypes.ID_BETA : ResTypes.ID_ALPHA), bookId, bookName, bookName, coverTag, bitmap,
                action, serviceState.author);
        if (listener != null && saveBook != null) {
            listener.setBookItem(saveBook);
        }
    }

    /**
     * Removing first means repeated calls restart the delay instead of queueing several runs.
     */
    public void scheduleCoverTask(long delayTime) {
        if (coverTask != null) {
            handler.removeCallbacks(coverTask);
            handler.postDelayed(coverTask, delayTime);
        }
    }

    /**
     * String.replaceAll treats ID_SUFFIX as a regular expression, so every match of that pattern
     * is removed, not only a trailing one.
     */
    public String stripActionPrefix(String bookId) {
        return bookId.replaceAll(RealVoiceActivity.ID_SUFFIX, "");
    }

    /**
     * Key shared by the history records, the shelf lookup and the media broadcasts.
     */
    public String progressKey() {
        return bookId + RealVoiceActivity.ID_SUFFIX;
    }

    public boolean isCurrentChapter() {
        return playingIndex == chapterIndex;
    }

    public boolean isFirstChapter() {
        return chapterIndex == 1;
    }

    /**
     * True when the chapter costs "0" coins or its license is "2" or "4"; togglePlay then goes to
     * requestBuy. Values are compared without trimming.
     */
    private boolean isPayRequired() {
        return chapterInfo.coin.equals("0") || chapterInfo.license.equals("2")
                || chapterInfo.license.equals("4");
    }

    /**
     * Same test as isPayRequired but on a chapter record; openChapter uses it to choose
     * requestBuy.
     */
    private boolean isFreeOrPurchased(ProtocolData.Response_1009_PandaChapterInfoForBinary data) {
        return data.coin.equals("0") || data.license.equals("2") || data.license.equals("4");
    }

    /**
     * True for any trimmed license other than "1", "3" or "4", e.g. "2" or an empty value.
     */
    private boolean needsLicense(ProtocolData.Response_1009_PandaChapterInfoForBinary data) {
        return !data.license.trim().equals("1") && !data.license.trim()
                .equals("3") && !data.license.trim().equals("4");
    }

    private void showPurchaseDialog() {
        if (listener != null) {
            listener.refreshChapterInfo(chapterInfo);
        }
    }

    /**
     * With the buy alert enabled, a separate ChapterInfo is built so the shared chapterInfo is not
     * changed; otherwise the voice info is requested at once.
     */
    private void showChapterAction(ProtocolData.Response_1009_PandaChapterInfoForBinary data) {
        if (VoiceSettings.isShowBuyAlert()) {
            if (listener != null) {
                ChapterInfo chapterInfo = new ChapterInfo();
                chapterInfo.loadFromBinary(data);
                listener.refreshChapterInfo(chapterInfo);
            }
        } else {
            requestVoiceInfo();
        }
    }

    private void showPurchaseChapter() {
        if (VoiceSettings.isShowBuyAlert()) {
            if (listener != null) {
                listener.refreshChapterInfo(chapterInfo);
            }
        } else {
            requestVoiceInfo();
        }
    }

    /**
     * Requests gain focus on the music stream with focusListener; the result of the request is
     * ignored.
     */
    public void requestAudioFocus2() {
        AudioManager audioManager = (AudioManager) getSystemService
                (Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusListener, audioStreamType, audioFocusGain);
        if (AppConfig.debugLogEnabled) {
            LogUtil.error("========================绑定了AudioFocus==========");
        }
    }

    public static final int audioStreamType = AudioManager.STREAM_MUSIC;
    public static final int audioFocusGain = AudioManager.AUDIOFOCUS_GAIN;
    /**
     * Chapters per page, used for page numbers, cache paths and the size limit of chapters in
     * openChapter.
     */
    public final static int pageSize = 5;
    /**
     * The same listener object is passed to request and abandon, since AudioManager matches focus
     * requests by listener.
     */
    AudioManager.OnAudioFocusChangeListener focusListener = new AudioFocusHandler(this);
    /**
     * Starts empty rather than null, so equalsIgnoreCase in handleIntent can be called before any
     * book is chosen.
     */
    String bookId = "";

    /**
     * Keeps sleepTimerEnded and the UI title in step: true shows the clock_end text, false clears
     * it.
     */
    public void setClockEnd(boolean clockEnd) {
        sleepTimerEnded = clockEnd;
        if (clockEnd) {
            if (listener != null) {
                listener.setTitle(getString(R.string.clock_end));
            }
        } else {
            if (listener != null) {
                listener.setTitle("");
            }
        }
    }

    public void clearSleepEnd() {
        if (sleepTimerEnded) {
            if (listener != null) {
                listener.setTitle("");
            }
            sleepTimerEnded = false;
        }
    }

    /**
     * Handles pages requested by updateNotification for a chapter not yet loaded.
     */
    PullListener<ProtocolData.Response_1009> chapterFetchCallback = new ChapterLoadListener(this);

    /**
     * True only for the current chapter when its duration is over a second and less than 1000 ms
     * remain; e.g. duration 300000 and position 299500 give true. Player exceptions count as
     * false.
     */
    public boolean isNearEnd() {//距离播放结束不到一秒
        boolean hasNext = false;
        if (isCurrentChapter()) {
            try {
                if (player.getDuration() > 1000
                        && (player.getDuration() - player.getCurrentPosition()) < 1000) {
                    hasNext = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hasNext;
    }

    /**
     * Returned from onBind; each method acts directly on the service's shared fields, so the order
     * rules of the service apply to these calls too.
     */
    public class ServiceBinder extends Binder implements PlayerControl {

        final VoiceManagerService service = VoiceManagerService.this;

        @Override
        public VoiceBookInfo getBookInfo() {
            return serviceState;
        }

        @Override
        public ChapterInfo getChapterInfo() {
            return chapterInfo;
        }

        @Override
        public void playNext() {
            updateNotification(true);
        }

        @Override
        public void playPrevious() {
            updateNotification(false);
        }

        /**
         * Starts the player without checking prepared; focus is requested first.
         */
        @Override
        public void start() {
            requestAudioFocus2();
            player.start();
        }

        /**
         * Same pause as togglePlay (progress saved, focus abandoned) but without the paused
         * broadcast.
         */
        @Override
        public void pause() {
            stopPlayback();
            AudioManager audioManager = (AudioManager) getSystemService
                    (Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
            if (AppConfig.debugLogEnabled) {
                LogUtil.error("========================解除了AudioFocus==========");
            }
        }

        @Override
        public void seekTo(int ms) {
            requestAudioFocus2();
            if (prepared) {
                player.seekTo(ms);
            } else {
                try {
                    prepared = true;
                    playUrl(chapterInfo.voices.get(VoiceSettings.
                            getEffectiveVoiceQuality()).voice_url, chapterIndex);
                    player.seekTo(ms);
                } catch (Throwable e) {
                    ToastUtils.showResShort(R.string.network_anomaly);
                }
            }
        }

        @Override
        public void switchQuality(int tag) {
            int currentPosition;
            if (player.getCurrentPosition() < 500) {
                if (historyDb != null) {
                    int[] voiceProgress = historyDb.getVoiceProgress(
                            progressKey(), chapterIndex + "");
                    currentPosition = voiceProgress[1];
                } else {
                    currentPosition = 0;
                }
            } else {
                currentPosition = player.getCurrentPosition();
            }
            try {
                playFromPosition
                        (chapterInfo.voices.get(tag), chapterIndex, currentPosition);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        public void refreshPosition() {
            player.getCurrentPosition();
        }

        @Override
        public void setSleepTimer(int minutes) {
            if (sleepTimer != null) {
                sleepTimer.cancel();
            }
            if (minutes == 0) {
                setClockEnd(false);
                sleepTimer = null;
                if (listener != null) {
                    listener.setTitle("");
                }
            } else {
                if (minutes < 0) {
                    sleepTimer = null;
                    if (player.isPlaying()) {
                    } else {
                        togglePlay();
                    }
                    setClockEnd(true);
                } else {
                    setClockEnd(false);
                    if (!player.isPlaying()) {
                        togglePlay();
                    }
                    sleepTimer = new CoverTimer(this, minutes * 60, 1000L)
                            .start();
                }
            }
        }

        @Override
        public void onForeground() {
            if (notification != null) {
                notification.hide();
            }
            uiVisible = false;
        }

        @Override
        public String getCurrentUrl() {
            return currentUrl;
        }

        @Override
        public String getBookId() {
            return bookId;
        }

        @Override
        public boolean isPlaying() {
            return player.isPlaying();
        }


        @Override
        public void exit() {
            stopPlayback();
            notification.hide();
            AudioManager audioManager = (AudioManager) getSystemService
                    (Context.AUDIO_SERVICE);
            audioManager.abandonAudioFocus(focusListener);
            if (AppConfig.debugLogEnabled) {
                LogUtil.error("========================解除了AudioFocus==========");
            }
            stopSelf();
        }

        @Override
        public void togglePlay() {
            clearSleepEnd();
            if (!isNearEnd()) {
                if (player.isPlaying()) {
                    stopPlayback();
                    //暂停播放需要释放 AudioFocus
                    AudioManager audioManager = (AudioManager) getSystemService
                            (Context.AUDIO_SERVICE);
                    audioManager.abandonAudioFocus(focusListener);
                    if (AppConfig.debugLogEnabled) {
                        LogUtil.error("========================解除了AudioFocus==========");
                    }
                    MediaPlayReceiver.notifyPaused(VoiceManagerService.this, true);
                } else {
                    //已准备好，继续播放
                    if (prepared) {
                        requestAudioFocus2();
                        player.resumePlayback();
                        MediaPlayReceiver.notifyPlaying(VoiceManagerService.this, progressKey(), true);
                    } else {//尚未准备，首次播放
                        // Without voice data there is nothing to play; the method returns before
                        // saving progress.
                        if (chapterInfo.voices == null) {
                            ToastUtils.showShort(getString(R.string.has_not_chapter_info));
                            return;
                        }
                        // An empty URL at the chosen quality means the chapter cannot be played as
                        // is, so one of the purchase paths is taken instead.
                        if (TextUtils.isEmpty
                                (chapterInfo.voices.get(
                                        VoiceSettings.getEffectiveVoiceQuality()).voice_url)) {
                            if (isPayRequired()) {
                                requestBuy();
                            } else {
                                if (chapterInfo.license.equals("3")) {
                                    showPurchaseDialog();
                                } else {
                                    showPurchaseChapter();
                                }
                            }
                        } else {
                            // First play: focus, load the URL, seek to the saved position, then
                            // mark prepared and broadcast playing.
                            requestAudioFocus2();
                            playUrl(chapterInfo.voices.
                                    get(VoiceSettings.getEffectiveVoiceQuality()).voice_url, chapterIndex);
                            int[] voiceProgress = historyDb.getVoiceProgress(
                                    progressKey(), chapterIndex + "");
                            int currentPosition = voiceProgress[1];
                            player.seekTo(currentPosition);
                            prepared = true;
                            MediaPlayReceiver.notifyPlaying(VoiceManagerService.this,
                                    progressKey(), true);
                        }
                    }
                }
                // Reached after every pause, resume or start, but not after the early return
                // above.
                saveProgress();
            }

        }

        @Override
        public void requestBuy() {
            requestVoiceInfo();
        }

        @Override
        public void scheduleCover(int delayTime) {
            scheduleCoverTask(delayTime);
        }

        @Override
        public void openChapter(ProtocolData.Response_1009_PandaChapterInfoForBinary data) {
            stopPlayback();
            if (chapters == null) {
                chapters = new ArrayList<>();
            }
            // Once more than pageSize records are held (six or more), the list is emptied before
            // the new record is added.
            if (chapters.size() > pageSize) {
                chapters.clear();
            }
            chapters.add(data);
            chapterInfo.loadFromBinary(data);

            // data.index must be a number, possibly padded with spaces; an empty value throws
            // here, after playback has already paused.
            chapterIndex = Integer.parseInt
                    (data.index.trim());
            if (listener != null) {
                listener.setControlsEnabled(isFirstChapter(), isCurrentChapter());
                listener.setChapterInfo(chapterInfo);
            }
            // Licenses other than 1, 3 or 4 play through playChapterVoice; otherwise
            // free-or-purchased records request voice info, and the rest load the URL and then
            // show the purchase flow.
            if (needsLicense(data)) {
                playChapterVoice(chapterInfo.voices.
                        get(VoiceSettings.
                                getEffectiveVoiceQuality()), chapterIndex);
            } else {
                if (isFreeOrPurchased(data)) {
                    requestBuy();
                } else {
                    playUrl(chapterInfo.voices.
                            get(VoiceSettings.
                                    getEffectiveVoiceQuality()).voice_url, chapterIndex);
                    showPurchaseChapter();
                }
            }
            // Refreshes the page containing the new chapter quietly; pandaCallback handles the
            // response.
            requestChapters(pandaCallback, chapterIndex, false);
        }

        @Override
        public int getChapterIndex() {
            return chapterIndex;
        }

        @Override
        public void cancelCoverTask() {
            if (handler != null) {
                handler.removeCallbacks(coverTask);
            }
        }

        @Override
        public void onBackground() {
            if (notification != null) {
                boolean playing = isPlaying();
                if (playing) {
                    notification.update(bookId, serviceState.bookName,
                            chapterInfo.name, true, isPremium);
                }
            }
            if (player.getStartPosition() != 0) {
                saveProgress();
            }
            uiVisible = true;
        }

        @Override
        public void setListener(PlayerControl.PlayerCallback serviceListener) {
            if (serviceState != null) {
                listener = serviceListener;
                if (!TextUtils.isEmpty(serviceState.bookId) && !serviceState.bookId
                        .equals(bookId)) {
                    sleepTimerEnded = false;
                }
                if (!TextUtils.isEmpty(serviceState.bookName)
                        && !TextUtils.isEmpty
                        (chapterInfo.name)) {
                    if (listener != null) {
                        listener.setControlsEnabled(isFirstChapter(), isCurrentChapter());
                        int[] voiceProgress = historyDb.getVoiceProgress(
                                progressKey(), chapterIndex + "");
                        listener.setProgressAndDuration(chapterInfo.voices.get(VoiceSettings.
                                getEffectiveVoiceQuality()).voice_length * 1000, voiceProgress[1]);
                    }
                    if (listener != null) {
                        listener.setBookAndChapter(serviceState, chapterInfo);
                        if (sleepTimerEnded) {
                            listener.setTitle(getString(R.string.clock_end));
                        }
                    }
                }
                if (listener != null && notification != null) {
                    notification.hide();
                }
            }
        }

        @Override
        public void onIntent(Intent intent) {
            handleIntent(intent);
        }
    }

    PullListener<ProtocolData.Response_1009> pandaCallback = new EmptyDataListener(this);

    /**
     * Holds the cover URL and a weak reference to the bitmap, so the bitmap can be collected
     * before run and then null is passed on.
     */
    public class CoverTask implements Runnable {
        String url;
        WeakReference<Bitmap> bitmapWeakReference;

        public CoverTask(String imageUrl, Bitmap bitmap) {
            url = imageUrl;
            bitmapWeakReference = new WeakReference<Bitmap>(bitmap);
        }

        @Override
        public void run() {
            // Saves only while the task is still registered and no shelf entry exists for this
            // key, so a book is added at most once through this path.
            if (coverTask != null && BookshelfDb.getBook(progressKey(), isPremium) == null) {
                saveCover(serviceState.bookName, url, bitmapWeakReference.get(), String.format(voicePlayerAction,
                        bookId, isPremium ? 3 : 1), progressKey(), isPremium);
            }
        }
    }

    /**
     * Player state and progress listeners, attached to the shared player in onCreate.
     */
    private com.tormelin.realvoice.VoicePlayer.PlayerStateListener playerListener = new PlaybackListener(this);
    private com.tormelin.realvoice.VoicePlayer.VoicePlayerCallback playerErrorListener = new PlaybackProgressListener(this);

    static {
        // The template uses the shared default dstat value; id and type are filled in by
        // CoverTask.
        voicePlayerAction = "ndaction:tovoiceplayer(dstat=" + BookStatUploader.DEFAULT_DSTAT + "&id=%s&type=%d)";
    }

    /**
     * Fixed request codes are set here; chapterIndex and pendingIndex start at 1, and the
     * callbacks are created here because they need this instance.
     */
    public VoiceManagerService() {
        appKey = 1194684;
        voiceDetailAction = 20020;
        voiceAction = 20019;
        chapterIndex = pendingIndex = 1;
        historyDb = DatabaseManager.getReaderCache();
        voiceDetailCallback = new BuyResponseListener(this);
        chapterListCallback = new BookDataListener(this);
    }
}
