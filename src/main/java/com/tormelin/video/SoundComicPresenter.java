/*
 * Loads a sound comic and drives which chapter plays. onLoad sends the 31010 detail request and
 * the 31011 chapter request, using the network when available and cached files otherwise. Each
 * result is stored in the model, and both paths call startPlayItem, which acts only once detail
 * and chapters are both present and then resumes the chapter in the playback record. Progress and
 * start reports go through VideoHelper, and start reports are also scheduled on a Timer for books
 * not yet on the bookshelf.
 */
package com.tormelin.video;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookStatUploader;
import com.tormelin.util.NetworkUtil;
import com.tormelin.video.throttle.ThrottleInfo;
import com.tormelin.zone.ndaction.ToVoiceCartoonNdaction;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

class SoundComicPresenter extends BasePresenter implements SoundComicContract.ContractPresenter {

    /**
     * Runs the delayed start reports; it is cancelled in onDestroy, which drops tasks not yet run.
     */
    private Timer timer = new Timer();

    public SoundComicPresenter(SoundComicContract.ContractView view) {
        super(view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void onDestroy() {
        // A cancelled Timer rejects new schedules, so onLoad must not run after onDestroy.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public SoundComicContract.ContractModel createModel() {
        return new VideoModel();
    }

    /**
     * Pushes the stored detail to the view, then tries to pick the chapter to play.
     */
    private void showVideoInfo() {
        BookShareData videoInfo = ((SoundComicContract.ContractModel) getModel()).getVideoInfo();
        ((SoundComicContract.ContractView) getView()).setVideoInfo(videoInfo);
        startPlayItem();
    }

    @Override
    public void onStateChanged(int playbackState) {

    }

    /**
     * The id must be numeric because Long.parseLong throws on anything else. Both requests start
     * at once and may finish in either order. Each scheduled task fires after 3 * 60 * 1000 =
     * 180000 ms, three minutes.
     */
    @Override
    public void onLoad(String id, String dstat) {
        ((SoundComicContract.ContractModel) getModel()).setPosition(Long.parseLong(id));
        requestDetail(id, dstat);
        requestChapters(id, dstat);
        // Books already on the bookshelf get no delayed start report.
        if (!hasPlayRecord(id)) {
            timer.schedule(new StartReportTask(this), 3 * 60 * 1000);
        }
        if (!hasPlayRecord(id)) {
            timer.schedule(new RetryReportTask(this), 3 * 60 * 1000);
        }
    }

    /**
     * Positions below 0 or past the end, or a null list, are ignored.
     */
    @Override
    public void playChapter(int position) {
        LogUtil.error("======================chooseItem");
        List<ChapterItem> chapters = ((SoundComicContract.ContractModel) getModel()).getChapters();
        if (position <= -1 || chapters == null || chapters.size() <= position) {
            return;
        }
        ChapterItem item = chapters.get(position);
        // Must run before setPlayingItem, which clears the new flag; in the other order isShowNew
        // is false and the last chapter is never saved.
        rememberChapter(item);
        setPlayingItem(item);
        ((SoundComicContract.ContractModel) getModel()).setIndex(position);
    }

    public void rememberChapter(ChapterItem item) {
        if (item.isShowNew()) {
            VideoHelper.saveVideoSetting(((SoundComicContract.ContractModel) getModel()).getVideoInfo().getBookId(), item.getTitle());
        }
    }

    /**
     * Clears the new flag on the item so its badge disappears, then updates view and model.
     */
    public void setPlayingItem(ChapterItem item) {
        LogUtil.error("======================setPlayingItem====impl");
        item.setShowNew(false);
        ((SoundComicContract.ContractView) getView()).setPlayingItem(item);
        ((SoundComicContract.ContractModel) getModel()).setPlayingItem(item);
    }

    /**
     * Ticks with no playing chapter, no detail or a buffered position of 0 or less are not
     * written.
     */
    @Override
    public void onProgress(long progress, long bufferedPosition) {
        BookShareData videoInfo = ((SoundComicContract.ContractModel) getModel()).getVideoInfo();
        ChapterItem playingItem = ((SoundComicContract.ContractModel) getModel()).getPlayingItem();
        if (null == playingItem || videoInfo == null || bufferedPosition <= 0) {
            return;
        }
        VideoHelper.reportProgress(videoInfo.getBookId(), progress, bufferedPosition, playingItem.getPath(),
                ToVoiceCartoonNdaction.buildUrl(videoInfo.getBookId()), playingItem.getTitle(), playingItem.getIndex(), videoInfo.getTitle(), "");
    }

    /**
     * Returns false and shows the error view when the loaded book is not on the bookshelf; with no
     * detail loaded it returns true.
     */
    @Override
    public boolean handleBack() {
        if (!isCacheReady()) {
            ((SoundComicContract.ContractView) getView()).showError();
            return false;
        }
        return true;
    }

    /**
     * Does nothing until the detail has loaded; it runs on the Timer's thread when scheduled from
     * onLoad.
     */
    @Override
    public void reportPlay() {
        if (((SoundComicContract.ContractModel) getModel()).getVideoInfo() != null) {
            VideoHelper.reportStart(((SoundComicContract.ContractModel) getModel()).getVideoInfo().getBookId(),
                    ((SoundComicContract.ContractModel) getModel()).getVideoInfo().getTitle(),
                    ((SoundComicContract.ContractModel) getModel()).getVideoInfo().getResponse().CoverUrl,
                    ToVoiceCartoonNdaction.buildUrl(((SoundComicContract.ContractModel) getModel()).getVideoInfo().getBookId()),
                    ((SoundComicContract.ContractModel) getModel()).getVideoInfo().getResponse().authorName);
        }
    }

    /**
     * If the playing item is not in the list, indexOf gives -1 and index becomes 0, so the first
     * chapter plays; after the last chapter nothing happens.
     */
    @Override
    public void playNext() {
        ChapterItem playingItem = ((SoundComicContract.ContractModel) getModel()).getPlayingItem();
        List<ChapterItem> chapters = ((SoundComicContract.ContractModel) getModel()).getChapters();
        if (chapters != null) {
            int index = chapters.indexOf(playingItem);
            index += 1;
            if (index < chapters.size()) {
                playChapter(index);
            }
        }
    }

    private boolean isCacheReady() {
        BookShareData videoInfo = ((SoundComicContract.ContractModel) getModel()).getVideoInfo();
        // With no detail yet, the check counts as passed.
        return videoInfo != null ? hasPlayRecord(videoInfo.getBookId()) : true;
    }

    private boolean hasPlayRecord(String id) {
        return BookshelfDb.findByPath(id) != null;
    }

    /**
     * Fetches the detail over the network when possible, or reads the last cached copy.
     */
    public void requestDetail(String id, String dstat) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", id);
        // An empty or null dstat is replaced by the default value.
        netWriter.append("dstat", TextUtils.isEmpty(dstat) ? BookStatUploader.DEFAULT_DSTAT : dstat);
        String url = netWriter.url(31010);

        // Detail cache file is cacheDir/soundcomic/<id>, given to the fetch as the file path and
        // read back when offline.
        String filePath = ((SoundComicContract.ContractView) getView()).getContext().getCacheDir() + "/soundcomic/" + id;

        NetDataLoader netDataLoader = new NetDataLoader();
        if (NetworkUtil.isNetworkAvailable()) {
            netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 31010, url, ProtocolData.Response_31010.class, null, filePath, new DetailCallback(this), true);
        } else {
            // Offline, the cached response is loaded at once and handled on this call; a missing
            // file leads to the error toast.
            ProtocolData.Response_31010 response_31010 = netDataLoader.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_31010.class, filePath);
            onDetailLoaded(response_31010);
        }
    }

    /**
     * Fetches the full chapter list, or reads its cached copy when offline.
     */
    private void requestChapters(String id, String dstat) {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", id);
        netWriter.append("dstat", TextUtils.isEmpty(dstat) ? BookStatUploader.DEFAULT_DSTAT : dstat);
        // Requests page 0 with a page size of 10000, so one response holds the whole list.
        netWriter.append("pi", 0);
        netWriter.append("ps", 10000);
        String url = netWriter.url(31011);

        // Chapter cache file is cacheDir/soundcomic/chapters<id>, with no slash before the id.
        String filePath = ((SoundComicContract.ContractView) getView()).getContext().getCacheDir() + "/soundcomic/chapters" + id;

        NetDataLoader netDataLoader = new NetDataLoader();
        if (NetworkUtil.isNetworkAvailable()) {
            netDataLoader.fetchAsync(NetDataLoader.DataType.ACT, 31011, url, ProtocolData.Response_31011.class, null, filePath, new ChapterListCallback(this, id), true);
        } else {
            ProtocolData.Response_31011 response_31011 = netDataLoader.loadFromFile(NetDataLoader.DataType.ACT, ProtocolData.Response_31011.class, filePath);
            onChaptersLoaded(id, response_31011);
        }
    }

    /**
     * Only a response whose resultState equals 10000 is stored and shown.
     */
    void onDetailLoaded(ProtocolData.Response_31010 response) {
        if (response != null && response.resultState == 10000) {
            BookShareData videoInfo = new BookShareData(response);
            ((SoundComicContract.ContractModel) getModel()).setVideoInfo(videoInfo);
            showVideoInfo();
        }
        // A non-null response with another resultState is dropped without a toast.
        if (response==null){
            ToastUtils.showResShort(R.string.net_connect_error_video);
        }
    }

    /**
     * The chapters are wrapped with the book id so each can check its saved last-chapter setting.
     */
    void onChaptersLoaded(String bookId, ProtocolData.Response_31011 response_31011) {
        if (response_31011 != null && response_31011.resultState == 10000) {
            List<ChapterItem> chapterItems = new ArrayList<>();
            for (int i = 0; i < response_31011.chapterList.size(); i++) {
                ChapterItem item = new ChapterItem(bookId, response_31011.chapterList.get(i));
                chapterItems.add(item);
            }

            ((SoundComicContract.ContractModel) getModel()).setChapters(chapterItems);
            ((SoundComicContract.ContractView) getView()).setChapters(chapterItems);

            // Runs again after the detail arrives as well; whichever completes second makes the resume choice.
            startPlayItem();
        }
    }

    /**
     * Chooses the starting chapter once both the chapter list and the detail are present.
     */
    private void startPlayItem() {
        LogUtil.error("======================startPlayItem====getModel().getChapters()=" + ((SoundComicContract.ContractModel) getModel()).getChapters());
        // The model returns chapters only through the detail, so this returns until both have
        // loaded.
        if (((SoundComicContract.ContractModel) getModel()).getChapters() == null || ((SoundComicContract.ContractModel) getModel()).getChapters().size() <= 0
                || ((SoundComicContract.ContractModel) getModel()).getVideoInfo() == null) {
            return;
        }
        // Past these checks, both the chapters and the detail are loaded, so
        // getBookId can be called.
        ThrottleInfo throttleInfo = VideoHelper.loadPlaybackRecord(((SoundComicContract.ContractModel) getModel()).getVideoInfo().getBookId());
        // An empty recorded title means no record, so the first chapter plays.
        if (!TextUtils.isEmpty(throttleInfo.title)) {
            ChapterItem lastItem = ((SoundComicContract.ContractModel) getModel()).getChapters().get(((SoundComicContract.ContractModel) getModel()).getChapters().size() - 1);
            boolean hasFound = false;
            for (ChapterItem video : ((SoundComicContract.ContractModel) getModel()).getChapters()) {
                if (video.getTitle().equalsIgnoreCase(throttleInfo.title)) {
                    video.position = throttleInfo.startTime;
                    // A record on the last chapter for which isWithinOneSecond() holds starts that
                    // chapter again from 0 instead of the stored offset.
                    if (lastItem.getTitle().equalsIgnoreCase(throttleInfo.title) && throttleInfo.isWithinOneSecond()) {
                        video.position = 0;
                    }
                    setPlayingItem(video);
                    hasFound = true;
                    break;
                }
            }

            // A recorded title that matches no chapter also falls back to the first chapter.
            if (!hasFound) {
                setPlayingItem(((SoundComicContract.ContractModel) getModel()).getChapters().get(0));
            }
        } else {
            setPlayingItem(((SoundComicContract.ContractModel) getModel()).getChapters().get(0));
        }
    }
}
