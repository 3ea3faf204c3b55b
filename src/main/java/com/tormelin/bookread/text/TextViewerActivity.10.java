package com.tormelin.bookread.text;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.Analytics;
import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.changdulib.io.TextCache;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.changdulib.util.UrlEncoder;
import com.tormelin.changdulib.storage.CacheEntry;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.receiver.EarphoneChangeBroadcastReceiver;
import com.tormelin.setting.BackPageColorConfig;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingScheme;
import com.tormelin.share.ShareCallback;
import com.tormelin.storage.ChapterDb;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tts.ListenController;
import com.tormelin.tts.PlaySettings;
import com.tormelin.tts.TtsListenPanel;
import com.tormelin.util.AppUtil;
import com.tormelin.util.DeviceInfo;
import com.tormelin.util.check.CheckHelper;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.novelzone.ChapterInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

public class TextViewerActivity extends ViewerActivity implements CheckHelper.Checker {

  public static final int ACTION_NONE = -12;
  public static final int LOAD_TIMEOUT_MSG = 100006;
  public static final int BIG_PRIME_SEED = 100007;
  public static final int REQUEST_CODE_LOGIN = 100008;
  public static final int REQUEST_CODE_CHAPTER_LIST = 100009;
  public static final int REQUEST_CODE_BUY = 100010;
  public static final int MESSAGE_PAGE_LOADED = 100011;
  public static final int DEFAULT_FONT_INDEX = 9;
  public static final short MAX_FONT_STEP = 15;
  public static final long DELAY_MILLIS = 3000L;
  public static final int DEFAULT_WIDTH = 1240;
  public static final int DEFAULT_HEIGHT = 989;
  public static final int REQUEST_CODE_EXTRA = 112;
  public static final int MSG_SHOW_PANEL = 3;
  public static final int MSG_HIDE_PANEL = 4;
  public static final int ERROR_CODE_CHAPTER = -6;
  public static final int LINE_SPACE_STEPS = 9;
  public static final int ERROR_CODE_LOCK = 12;

  private static String prefsName;

  /**
   * 文本阅读类
   */
  TextDraw textDraw = null;
  /**
   * 本地缓存配置
   */
  private ChapterDb readerConfig = DatabaseManager.getDownloadCache();
  /**
   * 菜单(上下)
   */
  View menuView = null;
  private View backgroundView = null;
  /**
   * 菜单工具条
   */
  private ReadMenuThemer menuController;
  /**
   * 智能分章
   */
  private boolean chapterSplitNeeded = false;
  /**
   * 智能分章服务
   */
  SmartSplitChapterService chapterSplitter;
  /**
   * 服务中断连接
   */
  ServiceConnection serviceConnection;
  /**
   * 直接在阅读界面听书
   */
  boolean listenScreen = false;
  /**
   * 听书操作的面板
   */
  TtsListenPanel bookStateHelper = null;

  //听书地址
  String audioUrl = null;
  String audioPath = null;
  int audioIndex;
  //听书加载控制器
  ListenController bookLoader;

  PopupWindow popupWindow;
  PopupWindow bottomPopup;

  /**
   * 绑定智能分章服务
   */
  private void bindSmartSplit() {
    if (chapterSplitNeeded) {
      try {
        int state = readerConfig.getSplitState(getIntent().getStringExtra("absolutePath"), getIntent().getStringExtra("chapterName"));
        // Split state 2 means splitting is already done, so the service is bound only for other
        // states.
        if (state != 2) {
          // HTML books are split by book title; any other file is split by its absolute path. The
          // same string is used to compute the cache code.
          String path = hasFileEnding(com.tormelin.R.array.fileEndingHTML) ? textDraw.getBookTitle() : absolutePath;
          Intent intent1 = new Intent(this, SmartSplitChapter.class);
          Bundle bundle = new Bundle();
          bundle.putString("absolutePath", path);
          bundle.putString("chapterName", chapterName);
          bundle.putInt("code", TextCache.computeCode(path));
          intent1.putExtras(bundle);
          bindService(intent1, serviceConnection, BIND_AUTO_CREATE);
        }
      } catch (Throwable e) {
        Logger.error(e);
      }
    }
  }

  /**
   * 解除智能分章下载服务绑定
   */
  private void unbindSmartSplit() {
    // chapterSplitter is set only once the service is connected, so without it there is no binding
    // to undo.
    if (chapterSplitter != null) {
      try {
        unbindService(serviceConnection);
        chapterSplitter.release();
      } catch (Exception e) {
        Logger.error(e);
      }
    }
  }

  boolean isTouchLocked = false;


  /**
   * 监听事件实现
   */
  private EarphoneChangeBroadcastReceiver.OnEarphoneChangeListener earphoneListener;

  private void prepareReadView(boolean forceTTS) {
    AudioManager am = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
    // If audio is playing or a headset is plugged in, it waits 0.2 s and checks again. If it is
    // still busy, dialog 457 is shown and listening does not start. Auto-play launches and TTS
    // speeds 1 and 2 skip this check.
    boolean isPermitResume = am.isMusicActive() || DeviceInfo.isHeadsetConnected();
    if (isPermitResume && this.getTtsSpeed() != 1 && this.getTtsSpeed() != 2 && this.getIntent().getIntExtra("key_auto_playbook", 0) == 0) {
      try {
        //延迟0.2s
        Thread.sleep(200);
      } catch (InterruptedException e) {
        Logger.warn(e);
        isTouchLocked = false;
      }
      if (am.isMusicActive() || DeviceInfo.isHeadsetConnected()) {//当前被占用
        showDialog(457);
        isTouchLocked = false;
        return;
      }
    }

    // Landscape with a flip mode other than 0 only sets screen mode 0 and marks listenScreen, and
    // listening does not start on this call. In portrait the flip mode is reset to 0 and listening
    // goes on.
    if (settingContent.getFlipMode() != 0 && getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
      listenScreen = true;
      setScreen(0);
      isTouchLocked = false;
    } else {
      //竖屏下直接听，切换翻页模式
      if (settingContent.getFlipMode() != 0 && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        settingContent.setFlipMode(0);
        setScreen(0);
      }
      boolean isListen = false;
      if (textDraw != null) {
        isListen = textDraw.isListening();
      }

      if (isListen) {
        bookLoader.play(true);
      } else {
        // In TTS mode 0, before TTS is prepared, the read position is cut to a whole number.
        if (settingContent.getTtsMode() == 0 && !textDraw.isTtsPrepared()) {
          textDraw.setReadPosition((float) (int) textDraw.getReadPosition());
        }
        // The panel is built once. Later calls rebind it to the current textDraw and refresh its
        // audio source.
        if (bookStateHelper == null) {
          resolveAudioUrl();
          bookStateHelper = new TtsListenPanel(this, textDraw, bookLoader, audioUrl, audioPath, audioIndex);
          bookStateHelper.showListenPanel();
          bookStateHelper.refreshPlayer(false);
          if (menuController != null) {
            menuController.applyListenPanelTheme(ReadSettings.getInstance().getListenTheme());
          }
        } else {
          bookStateHelper.bindTextDraw(textDraw);
          resolveAudioUrl();
          bookStateHelper.setBookSource(audioUrl, audioPath, audioIndex);
        }

        if (AppConfig.isAndReader) {
          String pkgName = getPackageName();
          // Only on that package, below Android 5.0 and on first use, the options dialog is shown
          // once in place of starting playback.
          if (!PlaySettings.hasSelectFirstSet() && pkgName.compareToIgnoreCase("com.jiasoft.swreader") == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {//5.0以下需要处理
              try {
                PlaySettings.markSelectFirstSet();
                createOptionsDialog().show();
                isTouchLocked = false;
                return;
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
          }
        }

        isTouchLocked = false;

        // If listening cannot start, the panel is released and cleared, so the next call builds a
        // new one.
        if (!bookStateHelper.toggleListen(forceTTS, false)) {
          bookStateHelper.releaseListen();
          bookStateHelper = null;
        }
      }
    }

  }

  final void resolveAudioUrl() {
    if (!isOnlineRead()) {
      this.audioPath = null;
      this.audioUrl = null;
      this.audioIndex = 0;
      return;
    }

    // The local audio file sits beside the chapter text, with ".mp3" in place of ".txt".
    this.audioPath = absolutePath.replace(".txt", ".mp3");
    File mp3File = new File(this.audioPath);

    // A local mp3 smaller than 200 KB (204800 bytes) is deleted as incomplete, so the chapter's
    // remote URL is used instead.
    if (mp3File != null && mp3File.exists() && mp3File.length() < 1024 * 200) {
      mp3File.delete();
    }
    if ((mp3File == null || !mp3File.exists()) && this.novelZone != null) {//本地没有
      ChapterInfo[] chapterInfos = novelZone.getChapters();
      if (chapterInfos == null || chapterInfos.length == 0) {
        audioUrl = null;
        audioIndex = 0;
        return;
      }
      ChapterInfo info = null;
      for (ChapterInfo other : chapterInfos) {
        if (other.getIndex() == startChapterIndex) {
          info = other;
          break;
        }
      }
      // A chapter extra ending in ".mp3" gives the audio URL. Only the file name between the last
      // "/" and the last "." is URL-encoded, and "+" becomes "%20". With no usable slash, the
      // whole extra is encoded and appended to the book's resource URL.
      if (info != null && !TextUtils.isEmpty(info.getExtra()) && info.getExtra().endsWith(".mp3")) {
        String oldUrl = info.getExtra();

        String fileName = oldUrl;
        int indexStart = fileName.lastIndexOf("/");
        int indexEnd = fileName.lastIndexOf(".");
        if (indexStart > 0 && indexEnd > indexStart) {
          fileName = fileName.substring(indexStart + 1, indexEnd);
          try {
            fileName = UrlEncoder.encode(fileName, "utf-8");
            fileName = fileName.replace("+", "%20");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }

          StringBuilder builder = new StringBuilder(oldUrl.substring(0, indexStart + 1));
          builder.append(fileName).append(oldUrl.substring(indexEnd));
          this.audioUrl = builder.toString();
        } else {
          try {
            this.audioUrl = novelZone.getBookInfo().getResourceUrl() + UrlEncoder.encode(info.getExtra(), "utf-8").replace("+", "%20");
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }

        this.audioIndex = info.getDownloadStatus();
        return;
      }
      // A paid chapter with no mp3 extra starts request 20002 for this book and chapter, and
      // audioUrl is left unchanged.
      if (info != null && info.isPaid()) {//订阅时，尝试请求mp3
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", info.getBookId());
        netWriter.append("ChapterId", info.getChapterKey());
        String url = netWriter.url(20002);
        dataRequester.fetchAsync(NetDataLoader.DataType.ACT, 20002, url, ProtocolData.BuyResponse.class, null, null, new ChapterBuyListener(this), true);
      }
    }
  }

  private void closeSynopsis() {
    Activity activity = ActivityStack.getInstance().findActivity(new SynopsisActivityFinder(this));

    if (activity != null && activity instanceof SynopsisActivity) {
      activity.finish();
    }
  }

  public boolean isRemoteBook() {
    return !TextUtils.isEmpty(bookId) && !hasLink();
  }

  /**
   * 阅读分享的功能
   */
  ShareCallback shareHelper;

  private void initShareHelper() {
    shareHelper = new ReadShareCallback(this);
  }

  /**
   * 网络数据加载
   */
  NetDataLoader dataRequester;


  /**
   * 关闭顶端弹出框
   *
   * @return true 弹出框关闭成功  fale 弹出框没有显示,不需要关闭
   */
  final boolean dismissTopPopup() {
    boolean result = false;
    // Closing the popup also ends note mode and clears the selection and cursor, so the page is
    // not left in a half-selected state.
    if (bottomPopup != null && bottomPopup.isShowing()) {
      bottomPopup.dismiss();
      textDraw.setNoting(false);
      textDraw.clearNoteSelection();
      textDraw.resetCursor();
      textDraw.invalidate();
      System.gc();
      result = true;
    }
    return result;
  }

  /**
   * 关闭底端弹出框
   *
   * @return true 弹出框关闭成功  fale 弹出框没有显示,不需要关闭
   */
  final boolean dismissBottomPopup() {
    boolean result = false;
    if (popupWindow != null && popupWindow.isShowing()) {
      popupWindow.dismiss();
      textDraw.setNoting(false);
      textDraw.clearNoteSelection();
      textDraw.resetCursor();
      textDraw.invalidate();
      // This popup also clears the page's popup-showing flag, which the other dismiss path does
      // not.
      textDraw.setPopWndShowing(false);
      System.gc();
      result = true;
    }
    return result;
  }

  public String getCurrentCaptureTitle() {
    return textDraw.getChapterTitle();
  }

  /**
   * 显示末页推荐
   */
  private void showEndRecommend(int type) {
    if (ActivityStack.isValid((Activity) this)) {
      EndRecommenActivity.start(this, bookId, isRemoteBook());
      // Hides an open menu and stops listening, so neither stays active behind the end-of-book
      // page.
      if (menuView.getVisibility() == View.VISIBLE || backgroundView.getVisibility() == View.VISIBLE) {
        showMenu(false);
      }
      if (bookStateHelper != null) {
        bookStateHelper.releaseListen();
      }
      Analytics.trackEventValue(this, "20042", "文本阅读_末页推");
    }
  }

  @Override
  protected void onReadEnd() {
    super.onReadEnd();
    showEndRecommend(-1);
  }

  private void onEmptyEvent(int type) {
  }

  @Override
  protected void enterAnimation() {
    overridePendingTransition(com.tormelin.R.anim.in_from_right, com.tormelin.R.anim.hold);
  }

  @Override
  protected void exitAnimation() {
    overridePendingTransition(com.tormelin.R.anim.hold, com.tormelin.R.anim.out_to_right);
  }

  @Override
  public boolean isNeedExcuteFlingExit() {
    return menuView != null && menuView.getVisibility() == View.VISIBLE;
  }

  /**
   * 打开简介界面
   *
   * @throws Throwable
   */
  final void openBookDetail() throws Throwable {
    openBookDetailFor(false);
  }
  /**
   * 打开简介界面
   *
   * @throws Throwable
   */
  private void openBookDetailFor(boolean isFromRead) throws Throwable {
    if (isFromRead) {
      setItemCountText("");
    }
    //统计 入简介点击率
    Analytics.trackEventValue(this, "20030", "文本阅读_入简介详情入口");

    String primeval = getIntent().getStringExtra("key_primeval_url");
    primeval = AppUtil.convertFunctionCall(primeval);
    String bookId = this.bookId;
    // With no bookId from the activity, it is taken from the original launch URL.
    if (TextUtils.isEmpty(bookId)) {
      bookId = extractBookId(primeval);
    }
    AppUtil.parseBookNameFromUrl(primeval);

    int resType = -1;
    if (primeval != null && !primeval.equals("")) {
      // Resource type is 5 or 8 when the lowercased URL contains restype=5 or restype=8, and -1
      // otherwise.
      primeval = primeval.toLowerCase(Locale.getDefault());
      if (primeval.contains("restype=5")) {
        resType = 5;
      } else if (primeval.contains("restype=8")) {
        resType = 8;
      }
    }
    if (!TextUtils.isEmpty(bookId)) {
      Bundle bundle = new Bundle();
      String code_visit_url = AppUtil.buildReadByteAction(resType, bookId, AppUtil.getUrlParam(primeval, "dstat"));
      bundle.putString("code_visit_url", code_visit_url);
      if (isFromRead) {
        bundle.putBoolean("isFromRead", true);
      }
      bundle.putInt("PARAM_MODEL_CODE", 1);
      AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, AppUtil.getActivityClassForStyle(code_visit_url), bundle, 537001984);
    } else {
      // With no bookId, the detail page is found from the rating info stored for the local file
      // path. If there is none, nothing opens.
      AppraisedInfo appraisedInfo = NdDataHelper.getAppraisedInfo(absolutePath);
      if (appraisedInfo != null) {
        Bundle bundle = new Bundle();
        String code_visit_url = AppUtil.buildDetailAction(appraisedInfo.resType, appraisedInfo.bookId);
        bundle.putString("code_visit_url", code_visit_url);
        bundle.putInt("PARAM_MODEL_CODE", 1);
        AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this, AppUtil.getActivityClassForStyle(code_visit_url), bundle, 537001984);
      }
    }
  }

  /**
   * 自动滚动
   */
  boolean autoScroll;
  /**
   * 自动滚动偏移量
   */
  private int scrollOffset;
  /**
   * 页码
   */
  int pageIndex;

  Handler animHandler;

  /**
   * 翻页
   */
  private boolean pageFlipped;

  public void setPageFlipped(boolean flip) {
    pageFlipped = flip;
  }

  public boolean isPageFlipped() {
    return pageFlipped;
  }

  public void setPageIndex(int index) {
    pageIndex = index;
  }

  public int getPageIndex() {
    return pageIndex;
  }

  public void setAutoScroll(boolean scroll) {
    autoScroll = scroll;
  }

  public boolean isAutoScroll() {
    return autoScroll;
  }

  public void setScrollOffset(int offset) {
    scrollOffset = offset;
  }

  public int getScrollOffset() {
    return scrollOffset;
  }

  public void setPageIndexDelayed(int index) {
    this.pageIndex = index;
    // Sends message 0 after one second. animHandler must already be set, because this call does
    // not check it for null.
    animHandler.sendEmptyMessageDelayed(0, 1000);
  }

  public void sendRefreshMessage() {
    if (animHandler != null) {
      animHandler.sendEmptyMessage(1);
    }
  }

  /**
   * 屏幕变暗  注销
   */
  private class ScreenOffReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // Auto-scroll stops when the screen turns off.
      if (action.equals(Intent.ACTION_SCREEN_OFF)) {
        stopAutoScroll();
      }
    }
  }

  @Override
  protected void jumpToOffset(long offset) {
    if (textDraw != null) {
      try {
        textDraw.jumpTo(offset, 0, 0);
        refreshPercentView();
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }
    }


  }

  @Override
  protected void prepareTextViewer() {
    unbindSmartSplit();
  }

  public int getSavedSetting() {
    int result;
    // The preference file name and the key are the same static string.
    SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    result = sp.getInt(prefsName, 0);

    return result;
  }

  public void saveSetting(int setting) {
    SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(prefsName, setting);
    editor.commit();
  }

  /**
   * 是否是网络书籍
   *
   * @return
   */
  public boolean hasLink() {
    return !TextUtils.isEmpty(webBookName);
  }

  /**
   * 是否是压缩文件
   *
   * @return
   */
  public boolean isArchiveFile() {
    return isFileSuffix(".epub") || isFileSuffix(".chm") || isFileSuffix(".rar") || isFileSuffix(".zip");
  }

  /**
   * 是否需要加载
   *
   * @return
   */
  public boolean needsDownload() {
    // Only EPUB files that have a book id need downloading.
    return !StringUtils.isBlank(bookId) && isEpubFile();
  }



  class FlagHolder {
    public boolean enabled;

    FlagHolder(boolean flag) {
      enabled = flag;
    }
  }

  //主题设置
  private File[] schemeFiles;
  private SettingScheme[] schemeList;

  /**
   * 用户已经安装的主题，最后一个是自定义主题
   */
  private SettingScheme[] allSchemes;
  private Drawable[] allThumbs;
  /**
   * 日间模式
   */
  private SettingScheme[] dayOnlySchemes;
  private Drawable[] dayDrawables;
  /**
   * 夜间模式
   */
  private SettingScheme[] nightOnlySchemes;
  private Drawable[] nightDrawables;
  /**
   * 用户主题列表
   */
  GridView settingGrid;
  /**
   * 主题列表控制器
   */
  private SchemeAdapter schemeAdapter;
  /**
   * 主题数量
   */
  private int schemeCount;
  /**
   * 默认主题
   */
  private SettingScheme[] defaultSchemes;
  /**
   * 日夜模式标志
   */
  boolean isDayMode;
  /**
   * 用户主题是否改变
   */
  boolean schemeChanged;

  public class TextFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
      return matchesSuffixRes(file.getName(), com.tormelin.R.array.fileEndingText);
    }
  }

  /**
   * 加载用户主题
   *
   */
  private SettingScheme[] loadSchemes() {
    String path = null;
    CacheEntry ce = StoragePaths.selectStorage("/SettingScheme/", 0L);
    path = ce.hasExternal() ? ce.getExternalPath() : ce.getInternalPath();
    if (path == null)
      return null;
    schemeFiles = new File(path).listFiles(new SchemeFileFilter(this));
    int size = schemeFiles == null ? 0 : schemeFiles.length;
    SettingScheme[] list = new SettingScheme[size];
    for (int i = 0; i < size; i++)
      list[i] = BackPageColorConfig.loadSchemeFromDir(schemeFiles[i]);
    return list;
  }

  private void buildSchemeLists() {
    if (schemeList == null)
      schemeList = loadSchemes();
    schemeCount = 0;
    if (schemeList != null)
      schemeCount += schemeList.length;
    // With no scheme files on disk, the defaults are written out and the directory is read again,
    // so the list is only empty if saving or reading fails.
    if (schemeCount == 0) {
      saveDefaultSchemes();
      schemeList = loadSchemes();
      if (schemeList != null)
        schemeCount += schemeList.length;
    }
    // Thumbnails are built only on the first call. Later calls keep allThumbs and skip both
    // thumbnail loading and resizing the day and night drawable arrays.
    boolean createAll = allThumbs != null; // 表示thumbs是否已经初始化
    if (!createAll && schemeCount > 0) {
      allThumbs = new Drawable[schemeCount];
      dayDrawables = new Drawable[schemeCount - 1];
      nightDrawables = new Drawable[schemeCount - 1];
    }

    final int TAKEN_SCHEME_COUNT = 0;

    if (schemeList == null)
      ;
    else
      for (int i = 0; i < schemeCount; i++) {
        try {
          if (!createAll && schemeList[i - TAKEN_SCHEME_COUNT].getFontType() == 1)
            allThumbs[i] = loadThumb(i - TAKEN_SCHEME_COUNT);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

    // allSchemes is filled once and then reused, so schemes added to schemeList later are not
    // picked up here.
    if (allSchemes == null) {
      allSchemes = new SettingScheme[schemeCount];
      if (schemeList != null)
        for (int i = 0; i < schemeCount; i++)
          allSchemes[i] = schemeList[i - TAKEN_SCHEME_COUNT];
    }
    schemeAdapter = null;
    schemeAdapter = new SchemeAdapter();
    if (ReadSettings.getInstance().getNightSchemeName().equals(ReadSettings.getInstance().getDaySchemeName())) {
      // Day and night names match here, so at most one scheme is expected. The lists are only
      // filled when exactly one exists, and then both hold that same entry.
      assert schemeCount == 0 || schemeCount == 1;
      if (schemeCount == 1) {
        dayOnlySchemes = new SettingScheme[schemeCount];
        dayOnlySchemes[0] = allSchemes[0];
        nightOnlySchemes = new SettingScheme[schemeCount];
        nightOnlySchemes[0] = allSchemes[0];
      }
    } else {
      // Clamps the count to 1 so the schemeCount - 1 arrays below are never sized negative. With
      // no schemes they come out empty.
      if (schemeCount < 1)
        schemeCount = 1;
      dayOnlySchemes = null;
      dayDrawables = null;
      dayOnlySchemes = new SettingScheme[schemeCount - 1];
      dayDrawables = new Drawable[schemeCount - 1];
      int j = 0;
      boolean isColorLabel = AppUtil.isColorLabel(ReadSettings.getInstance().getDaySchemeName());
      // Walks allSchemes, skipping one entry, to fill at most schemeCount - 1 day slots. With a
      // color-label day scheme only index 5 is skipped; otherwise the entry whose name matches the
      // current day scheme is skipped. With 4 schemes, one of them current, the other 3 land in
      // order.
      for (int i = 0; i < schemeCount && j < schemeCount - 1; i++) {
        if (i < allSchemes.length) try
          {
            if ((isColorLabel || allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getDaySchemeName())) && (!isColorLabel || i == 5))
              continue;
            dayOnlySchemes[j] = allSchemes[i];
            dayDrawables[j] = allThumbs[i];
            j++;
          } catch (Exception e)
          {
            e.printStackTrace();
          }
      }

      //交换dayOnlySchemes第一个和最后一个
      swapEdgeSchemes();


      j = 0;
      nightOnlySchemes = null;
      nightDrawables = null;
      nightOnlySchemes = new SettingScheme[schemeCount - 1];
      nightDrawables = new Drawable[schemeCount - 1];
      isColorLabel = AppUtil.isColorLabel(ReadSettings.getInstance().getNightSchemeName());
      // Same pass as the day list, but it skips on the night scheme name, so the night list leaves
      // out the current night scheme.
      for (int i = 0; i < schemeCount && j < schemeCount - 1; i++) {
        if (i < allSchemes.length) {
          try
          {
            if ((isColorLabel || allSchemes[i].getSchemeName().equals(ReadSettings.getInstance().getNightSchemeName())) && (!isColorLabel || i == 5))
              continue;
            nightOnlySchemes[j] = allSchemes[i];
            nightDrawables[j] = allThumbs[i];
            j++;
          } catch (Exception e)
          {
            e.printStackTrace();
          }
        }
      }
    }
  }

  /**
   * 交换dayOnlySchemes第一个和最后一个
   */
  private void swapEdgeSchemes() {
    // Swaps the first and last day entries, scheme and drawable lists alike, so the two stay
    // index-aligned.
    if (dayOnlySchemes != null && dayOnlySchemes.length > 1) {
      SettingScheme temp = dayOnlySchemes[0];
      dayOnlySchemes[0] = dayOnlySchemes[dayOnlySchemes.length - 1];
      dayOnlySchemes[dayOnlySchemes.length - 1] = temp;
    }
    if (dayDrawables != null && dayDrawables.length > 1) {
      Drawable temp = dayDrawables[0];
      dayDrawables[0] = dayDrawables[dayDrawables.length - 1];
      dayDrawables[dayDrawables.length - 1] = temp;
    }
  }

  private Drawable loadThumb(int index) {
    Drawable result = null;
    String path = schemeList[index].getFontPath();
    if (!TextUtils.isEmpty(path)) {

      // The thumbnail path is the scheme image path with ".jpg" taken out and "s1.jpg" added, so
      // "a/b.jpg" gives "a/bs1.jpg". replaceAll reads the argument as a regex, so its dot matches
      // any character.
      result = BitmapUtils.loadDrawable(path.replaceAll(".jpg", "") + "s1.jpg");

    }
    return result;
  }

  final boolean isLastPosition(int index) {
    // The custom-scheme slot is the last grid position. With a single scheme that is index 1, one
    // past it; with more it is schemeCount - 1, so with 5 schemes it is index 4.
    return (schemeCount == 1 && index == schemeCount) || (schemeCount > 1 && index == schemeCount - 1);
  }

  /**
   * 应用主题列表中指定位置的主题
   *
   * @param index 主题列表中的位置
   */
  private void onSchemeSelected(boolean isSelected, int index) {
    // The last slot applies the custom color scheme. If none is saved, one is built from the day
    // or night colors, points and shadow for the current mode, then loaded by name.
    if (isLastPosition(index)) {
      SettingScheme scheme = BackPageColorConfig.loadSchemeByName(AppUtil.getCustomColorLabel());
      if (scheme != null)
        SettingScheme.apply(scheme);
      else {
        String name = AppUtil.getCustomColorLabel();
        int[] colors;
        float[] shadow;
        PointF[] points;
        if (!ReadSettings.getInstance().isNightMode()) {
          colors = ReadSettings.getDayColors();
          points = ReadSettings.getDayPoints();
          shadow = ReadSettings.getDayShadow();
        } else {
          colors = ReadSettings.getNightColors();
          points = ReadSettings.getNightPoints();
          shadow = ReadSettings.getNightShadow();
        }
        SettingScheme.applyToSettings(name, colors[0], SettingScheme.getTypeCustom(), null, colors[1], points, shadow, null);
        try {
          FileUtils2.loadScheme(name, false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } else {
      applySchemeAt(index);
    }
    // When the selection is applied, not just moved to, the page, receivers and scheme list are
    // refreshed and onResume is re-run so the new colors take effect.
    if (!isSelected) {
      if (textDraw != null) {
        textDraw.refreshScheme();
      }
      BookReadReceiver.notifyRefresh();
      schemeChanged = true;
      onResume();
      refreshSchemeList();
    }
    settingGrid.setSelection(index);
  }

  private void saveDefaultSchemes() {
    try {
      // 保存默认的
      if (defaultSchemes == null)
        defaultSchemes = BackPageColorConfig.loadDefaultSchemes();
      FileUtils2.saveSchemes(defaultSchemes);
      ReadSettings.getInstance().setSchemeSaved(true);
    } catch (Exception e) {
      Logger.warn(e);
    }
  }

  private void applySchemeAt(int index) {
    SettingScheme[] list = null;
    if (isDayMode) {
      list = dayOnlySchemes;
    } else {
      list = nightOnlySchemes;
    }
    // An index outside the list for the current mode is ignored, and nothing is applied.
    if (list != null && list.length > 0 && index < list.length && index >= 0) {
      SettingScheme.apply(list[index]);
    }
  }

  /**
   * 刷新用户主题
   */
  final void refreshSchemeList() {
    buildSchemeLists();
    schemeAdapter.notifyDataSetChanged();
    settingGrid.setAdapter(schemeAdapter);
  }


}
