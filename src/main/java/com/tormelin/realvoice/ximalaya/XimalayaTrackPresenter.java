/*
 * Drives the chapter list for one album, working from track pages cached in TrackListCache.
 * handleIntent loads that cache and the intent's paging data. loadPage then shows a cached page or
 * requests it through CommonRequest, whose TrackListCallback2 stores the page and calls
 * showTracks. Taps become download actions in handleTrackAction or a chosen chapter returned by
 * setTrackResult. After a download finishes, TrackLoadListener starts a 2-second timer whose
 * messages make TrackListHandler redraw the current page.
 */
package com.tormelin.realvoice.ximalaya;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.util.NetworkUtil;
import com.tormelin.download.url.ProxyManager;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.VoiceBookCategoryActivity;
import com.tormelin.realvoice.VoiceItem;
import com.tormelin.realvoice.VoiceController;
import com.tormelin.realvoice.VoiceFileHelper;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.realvoice.cache.TrackListCache;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.ximalaya.ting.android.download.DownloadManager;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class XimalayaTrackPresenter extends VoiceController{
  /**
   * Gives VoiceItem<Track> a named type; the overridden entry points cast their argument to it.
   */
  public static class TrackItem extends VoiceItem<Track> {

  }

  /**
   * Page numbers are 1-based. The field is set by loadPage and TrackListCallback2 and read by the
   * handler and the index math.
   */
  int page;//记录当前加载接口返回的chapterList的页码
  Handler handler = new TrackListHandler(this);
  /**
   * Loaded pages, shared with TrackListCallback2 and TrackListHandler; null until handleIntent
   * reads the cache.
   */
  List<TrackList> trackLists;
  private VoiceBookCategoryActivity activity;
  /**
   * The rows last built by showTracks, which refreshItems sends again.
   */
  private List<TrackItem> items;
  /**
   * Absolute index of the current chapter, compared in showTracks to flag the current row.
   */
  private int chapterIndex;
  private int currentPage;
  private int totalPage;
  private int pageCount;
  private int totalCount;
  private boolean playing;
  /**
   * Started once by TrackLoadListener.onFinish and cancelled in destroy.
   */
  Timer timer = new Timer();
  TimerTask timerTask = new ProgressPollTask(this);
  boolean loading = false;

  public XimalayaTrackPresenter(VoiceBookCategoryActivity activity) {
    this.activity = activity;
  }

  /**
   * The VoiceController entry points map as follows: play to playOrDownload, playOrConfirm to
   * onTrackSelected, download to selectTrack, and onChapterSelected to handleTrackAction.
   */
  @Override
  public void play(VoiceItem chapter) {
    playOrDownload((TrackItem) chapter);
  }

    @Override
    public void playOrConfirm(VoiceItem chapter, boolean selectMode) {
        onTrackSelected((TrackItem) chapter, selectMode);
    }

    @Override
    public void download(VoiceItem chapter) {
        selectTrack((TrackItem) chapter);
    }

    @Override
    public void onChapterSelected(VoiceItem chapter) {
        handleTrackAction((TrackItem) chapter);
    }

    final void refreshItems() {
        activity.refreshChapters(items);
    }

    void cacheTrackList(TrackList trackList) {
        if (trackLists != null && trackLists.size() > 0) {
            XimalayaUtils.countDownloaded(trackList.getTracks(), trackList.getAlbumId());
            TrackListCache.getInstance().saveTrackLists(trackLists);
        }
    }

    public void handleTrackAction(TrackItem trackItem) {
        // Calls the base handler first, then needs a network connection; without one only a toast
        // is shown.
        super.onChapterSelected(trackItem);
        if (!NetworkUtil.isNetworkAvailable()) {
            ToastUtils.showResShort(R.string.network_anomaly);
            return;
        }
        Track track = trackItem.data;
        long id = trackItem.data.getDataId();
        TrackList trackList = null;
        int index = -1;
        if (trackLists != null && trackLists.size() > 0) {
            trackList = XimalayaUtils.findTrackListByPage(trackLists, page);
            if (trackList != null && trackList.getTracks().size() > 0 && track != null) {
                index = trackList.getTracks().indexOf(track) + (page - 1) * 100;
            }
        }
        // Status 1 starts a download (state 2), 2 pauses (4), 4 resumes (2), and 5 deletes (1).
        // Status 3 resets to 1 without a DownloadManager call, and any other status leaves state
        // as it was.
        switch (trackItem.data.getTrackStatus()) {
            case 1:
                DownloadManager.getInstance().downloadTrack(id, new TrackLoadListener(this));
                trackItem.state = 2;
                break;
            case 2:
                DownloadManager.getInstance().pauseTrack(id);
                trackItem.state = 4;
                break;
            case 3:
                trackItem.state = 1;
                break;
            case 5:
                DownloadManager.getInstance().deleteTrack(id);
                trackItem.state = 1;
                break;
            case 4:
                DownloadManager.getInstance().resumeTrack(id);
                trackItem.state = 2;
                break;
        }
        // The new state is written back into the Track because showTracks rebuilds rows from track
        // status. The cache is then saved and the current page redrawn.
        if (trackList != null && trackList.getTracks().size() >= 0) {
            track.setTrackStatus(trackItem.state);
            if (this.trackLists != null) {
                TrackListCache.getInstance().saveTrackLists(this.trackLists);
            }
            showTracks(page, 100, trackList.getTracks());
        }
        refreshItems();
    }

  public void playOrDownload(TrackItem trackItem) {
    // Shows the network dialog instead when network voice is allowed for this book, the track is
    // not status 5 and the proxy is off. This path passes false.
    if (VoiceSettings.isNetworkVoiceAllowed(bookId) && trackItem.data.getTrackStatus() != 5 && !ProxyManager
        .getInstance().isEnabled()) {
      activity.showWifiDialog(trackItem, false);
      return;
    }
    handleTrackAction(trackItem);
  }

  public void selectTrack(TrackItem trackItem) {
    // Same test as playOrDownload, passing true. If the test does not trigger the dialog, the
    // track is returned as the chosen chapter.
    if (VoiceSettings.isNetworkVoiceAllowed(bookId) && trackItem.data.getTrackStatus() != 5 && !ProxyManager
        .getInstance().isEnabled()) {
      activity.showWifiDialog(trackItem, true);
      return;
    }
    setTrackResult(trackItem.data);
  }

  private void setTrackResult(Track track){
    if (AppConfig.debugLogEnabled) {
      Log.e("Ximalaya Presenter", "setResult");
    }
    Intent data = new Intent();
    TrackList trackList;
    // Nothing is returned and the activity stays open when the current page is not cached or has
    // no tracks.
    if (trackLists != null && trackLists.size() > 0) {
      trackList = XimalayaUtils.findTrackListByPage(trackLists, page);
      if (trackList != null && trackList.getTracks().size() > 0) {
        // If the track is not in the page, indexOf gives -1, so page 2 yields 99.
        chapterIndex = trackList.getTracks().indexOf(track);
        // Absolute index uses 100 tracks per page, as pages are loaded; index 4 on page 3
        // gives 204.
        data.putExtra("chapterIndex", chapterIndex + (page - 1) * 100);
        activity.finishWithResult(data);
      }
    }
  }

  private void requestTracks(String order, int page, int pageSize) {
    Map<String, String> params = new HashMap<String, String>();
    // The album id comes from the first cached page, so trackLists must hold at least one page;
    // loadPage calls here only in that case.
    params.put("album_id", trackLists.get(0).getAlbumId() + "");
    params.put("sort", order);
    params.put("page", page + "");
    params.put("count", pageSize + "");
    CommonRequest.getTracks(params, new TrackListCallback2(this));
  }
  void showTracks(int page, int pageSize, List<Track> tracks) {
    // totalPage and totalCount come from the launching intent, not from loaded data.
    BaseNdData.Pagination pagination = new BaseNdData.Pagination();
    pagination.pageIndex = page;
    pagination.pageNum = totalPage;
    pagination.pageSize = pageSize;
    pagination.recordNum = totalCount;
    List<TrackItem> trackItems = new ArrayList<TrackItem>();
    for (int i = 0; i < tracks.size(); i++) {
      Track track = tracks.get(i);
      TrackItem trackItem = new TrackItem();
      trackItem.data = track;
      trackItem.state = track.getTrackStatus();
      // Page 2, index 5 gives 105. Only the row equal to chapterIndex is current, and it also gets
      // playing when the intent said playing.
      trackItem.current = (page - 1) * 100 + i == chapterIndex;
      if (trackItem.current && playing) {
        trackItem.playing = playing;
        if (AppConfig.debugLogEnabled) {
          Log.e("readInfo", "item.playing = true");
        }
      }
      trackItems.add(trackItem);
    }
    // items is replaced, not merged, so it holds only the shown page.
    items = trackItems;
    activity.refreshChapters(items);
    activity.showPagination(pagination);
  }

  @Override
  public void loadPage(int page, int pageSize) {
    // page is set before the lookup so the callback, the handler and the index math use the
    // requested page.
    this.page = page;
    // With no cached pages nothing happens, since requestTracks needs an album id from them.
    if (trackLists != null && trackLists.size() > 0) {
      TrackList trackList = XimalayaUtils.findTrackListByPage(trackLists, this.page);
      if (trackList == null) {
        // Missing pages are fetched in ascending order with 100 per page, whatever pageSize is.
        // The callback shows them.
        requestTracks("asc", page, 100);
      } else {
        XimalayaUtils.countDownloaded(trackList.getTracks(), trackList.getAlbumId());
        TrackListCache.getInstance().saveTrackLists(trackLists);
        showTracks(page, pageSize, trackList.getTracks());

      }
    }
  }

  @Override
  public void resume() {

  }

  @Override
  public void pause() {

  }

  @Override
  public void destroy() {
    if (AppConfig.debugLogEnabled) {
      Log.e("Ximalaya Presenter", "destroy");
    }

    // Drops pending redraw messages and stops the poll. A cancelled java.util.Timer cannot be
    // scheduled again.
    handler.removeCallbacksAndMessages(null);
    timer.cancel();
  }

  public void onTrackSelected(TrackItem item, boolean selectMode) {

    if (selectMode) {
      setTrackResult(item.data);
    } else {
      handleTrackAction(item);
    }
  }

  @Override
  public void handleIntent(Intent intent) {
    //取得activity的数据源
    trackLists = TrackListCache.getInstance().getTrackLists();
    // trackLists is read before the loadPage call below, which needs it. Missing extras default to
    // 0 or false. chapterId and title are taken from the RealVoiceActivity keys as written.
    bookId=intent.getStringExtra("bookId");
    chapterId=intent.getStringExtra(RealVoiceActivity.KEY_BOOK_NAME);
    title=intent.getStringExtra(RealVoiceActivity.KEY_BOOK_COVER);
    chapterIndex = intent.getIntExtra("chapterIndex", 0);
    currentPage = intent.getIntExtra("currentPage", 0);
    totalPage = intent.getIntExtra("totalPage", 0);
    pageCount = intent.getIntExtra("count", 0);
    totalCount = intent.getIntExtra("totalCount", 0);
    playing = intent.getBooleanExtra("playing", false);
    // Loads the page the caller was showing, with 100 tracks per page.
    loadPage(currentPage, 100);
  }

  @Override
  public void reset() {
    // Passes chapterId in two slots, plus an action from voicePlayerAction formatted with bookId
    // and 1.
    VoiceFileHelper.loadCover(activity, "/ximalaya", 147149, bookId, chapterId, chapterId,
        title, String.format(VoiceManagerService.voicePlayerAction,bookId, 1),
        source);
  }
}
