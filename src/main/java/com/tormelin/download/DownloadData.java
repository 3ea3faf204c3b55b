/*
 * Describes one download and decides what happens once its file is on disk. A category number
 * (CATEGORY_*) picks the storage folder through dirForCategory and buildFilePath. The same number
 * picks the branch of handleDownloadComplete, which installs an APK, unpacks a plug-in archive,
 * adds a book to the shelf, restarts audio playback or just shows a toast. The FLAG_* bits refine
 * the book branch, and the object crosses processes as a Parcelable that is also its own Binder.
 * The lower part adds the state and the alias names used by the download service, shelf and
 * tables, where onDownloaded marks the state done before running handleDownloadComplete.
 */
package com.tormelin.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.NdPlugInData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.plugin.PlugInDetailActivity;
import com.tormelin.plugin.PlugInManager;
import com.tormelin.realvoice.ExoVoicePlayer;
import com.tormelin.realvoice.VoicePlayer;
import com.tormelin.realvoice.VoicePlayerManager;
import com.tormelin.setting.TypefaceActivity;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.tts.PlaySettings;
import com.tormelin.util.AppUtil;
import com.tormelin.util.NumberParser;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.setting.color.TypefaceActivityFilter;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.File;
import java.util.List;
import java.util.Locale;

/**
 * Extends Binder, and asBinder returns the object itself, so a DownloadData can be handed over
 * wherever an IBinder is expected.
 */
public class DownloadData extends Binder implements Parcelable, DownloadInfo {
    /**
     * Serves both as the label of CATEGORY_SPECIAL and as its folder, and because it contains a
     * slash that folder sits inside the plain "download" folder.
     */
    public static final String SPECIAL_CATEGORY_KEY = "download/章节阅读音频文件";
    public static final int FLAG_NONE = 0;
    public static final int FLAG_SHOW = 1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * isFlagged tests FLAG_BASE alone, and each is* kind test requires FLAG_BASE together with its
     * own low bit. So flags of 0x10 without FLAG_BASE makes isPlugInDownload false.
     */
    public static final int FLAG_BASE = 0x10000000;
    /**
     * FLAG_FONT reuses the 0x01 bit of FLAG_SHOW, so FLAG_BASE | FLAG_SHOW and FLAG_FONT are the
     * same value.
     */
    public static final int FLAG_FONT = FLAG_BASE | FLAG_SHOW;
    public static final int FLAG_PLUGIN = FLAG_BASE | 0x10;
    public static final int FLAG_PLUGIN_FULL = FLAG_BASE | 0x100;
    public static final int CATEGORY_UNKNOWN = 0x00;
    public static final int CATEGORY_SOFTWARE = 0x01;
    public static final int CATEGORY_THEME = 0x02;
    public static final int CATEGORY_RING = 0x03;
    public static final int CATEGORY_WALLPAPER = 0x04;
    public static final int CATEGORY_NOVEL = 0x05;
    public static final int CATEGORY_UNLABELED = 0x06;
    public static final int CATEGORY_MESSAGE = 0x08;
    public static final int CATEGORY_BOOK = 0x09;
    public static final int CATEGORY_CARTOON = 0x0A;
    public static final int CATEGORY_NEWS = 0x0B;
    public static final int CATEGORY_FONT = 0x0C;
    public static final int CATEGORY_SHAKE_SHARE = 0x0D;
    public static final int CATEGORY_PLUGIN = 0x0E;
    public static final int CATEGORY_THIRD_SOFTWARE = 0x0F;
    /**
     * CATEGORY_THIRD_SOFTWARE_1 has no string of its own; categoryOf and labelForCategory both use
     * label_third_software with "1" appended.
     */
    public static final int CATEGORY_THIRD_PLUG = 0x10;
    public static final int CATEGORY_THIRD_SOFTWARE_1 = 0x11;
    //游戏分类目录
    public static final int CATEGORY_GAME = 0x12;
    /**
     * 特殊目录,如音频朗读生成的文件夹
     **/
    public static final int CATEGORY_SPECIAL = 0x13;

    /**
     * Shares the game label with CATEGORY_GAME, so categoryOf turns that label back into
     * CATEGORY_GAME, never into CATEGORY_GAME_2.
     */
    public static final int CATEGORY_GAME_2 = 0x14;

    /**
     * These are resolved once, when the class initialises, so ApplicationInit.appContext must
     * already be set by then, and they keep the strings of the locale active at that moment.
     */
    public static final String LABEL_SOFTWARE = ApplicationInit.appContext.getString(R.string.label_software);
    public static final String LABEL_THEME = ApplicationInit.appContext.getString(R.string.label_theme);
    public static final String LABEL_RING = ApplicationInit.appContext.getString(R.string.label_ring);
    public static final String LABEL_WALLPAPER = ApplicationInit.appContext.getString(R.string.label_wallpaper);
    public static final String LABEL_NOVEL = ApplicationInit.appContext.getString(R.string.label_novel);
    public static final String LABEL_MESSAGE = ApplicationInit.appContext.getString(R.string.label_message);
    public static final String LABEL_BOOK = ApplicationInit.appContext.getString(R.string.label_book);
    public static final String LABEL_CARTOON = ApplicationInit.appContext.getString(R.string.label_cartoon);
    public static final String LABEL_NEWS = ApplicationInit.appContext.getString(R.string.label_news);
    public static final String LABEL_FONT = ApplicationInit.appContext.getString(R.string.font);

    static public final Creator<DownloadData> CREATOR = new DownloadDataCreator();
    /**
     * dataId is also what getId, getItemId, getGuid and getRequestFlag return.
     */
    private String dataId;
    /**
     * -1 until a source is assigned; the Parcel carries it as the first int.
     */
    private int sourceId = -1;
    private int downloadType;
    private String installHint;
    private String packageName = "";
    private String title = "";
    private String mediaUrl = "";
    private String sourceUrl = "";
    private String thumbUrl = "";
    private String filePath = "";
    private int sizeFlag = -1;
    private String extraInfo = "";
    private int sourceType;
    private int installFlag = 0;
    private String tag = null;
    private int completeFlag = 0;
    private int progress = 0;
    private String description = "";
    /**
     * Only the CATEGORY_SPECIAL branch and the default branch of handleDownloadComplete consult
     * this before their toast.
     */
    private boolean showToast = true;
    private boolean hidden = false;

    // Combination of FLAG_* bits
    private int flags = FLAG_NONE;

    public DownloadData() {
    }

    /**
     * Fields that writeToParcel does not write keep their initializer values here, for example
     * progress 0 and showToast true.
     */
    public DownloadData(Parcel parcel) {
        this.readFromParcel(parcel);
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public String getDataId() {
        return dataId;
    }

    public static int getDefaultCategory() {
        return CATEGORY_UNKNOWN;
    }

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isSoftwarePlugin() {
        // Requires both FLAG_BASE and 0x100, i.e. exactly the bits of FLAG_PLUGIN_FULL; extra bits
        // do not matter.
        return (flags & (FLAG_BASE | 0x100)) == (FLAG_BASE | 0x100);
    }

    public int getFlags() {
        return flags;
    }

    public boolean isFlagged() {
        return (flags & FLAG_BASE) != 0;
    }

    public boolean isFontDownload() {
        // Requires the FLAG_FONT bits; FLAG_BASE | 0x11 passes both this test and
        // isPlugInDownload.
        return (flags & (FLAG_BASE | 0x01)) == (FLAG_BASE | 0x01);
    }

    public boolean isPlugInDownload() {
        return (flags & (FLAG_BASE | 0x10)) == (FLAG_BASE | 0x10);
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * A label that NumberParser.isDigits accepts is parsed directly as the category, so "9" gives
     * CATEGORY_BOOK without checking that the number is a known category. A digit string beyond
     * int range makes Integer.valueOf throw NumberFormatException. Any other label is compared
     * with each localised label in turn, the first match wins, and null, empty or unmatched labels
     * give CATEGORY_UNKNOWN.
     */
    public static int categoryOf(String label) {
        if (!TextUtils.isEmpty(label)) {
            if (NumberParser.isDigits(label))
                return Integer.valueOf(label);

            // The strings are fetched on every call, so matching follows the current locale,
            // unlike the LABEL_* constants.
            if (ApplicationInit.appContext.getString(R.string.label_novel).equals(label))
                return CATEGORY_NOVEL;
            if (ApplicationInit.appContext.getString(R.string.label_book).equals(label))
                return CATEGORY_BOOK;
            if (ApplicationInit.appContext.getString(R.string.label_cartoon).equals(label))
                return CATEGORY_CARTOON;
            if (ApplicationInit.appContext.getString(R.string.label_software).equals(label))
                return CATEGORY_SOFTWARE;
            if (ApplicationInit.appContext.getString(R.string.label_ring).equals(label))
                return CATEGORY_RING;
            if (ApplicationInit.appContext.getString(R.string.label_wallpaper).equals(label))
                return CATEGORY_WALLPAPER;
            if (ApplicationInit.appContext.getString(R.string.label_message).equals(label))
                return CATEGORY_MESSAGE;

            if (ApplicationInit.appContext.getString(R.string.label_news).equals(label))
                return CATEGORY_NEWS;
            if (ApplicationInit.appContext.getString(R.string.font).equals(label))
                return CATEGORY_FONT;
            if (ApplicationInit.appContext.getString(R.string.label_plugin).equals(label))
                return CATEGORY_PLUGIN;
            if (ApplicationInit.appContext.getString(R.string.label_third_software).equals(label))
                return CATEGORY_THIRD_SOFTWARE;
            // Compared after the plain third-software label, so only the exact label followed by
            // "1" reaches CATEGORY_THIRD_SOFTWARE_1.
            if ((ApplicationInit.appContext.getString(R.string.label_third_software) + "1").equals(label))
                return CATEGORY_THIRD_SOFTWARE_1;
            if (ApplicationInit.appContext.getString(R.string.label_third_plug).equals(label))
                return CATEGORY_THIRD_PLUG;

            if (ApplicationInit.appContext.getString(R.string.software_game).equals(label))
                return CATEGORY_GAME;

            // The special key is a fixed string, so it matches whatever the locale.
            if (SPECIAL_CATEGORY_KEY.equals(label))
                return CATEGORY_SPECIAL;
        }

        return CATEGORY_UNKNOWN;
    }

    /**
     * Not every category survives a round trip through categoryOf. CATEGORY_SHAKE_SHARE's label is
     * not recognised there, CATEGORY_GAME_2 comes back as CATEGORY_GAME, and CATEGORY_THEME,
     * CATEGORY_UNLABELED, CATEGORY_UNKNOWN and any other number fall to label_other.
     */
    public static String labelForCategory(int category) {
        String label;
        switch (category) {
            case CATEGORY_NOVEL:
                label = ApplicationInit.appContext.getString(R.string.label_novel);
                break;
            case CATEGORY_BOOK:
                label = ApplicationInit.appContext.getString(R.string.label_book);
                break;
            case CATEGORY_CARTOON:
                label = ApplicationInit.appContext.getString(R.string.label_cartoon);
                break;
            case CATEGORY_SOFTWARE:
                label = ApplicationInit.appContext.getString(R.string.label_software);
                break;
            case CATEGORY_RING:
                label = ApplicationInit.appContext.getString(R.string.label_ring);
                break;
            case CATEGORY_WALLPAPER:
                label = ApplicationInit.appContext.getString(R.string.label_wallpaper);
                break;
            case CATEGORY_MESSAGE:
                label = ApplicationInit.appContext.getString(R.string.label_message);
                break;
            case CATEGORY_NEWS:
                label = ApplicationInit.appContext.getString(R.string.label_news);
                break;
            case CATEGORY_FONT:
                label = ApplicationInit.appContext.getString(R.string.font);
                break;
            case CATEGORY_SHAKE_SHARE:
                label = ApplicationInit.appContext.getString(R.string.shakeshare_in_label);
                break;
            case CATEGORY_PLUGIN:
                label = ApplicationInit.appContext.getString(R.string.label_plugin);
                break;
            case CATEGORY_THIRD_SOFTWARE:
                label = ApplicationInit.appContext.getString(R.string.label_third_software);
                break;
            case CATEGORY_THIRD_SOFTWARE_1:
                label = ApplicationInit.appContext.getString(R.string.label_third_software) + "1";
                break;
            case CATEGORY_THIRD_PLUG:
                label = ApplicationInit.appContext.getString(R.string.label_third_plug);
                break;
            case CATEGORY_GAME:
            case CATEGORY_GAME_2:
                label = ApplicationInit.appContext.getString(R.string.software_game);
                break;
            case CATEGORY_SPECIAL:
                label = SPECIAL_CATEGORY_KEY;
                break;
            default:
                label = ApplicationInit.appContext.getString(R.string.label_other);
                break;
        }
        return label;
    }

    /**
     * For example, CATEGORY_NOVEL gives the novel label as folder name, while CATEGORY_UNKNOWN and
     * CATEGORY_PLUGIN both map to "download".
     */
    public static String dirForCategory(int category) {
        // plug-ins unpack and install from the download folder (PlugInManager.getDownloadDir)
        return category == CATEGORY_UNKNOWN || category == CATEGORY_PLUGIN ? "download" : labelForCategory(category);
    }

    /**
     * Prefixes the title with StoragePaths.getFilePath for the category folder plus a separator.
     * CATEGORY_SHAKE_SHARE passes only a separator. A title of "a.txt" in CATEGORY_NOVEL gives
     * that base path for "<novel label>/" followed by "a.txt". An empty or null title is replaced
     * by the current time in milliseconds.
     */
    public static String buildFilePath(String title, int category) {
        String dir = (category == CATEGORY_SHAKE_SHARE) ? File.separator : dirForCategory(category) + File.separator;
        return new StringBuffer().append(StoragePaths.getFilePath(dir, 20 * 1024 * 1024L)).append(TextUtils.isEmpty(title) ? System.currentTimeMillis() : title).toString();
    }

    /**
     * Uses downloadType as the category, and with an empty title each call yields a different
     * timestamp name, so callers should keep the first result.
     */
    public String getTargetPath() {
        return buildFilePath(getTitle(), getDownloadType());
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public boolean isShowToast() {
        return showToast;
    }

    /**
     * Dispatches on downloadType and returns at once when filePath is null or empty. Several cases
     * fall through into later ones, so the order of the case labels matters.
     */
    public void handleDownloadComplete() {
        if (null == getFilePath() || "".equals(getFilePath()))
            return;

        switch (getDownloadType()) {
            case DownloadData.CATEGORY_PLUGIN:
                // LIB_DIR is created up front, whichever path below handles the plug-in.
                new File(PlugInManager.LIB_DIR).mkdirs();

                // When a PlugInDetailActivity matching this download is on the activity stack, it
                // takes over completion and none of the file handling below runs.
                BaseActivity detailActivity = ActivityStack.getInstance().findActivity(new PluginDetailActivityFilter(this));
                if (null != detailActivity && detailActivity instanceof PlugInDetailActivity) {//存在plug插件详情界面
                    ((PlugInDetailActivity) detailActivity).onDownloadComplete2(this);
                } else {
                    // The extension test ignores case. An .apk plug-in is moved to
                    // PlugInManager.getListenApkPath() and the installer is started on the moved
                    // file.
                    if (getFilePath().toLowerCase().endsWith(".apk")) {
                        File file = new File(getFilePath());
                        if (file.exists() && file.isFile()) {
                            File destFile = new File(PlugInManager.getListenApkPath());
                            file.renameTo(destFile);
                            AppUtil.installApk(ApplicationInit.appContext, destFile.getAbsolutePath());
                        }
                    } else if (getFilePath().toLowerCase().endsWith(".zip")) {
                        ResultMessage resultMessage = new ResultMessage(-90);
                        if (null != this) {
                            if (new File(getFilePath()).exists()) {
                                ZipCompressFile zipFile = new ZipCompressFile(getFilePath());
                                String entryDirPath = getFilePath().substring(0, getFilePath().lastIndexOf(File.separator)) + File.separator;
                                // System.mapLibraryName turns the PLUGIN_PDF name into the
                                // platform's shared-library file name, which is the one entry
                                // extracted from the archive.
                                String libName = System.mapLibraryName(NdPlugInData.PlugInInfo.PLUGIN_PDF);
                                Logger.logDebug("unZipInfo: " + entryDirPath + libName);

                                // Earlier downloaded plug-in files go before extraction, but the
                                // installed library files are deleted only after extraction
                                // reports code 0, so a failed extraction leaves them untouched.
                                PlugInManager.deleteDownloadFiles();
                                resultMessage = ZipCompressFile.openZipEntry(getFilePath(), null, libName, false);
                                // Only result code 0 counts as success; any other code gives the
                                // install-failure toast.
                                if (resultMessage.getResultCode() == 0) {
                                    PlugInManager.deleteLibFiles();
                                    PlugInManager.install(1, null);
                                    ToastUtils.showFormattedShort(R.string.plugin_install_success,getTitle());
                                } else {
                                    ToastUtils.showFormattedShort(R.string.plugin_install_fail,getTitle());
                                }
                            } else {
                                ToastUtils.showFormattedShort(R.string.plugin_install_fail,getTitle());
                            }
                        }
                    }
                }
                break;

            case DownloadData.CATEGORY_FONT:

                BaseActivity activity = ActivityStack.getInstance().findActivity(new TypefaceActivityFilter());
                // An open TypefaceActivity takes the finished font via startDownload; otherwise
                // the user only gets a toast.
                if (null != activity && activity instanceof TypefaceActivity) {
                    ((TypefaceActivity) activity).startDownload(this);
                } else {
                    String message;
                    String failMessage = ApplicationInit.appContext.getString(R.string.download_fail);
                    // Success needs an existing file ending in ".ttf" or ".TTF", so a mixed-case
                    // ending such as ".Ttf" reports download_fail.
                    if (new File(getFilePath()).exists() && (getFilePath().endsWith(".ttf") || getFilePath().endsWith(".TTF"))) {
                        // When AppConstants.pendingFlag is set, the title is passed through
                        // ApplicationInit.chineseConverter before it is formatted into the
                        // message.
                        message = ApplicationInit.appContext.getString(R.string.hite_download_typeface,
                                AppConstants.pendingFlag ? ApplicationInit.chineseConverter.convert(getTitle()) : getTitle());
                    } else {
                        message = failMessage;
                    }
                    ToastUtils.showShort(message);
                }
                break;

            case CATEGORY_THIRD_PLUG:
                // Only a .zip archive is handled here; any other file type in this category does
                // nothing.
                if (getFilePath().toLowerCase(Locale.getDefault()).endsWith(".zip")) {
                    ResultMessage resultMessage = new ResultMessage(-90);
                    if (null != this) {
                        if (new File(getFilePath()).exists() && new File(getFilePath()).isFile()) {
                            ZipCompressFile zipFile = new ZipCompressFile(getFilePath());
                            String entryDirPath = getFilePath().substring(0, getFilePath().lastIndexOf(File.separator)) + File.separator;
                            // listSupportedFiles must return at least one entry; the first one
                            // names the library. The whole archive is extracted next to the zip
                            // (entry null), and on code 0 that file is copied into LIB_DIR.
                            List<String> files = zipFile.listSupportedFiles();
                            String libName = files.get(0);
                            Logger.logDebug("unZipInfo: " + entryDirPath + libName);
                            resultMessage = ZipCompressFile.openZipEntry(getFilePath(), null, null, false);
                            if (resultMessage.getResultCode() == 0) {
                                FileUtils2.copy(entryDirPath + libName, PlugInManager.LIB_DIR + libName);
                                ToastUtils.showFormattedShort(R.string.plugin_install_success,getTitle());
                            } else {
                                ToastUtils.showFormattedShort(R.string.plugin_install_fail,getTitle());
                            }
                        } else {
                            ToastUtils.showFormattedShort(R.string.plugin_install_fail,getTitle());
                        }
                    }
                }
                break;

            case DownloadData.CATEGORY_THIRD_SOFTWARE_1:
                // Makes sure the third-software storage folder exists, then moves the download to
                // the path PlaySettings supplies and installs from there.
                String soPath = StoragePaths.getStoragePath("/" + ApplicationInit.appContext.getString(R.string.label_third_software) + "/");
                File soFile = new File(soPath);
                if (soFile.exists() == false) {
                    soFile.mkdirs();
                }
                File downFile = new File(getFilePath());
                if (downFile.exists() && downFile.isFile()) {
                    File desFile = new File(PlaySettings.getIflytekApkPath());
                    downFile.renameTo(desFile);
                    AppUtil.installApk(ApplicationInit.appContext, desFile.getAbsolutePath());
                }
                break;
            case DownloadData.CATEGORY_THIRD_SOFTWARE:
                // Unlike CATEGORY_THIRD_SOFTWARE_1, the APK is installed where it was downloaded.
                File file = new File(getFilePath());
                if (file.exists() && file.isFile()) {
                    AppUtil.installApk(ApplicationInit.appContext, file.getAbsolutePath());
                }
                break;
            case DownloadData.CATEGORY_GAME:
                // Games report the finished download to the server first; CATEGORY_GAME_2 below
                // installs without reporting.
                reportInstall(getPackageName(), "0", "1");
                AppUtil.installApk(ApplicationInit.appContext, getFilePath());
                ToastUtils.showFormattedShort(R.string.software_download_end, getTitle());
                break;

            case DownloadData.CATEGORY_GAME_2:
                AppUtil.installApk(ApplicationInit.appContext, getFilePath());
                ToastUtils.showFormattedShort(R.string.software_download_end, getTitle());
                break;

            case DownloadData.CATEGORY_SOFTWARE:
                // The root activity is sent to the URL the gift database resolves for mediaUrl,
                // and the install check below runs even when there is no root activity.
                BaseActivity root = ActivityStack.getInstance().getRootActivity();
                if (null != root) {
                    NdActionRouter.create(root).navigateUrl(resolveUrl(root, getMediaUrl()), true);
                }

                // The installer opens when installFlag is 1 or when installHint equals the
                // localised "install immediately" string.
                if (getInstallFlag() == 1 || ApplicationInit.appContext.getString(R.string.label_install_immediately).equals(getInstallHint())) {
                    Intent intent = new Intent();
                    // Starting an activity from the application context, which is not an Activity,
                    // requires FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse("file://" + getFilePath()), "application/vnd.android.package-archive");
                    ApplicationInit.appContext.startActivity(intent);
                }
                break;

            // A shake-share download with completeFlag 1 only toasts. Any other completeFlag falls
            // through the CATEGORY_BOOK block, whose type check skips it, and reaches
            // onDownloadComplete on the root activity.
            case DownloadData.CATEGORY_SHAKE_SHARE:
                if (getCompleteFlag() == 1) {
                    ToastUtils.showFormattedShort(R.string.software_download_end, getTitle());
                    break;
                }
            case DownloadData.CATEGORY_BOOK:
                // The type test is needed because CATEGORY_SHAKE_SHARE falls into this block too.
                if (getDownloadType() == DownloadData.CATEGORY_BOOK && isFlagged()) {
                    // With FLAG_FONT or FLAG_PLUGIN bits the add_to_shelf toast shows. With
                    // FLAG_PLUGIN_FULL only, the download_complete toast shows. A flag value of
                    // just FLAG_BASE shows no toast but still adds the book.
                    if (isPlugInDownload() || isFontDownload()) {
                        ToastUtils.showShort(String.format(ResourceUtil2.getString(R.string.add_to_shelf), getTitle()));
                    } else if (isSoftwarePlugin()) {
                        ToastUtils.showShort(String.format(ResourceUtil2.getString(R.string.download_complete), getTitle()));
                    }
                    BookshelfDb.addBookDefault(getFilePath());
                }
            // Books fall into this shared block, so a flagged book is first added to the shelf and
            // then reported to the root activity.
            case DownloadData.CATEGORY_NOVEL:
            case DownloadData.CATEGORY_CARTOON:
                BaseActivity activityRoot = ActivityStack.getInstance().getRootActivity();
                // Nothing is reported when there is no root activity or it is finishing.
                if (null != activityRoot && !activityRoot.isFinishing()) {
                    if (getDownloadType() == DownloadData.CATEGORY_BOOK) {
                        // Flagged books use the two-argument callback with false, and unflagged
                        // books use the one-argument form.
                        if (isFlagged()) {
                            activityRoot.onDownloadComplete_book(this, false);
                        } else {
                            activityRoot.onDownloadComplete_book(this);
                        }
                    } else {
                        activityRoot.onDownloadComplete(this);
                    }
                }
                break;
            case DownloadData.CATEGORY_SPECIAL:
                // Only an ExoVoicePlayer currently playing this download's mediaUrl is restarted;
                // any other player is left alone.
                VoicePlayer voicePlayer = VoicePlayerManager.get();
                if (voicePlayer instanceof ExoVoicePlayer) {
                    // Position and playing state are read before pausing, because pausePlayback
                    // would change isPlaying.
                    int position = voicePlayer.getCurrentPosition();
                    String url = voicePlayer.getUrl();
                    boolean isPlaying = voicePlayer.isPlaying();
                    // 替换成功后完成后重新播放
                    if (url.equals(getMediaUrl())) {
                        int startPosition = voicePlayer.getStartPosition();
                        // Playback pauses before the cache folder under the external cache is
                        // removed, and restarts from getStartPosition afterwards. The saved
                        // position is restored only if the player was playing.
                        voicePlayer.pausePlayback();
                        FileUtils2.deleteByRename(new File(ApplicationInit.appContext.getExternalCacheDir(), "/video"));
                        voicePlayer.play(url, startPosition);
                        if (isPlaying) {
                            voicePlayer.seekTo(position);
                        }
                    }
                }
                if (showToast) {
                    ToastUtils.showFormattedShort(R.string.software_download_end, getTitle());
                }
                break;
            // News and every category without its own case end here with at most a toast.
            case DownloadData.CATEGORY_NEWS:
            default:
                if (showToast) {
                    ToastUtils.showFormattedShort(R.string.software_download_end, getTitle());
                }
                break;
        }
    }

    /**
     * Any exception from the gift database is logged and gives an empty string, which the software
     * branch still passes on to navigateUrl.
     */
    private String resolveUrl(Activity activity, String url) {
        String result = "";
        try {
            result = DatabaseManager.getGiftDB().resolveUrl(url);
        } catch (Exception e) {
            Logger.logError(e);
        }
        return result;
    }

    @Override
    public int getInstallFlag() {
        return installFlag;
    }

    @Override
    public void setInstallFlag(int installFlag) {
        this.installFlag = installFlag;
    }

    @Override
    public int getSourceType() {
        return sourceType;
    }

    @Override
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public String getExtraInfo() {
        return extraInfo;
    }

    @Override
    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    @Override
    public int getSizeFlag() {
        return sizeFlag;
    }

    @Override
    public void setSizeFlag(int sizeFlag) {
        this.sizeFlag = sizeFlag;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    @Override
    public int getDownloadType() {
        return downloadType;
    }

    @Override
    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    @Override
    public String getInstallHint() {
        return installHint;
    }

    @Override
    public void setInstallHint(String installHint) {
        this.installHint = installHint;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getMediaUrl() {
        return mediaUrl;
    }

    @Override
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    @Override
    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    @Override
    public final int getSourceId() {
        return sourceId;
    }

    @Override
    public final void setSourceId(int value) {
        this.sourceId = value;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public int getCompleteFlag() {
        return completeFlag;
    }

    @Override
    public void setCompleteFlag(int completeFlag) {
        this.completeFlag = completeFlag;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in exactly the order writeToParcel writes. dataId, description, progress,
     * showToast, hidden and all the download-list fields below are not carried across.
     */
    public void readFromParcel(Parcel in) {
        sourceId = in.readInt();
        downloadType = in.readInt();
        installHint = in.readString();
        tag = in.readString();
        packageName = in.readString();
        title = in.readString();
        thumbUrl = in.readString();
        mediaUrl = in.readString();
        sourceUrl = in.readString();
        filePath = in.readString();
        sizeFlag = in.readInt();
        extraInfo = in.readString();
        sourceType = in.readInt();
        installFlag = in.readInt();
        completeFlag = in.readInt();
        flags = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceId);
        dest.writeInt(downloadType);
        dest.writeString(installHint);
        dest.writeString(tag);
        dest.writeString(packageName);
        dest.writeString(title);
        dest.writeString(thumbUrl);
        dest.writeString(mediaUrl);
        dest.writeString(sourceUrl);
        dest.writeString(filePath);
        dest.writeInt(sizeFlag);
        dest.writeString(extraInfo);
        dest.writeInt(sourceType);
        dest.writeInt(installFlag);
        dest.writeInt(completeFlag);
        dest.writeInt(this.flags);
    }

    /**
     * The parameters are sent as PackName, Download and Install, and the same number serves as the
     * URL key and the request type. The request runs asynchronously on a loader bound to the main
     * looper, and its listener gets this download.
     */
    public void reportInstall(String packageName, String install, String download) {
        String urlstring;
        NetWriter writer = new NetWriter();
        writer.append("PackName", packageName);
        writer.append("Download", download);
        writer.append("Install", install);
        urlstring = writer.url(80012);
        new NetDataLoader(Looper.getMainLooper()).fetchAsync(NetDataLoader.DataType.ACT, 80012, urlstring,
                ProtocolData.BaseResponse.class, null, null, new DownloadDataPullListener(this), true);

    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean canOpen() {
        // Every category except CATEGORY_GAME_2 can be opened.
        return getDownloadType() != CATEGORY_GAME_2;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    // ---- the download list: the names the download service, the shelf and the tables use ----

    private static final String[] FILE_EXTENSIONS = {".txt", ".ndb", ".ndl", ".umd", ".epub", ".pdf", ".chm",
            ".zip", ".rar", ".mp3", ".apk", ".jpg", ".ttf", ".html", ".cbz"};
    /**
     * Holds one of DownloadManagerService.STATUS_*; setState, setStatus, complete, onDownloaded
     * and cancel all write this one field.
     */
    private int state = DownloadManagerService.STATUS_NONE;
    /**
     * -1 means no task; getSessionId and setSessionId share this field.
     */
    private int taskId = -1;
    /**
     * Sizes are kept as strings exactly as given; nothing here parses them.
     */
    private String size = "0";
    private String downloadSize = "0";
    private String totalSize = "0";
    private String bookId = "";
    private String typeName = "";
    private String fileName;
    private String extension = "";
    private String responseInfo;
    private String itemTitle;
    private String speed;
    private int mode;
    private int isGame;
    private int flag;
    private int position;
    private int itemType;
    private int bookType;
    private int taskKind;
    private int openFlags;
    private int downloadKind;
    private int downloadFlag;
    private int resourceType;
    private int subType;
    private int version;
    private boolean notify = true;
    private boolean resumable = true;
    private boolean update;
    private boolean partial;
    private boolean preview;
    private boolean promptOverwrite = true;

    /**
     * From here to getSummary the methods are alias names over the fields above. For example,
     * setUrl, setDownloadUrl and getTaskType all use mediaUrl, and setName writes title.
     */
    public int getType() {
        return getDownloadType();
    }

    public void setType(int type) {
        setDownloadType(type);
    }

    public String getId() {
        return getDataId();
    }

    public void setId(String id) {
        setDataId(id);
    }

    public String getItemId() {
        return getDataId();
    }

    public String getName() {
        return getTitle();
    }

    public void setName(String name) {
        setTitle(name);
    }

    public String getUrl() {
        return getMediaUrl();
    }

    public void setUrl(String url) {
        setMediaUrl(url);
    }

    public String getDownloadUrl() {
        return getMediaUrl();
    }

    public void setDownloadUrl(String url) {
        setMediaUrl(url);
    }

    public String getPath() {
        return getFilePath();
    }

    public void setPath(String path) {
        setFilePath(path);
    }

    public String getSavePath() {
        return getFilePath();
    }

    public void setSavePath(String path) {
        setFilePath(path);
    }

    public String getDefaultPath() {
        return getTargetPath();
    }

    public String getDefaultFilePath() {
        return getTargetPath();
    }

    public String getPackage() {
        return getPackageName();
    }

    public String getCoverUrl() {
        return getThumbUrl();
    }

    public String getExtra() {
        return getExtraInfo();
    }

    public String getIcon() {
        return getThumbUrl();
    }

    public String getGuid() {
        return getDataId();
    }

    public String getSummary() {
        return getDescription();
    }

    /** The name the download service knows the task by. */
    public String getTaskType() {
        // Because this is mediaUrl, changing the download URL also changes the key the service
        // uses for the task.
        return getMediaUrl();
    }

    public int getAutoFlag() {
        // Returns openFlags, not the FLAG_* field flags.
        return openFlags;
    }

    /** MD5 of the downloaded file, empty while there is none. */
    public String getMd5() {
        // Hashes the whole file on every call; an empty path or a path that is not a regular file
        // gives "".
        File file = TextUtils.isEmpty(getFilePath()) ? null : new File(getFilePath());
        return file != null && file.isFile() ? new com.tormelin.changdulib.crypto.Md5Util().hashFile(file.getPath()) : "";
    }

    /** One of DownloadManagerService.STATUS_*; the table keeps it as the download state. */
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return state;
    }

    public void setStatus(int status) {
        this.state = status;
    }

    public boolean isCompleted() {
        return state == DownloadManagerService.STATUS_DONE;
    }

    public boolean isDownloaded() {
        return isCompleted();
    }

    public void complete() {
        state = DownloadManagerService.STATUS_DONE;
    }

    public void onDownloaded() {
        // The state is set to done and progress to 100 before handleDownloadComplete runs, so
        // anything the handler calls already sees isCompleted() true and getLabel() as "".
        state = DownloadManagerService.STATUS_DONE;
        setProgress(100);
        handleDownloadComplete();
    }

    /** Stops counting the download as started and drops its partial file. */
    public void cancel() {
        state = DownloadManagerService.STATUS_NONE;
        setProgress(0);
        if (!TextUtils.isEmpty(getFilePath())) {
            // Only the sibling "<filePath>.temp" is deleted, so for /a/b.txt that is
            // /a/b.txt.temp, and a finished file at filePath is kept.
            new File(getFilePath() + ".temp").delete();
        }
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTaskId(String taskId) {
        // "12" gives 12, while a string NumberParser.isDigits rejects, such as "abc", resets the
        // id to -1.
        this.taskId = NumberParser.isDigits(taskId) ? Integer.parseInt(taskId) : -1;
    }

    /** The transfer session of a running download: the task id that the service keys it under. */
    public int getSessionId() {
        return taskId;
    }

    public void setSessionId(int sessionId) {
        this.taskId = sessionId;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(String downloadSize) {
        // getDownloadSize and getDownloadedSize, with their setters, share this one field.
        this.downloadSize = downloadSize;
    }

    public String getDownloadedSize() {
        return downloadSize;
    }

    public void setDownloadedSize(String downloadSize) {
        this.downloadSize = downloadSize;
    }

    public String getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(String totalSize) {
        this.totalSize = totalSize;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getSpeed() {
        return speed;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    /** The folder the finished file goes to. */
    public String getFolderName() {
        // A non-empty typeName wins. Otherwise the folder comes from the category, e.g.
        // CATEGORY_PLUGIN gives "download".
        return TextUtils.isEmpty(typeName) ? dirForCategory(getDownloadType()) : typeName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // Fills the title only while it is empty, so a title already set is kept and later file
        // names do not replace it.
        if (TextUtils.isEmpty(getTitle())) {
            setTitle(fileName);
        }
    }

    /** The file keeps the name it was given, with its extension, instead of one made from the server's. */
    public boolean hasFixedName() {
        // "a.epub" passes, while ".epub" (dot at index 0), "book" and null do not.
        return !TextUtils.isEmpty(fileName) && fileName.lastIndexOf('.') > 0;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /** The numeric file_extension of a download action: the download's category (CATEGORY_*). */
    public void setFileType(int fileType) {
        // Stored as the category, not as an index into FILE_EXTENSIONS; the two numberings differ,
        // so 9 is CATEGORY_BOOK but index 9 is ".mp3".
        setDownloadType(fileType);
    }

    public static String typeToExtension(int fileType) {
        // Indexes FILE_EXTENSIONS, so 4 gives ".epub", and any index below 0 or at least 15 gives
        // "".
        return fileType >= 0 && fileType < FILE_EXTENSIONS.length ? FILE_EXTENSIONS[fileType] : "";
    }

    public static int extensionToType(String extension) {
        if (!TextUtils.isEmpty(extension)) {
            // A leading dot is added when missing and the result is lower-cased, so "EPUB" and
            // ".epub" both give 4. An unknown, null or empty extension gives -1.
            String ext = (extension.startsWith(".") ? extension : "." + extension).toLowerCase(Locale.getDefault());
            for (int i = 0; i < FILE_EXTENSIONS.length; i++) {
                if (FILE_EXTENSIONS[i].equals(ext)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /** The category of the download list that a purchase of this type goes to. */
    public static int typeOf(int type) {
        // Goes through categoryOf's digit branch, so a type whose decimal string
        // NumberParser.isDigits accepts comes back unchanged.
        return categoryOf(String.valueOf(type));
    }

    /** The download's id: the store's request flag names the task. */
    public void setRequestFlag(String requestFlag) {
        setDataId(requestFlag);
    }

    public String getRequestFlag() {
        return getDataId();
    }

    public void setResponseInfo(String responseInfo) {
        this.responseInfo = responseInfo;
    }

    public void setItemTitle(String itemTitle) {
        this.itemTitle = itemTitle;
    }

    public String getItemTitle() {
        return itemTitle;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getIsGame() {
        return isGame;
    }

    public void setIsGame(int isGame) {
        this.isGame = isGame;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public int getBookType() {
        return bookType;
    }

    public void setTaskKind(int taskKind) {
        this.taskKind = taskKind;
    }

    public int getDownloadKind() {
        return downloadKind;
    }

    public void setDownloadKind(int downloadKind) {
        this.downloadKind = downloadKind;
    }

    public int getDownloadFlag() {
        return downloadFlag;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isPartial() {
        return partial;
    }

    public boolean isPreview() {
        return preview;
    }

    public boolean isTrialRead() {
        return preview;
    }

    public boolean isPromptOverwrite() {
        return promptOverwrite;
    }

    /** Bit 1: import the finished book to the shelf, bit 2: open it. */
    public void setOpenFlags(int openFlags) {
        // Also overwrites flags. setOpenFlags(3) makes shouldImport and shouldOpen true, but flags
        // becomes 3 without FLAG_BASE, so isFlagged and the is* kind tests turn false.
        this.openFlags = flags = openFlags;
    }

    public void setAutoOpen(boolean autoOpen) {
        // Changes only bit 2 of openFlags and leaves flags untouched. openFlags 1 becomes 3 with
        // true and stays 1 with false.
        openFlags = autoOpen ? openFlags | 2 : openFlags & ~2;
    }

    public boolean shouldImport() {
        return (openFlags & 1) != 0;
    }

    public boolean shouldOpen() {
        return (openFlags & 2) != 0;
    }

    /** The text shown on a shelf cover while the book downloads. */
    public String getLabel() {
        // Shows the progress with a percent sign, e.g. "45%", until the state is STATUS_DONE, then
        // an empty string.
        return isCompleted() ? "" : getProgress() + "%";
    }
}
