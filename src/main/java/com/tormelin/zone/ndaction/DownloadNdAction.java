package com.tormelin.zone.ndaction;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.widget.dialog.ChoiceDialog;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.download.NewDownloadPanel;
import com.tormelin.storage.DatabaseManager;
import com.tormelin.util.NumberParser;
import com.tormelin.util.ResourceUtil2;

import java.io.File;

public class DownloadNdAction extends NdAction {

    @Override
    protected int handleInWebView(WebView webView, ActionUrl actionUrl, NdActionHandler handler) {
        super.handleInWebView(webView, actionUrl, handler);
        // The handler may be null; in that case startDownload starts the download itself instead
        // of posting a message.
        startDownload(actionUrl, handler);
        return 0;
    }

    @Override
    protected int handleWithoutView(ActionUrl actionUrl, NdActionHandler handler, boolean hasDialog) {
        // Runs the base viewless handling first, then the same download flow as the WebView path.
        super.handleWithoutView(actionUrl, handler, hasDialog);
        startDownload(actionUrl, handler);
        return 0;
    }

    @Override
    public String getActionName() {
        return "download";
    }

    /**
     * Starts from an empty ActionUrl. The file name, extension code and book id go in as params;
     * the URL and index go in as fields. Unlike buildDownloadParamsFull, it sets no id, progress,
     * tag or chapter data.
     */
    public static ActionUrl buildDownloadParams(String url, String saveAsFileName, int fileExtension, String bookId, int index) {
        ActionUrl actionUrl = new ActionUrl("");
        actionUrl.setAction("download");
        actionUrl.putParam("save_as_file_name", saveAsFileName);
        actionUrl.putParam("file_extension", Integer.toString(fileExtension));
        actionUrl.putParam("book_id", bookId);
        actionUrl.setUrl(url);
        actionUrl.setPosition(index);
        return actionUrl;
    }

    /**
     * 构建下载参数，addAction为true时设置download动作
     */
    public static ActionUrl buildDownloadParamsSimple(boolean addAction,
                                                      String url, String saveFileName, int downloadType, String bookId,
                                                      int index, int state, String chapterName) {
        return buildDownloadParamsFull(addAction, url, saveFileName,
                downloadType, bookId, index, state, 0, chapterName, "", "");
    }

    /**
     * @param id 下载请求标识，为空时由扩展名和文件名生成
     */
    public static ActionUrl buildDownloadParamsFull(boolean addAction,
                                                    String url, String saveAsFileName, int fileExtension, String bookId,
                                                    int index, int progress, int tag, String chapterName, String chapterId, String id) {
        ActionUrl actionUrl = new ActionUrl("");
        if (addAction) {
            actionUrl.setAction("download");
        }
        actionUrl.putParam("id", id);
        actionUrl.putParam("save_as_file_name", saveAsFileName);
        actionUrl.putParam("file_extension", Integer.toString(fileExtension));
        actionUrl.putParam("book_id", bookId);
        actionUrl.setUrl(url);
        actionUrl.setPosition(index);
        actionUrl.setProgress(progress);
        actionUrl.setTag(tag);
        actionUrl.setChapterName(chapterName);
        actionUrl.setItemTitle(chapterId);
        return actionUrl;
    }

    public static DownloadData toDownloadData(ActionUrl actionUrl) {
        DownloadData data = new DownloadData();

        // The file name is used both as the DownloadData name and, when no id was given, as part
        // of the request flag.
        String name = actionUrl.getParam("save_as_file_name");
        data.setFileName(name);
        data.setUrl(actionUrl.getUrl());
        data.setPosition(actionUrl.getPosition());
        data.setProgress(actionUrl.getProgress());
        data.setTag(String.valueOf(actionUrl.getTag()));
        data.setBookId(actionUrl.getParam("book_id"));

        String extension = actionUrl.getParam("file_extension");
        // A numeric file_extension is a type code: it becomes the file type and is turned into an
        // extension string. Any other value is taken as an extension and mapped to a type.
        if (NumberParser.isDigits(extension)) {
            int tmp = Integer.parseInt(extension);
            data.setFileType(tmp);
            extension = DownloadData.typeToExtension(tmp);
        } else {
            data.setFileType(DownloadData.extensionToType(extension));
        }

        data.setExtension(extension);
        String requestFlag = actionUrl.getParam("id");
        if (!TextUtils.isEmpty(requestFlag)) {
            data.setRequestFlag(requestFlag);
        } else {
            // The fallback flag joins the extension and the name, so extension "e" and name "book"
            // give "e_book".
            data.setRequestFlag(extension + "_" + name);
        }

        // For download kind 1 the chapter name replaces any request flag set above, and the
        // chapter id stored as the item title is copied across.
        if (data.getDownloadKind() == 1) {
            data.setRequestFlag(actionUrl.getChapterName());
            data.setItemTitle(actionUrl.getItemTitle());
        }

        // Asks the shelf cache for a stored path by type and item id; an empty answer means the
        // default path is used.
        String path = DatabaseManager.getShelfCache().getBookPath(data.getType(), data.getItemId());
        if (TextUtils.isEmpty(path)) {
            path = data.getDefaultPath();
            // replaceAll treats the full_book_path string as a regular expression and removes
            // every match from the path.
            if (path.contains(ResourceUtil2.getString(R.string.full_book_path))) {
                path = path.replaceAll(
                        ResourceUtil2.getString(R.string.full_book_path), "");
            }
        } else {
            File file = new File(path);
            // A stored path whose file no longer exists is stripped the same way as the default
            // path.
            if (!file.exists()) {
                if (path.contains(ResourceUtil2
                        .getString(R.string.full_book_path))) {
                    path = path.replaceAll(
                            ResourceUtil2
                                    .getString(R.string.full_book_path),
                            "");
                }
            } else {
                // An existing file is removed from the bookshelf database for an update. For a
                // kind-0 download of any type other than 20 it only triggers a toast, and the path
                // is kept.
                if (data.isUpdate()) {
                    BookshelfDb.removeBook(file.getAbsolutePath(), true);
                } else if (data.getDownloadKind() == 0) {
                    if (data.getType() != 20) {
                        ToastUtils.showResShort(R.string.batch_buy_all_has_download);
                    }
                }
            }
        }

        // 有url且没有action时，按url补充扩展名
        if (!TextUtils.isEmpty(actionUrl.getUrl())
                && TextUtils.isEmpty(actionUrl.getAction())) {
            // getUrlExtension works out an extension from the URL and the data type; an empty
            // result leaves the path unchanged.
            String ext = DownloadManager.getUrlExtension(actionUrl.getUrl(), data.getType());
            if (!TextUtils.isEmpty(ext)) {
                int index = path.lastIndexOf('.');
                int separator = path.lastIndexOf(File.separator);
                // No dot at all, or a last dot before the last separator, means the file name has
                // no extension. For "/a.b/c" the dot is at index 2 and the separator at 4, so the
                // extension is appended.
                if (index < 0 || index < separator) {
                    // 在这种情况下，文件可能没有扩展名。
                    path += ext;
                } else if (index >= 0 && index < path.length()) {
                    // With an extension present, needsExtensionAppended decides whether the URL
                    // extension is added as well.
                    if (needsExtensionAppended(path, ext)) {
                        path += ext;
                    }
                }
            }
        }

        // 设置存放路径
        data.setSavePath(path);
        return data;
    }

    /**
     * Returns true only when the file name has no dot or its last-dot suffix is not a known
     * extension, and the name does not already end with the extension, ignoring case. Empty input
     * gives false. For name "a.q" and extension ".e", an unlisted ".q" gives true; "a.e" gives
     * false whether or not ".e" is listed.
     */
    public static boolean needsExtensionAppended(String filename, String extension) {
        boolean bRet = false;
        if (TextUtils.isEmpty(filename) || TextUtils.isEmpty(extension)) {
            return bRet;
        }
        int index = filename.lastIndexOf('.');
        if ((index == -1 || !isKnownFileExtension(filename.substring(index)))
                && !filename.toLowerCase().endsWith(
                extension.toLowerCase())) {
            bRet = true;
        }
        return bRet;
    }

    // tmp包含的字符串需要检查
    public static boolean isKnownFileExtension(String tmp) {
        // Returns false for null or empty input. Otherwise it compares the lower-cased suffix, dot
        // included, with the list_file string array. The comparison is exact, so entries with
        // upper-case letters never match.
        boolean bRet = false;
        if (TextUtils.isEmpty(tmp)) {
            return bRet;
        }
        String[] ss = ApplicationInit.appContext.getResources().getStringArray(
                R.array.list_file);
        if (ss != null && ss.length > 0) {
            // The loop starts at index 1, so the first array entry is never matched.
            for (int i = 1, len = ss.length; i < len; i++) {
                if (tmp.toLowerCase().equals(ss[i])) {
                    bRet = true;
                    break;
                }
            }
        }
        return bRet;
    }

    private void startDownload(final ActionUrl actionUrl, final NdActionHandler handler) {
        final DownloadData data = toDownloadData(actionUrl);
        final File file = new File(data.getSavePath());
        // The stored download state for this type, item and save path drives the choice of branch
        // below; the first branch that matches wins.
        final int state = DatabaseManager.getShelfCache().getDownloadStateByPath(data.getType(), data.getItemId(), data.getSavePath());

        // A kind-0 download whose state is 0, 1 or 3 only gets a toast and is not started again.
        if (data.getDownloadKind() == 0 && (state == 0 || state == 1 || state == 3)) {

            ToastUtils.showResShort(R.string.magazine_download_label);

        } else if (state == 2 && file.exists() && data.getDownloadFlag() != 1 && data.getDownloadKind() != 1 && !data.isPartial() && data.isPromptOverwrite()) {
            // State 2 leads to an overwrite prompt when the file exists, the download flag is not
            // 1, the kind is not 1, the download is not partial and the data asks for a prompt.
            // Confirm goes to DownloadDialogClickListener and cancel to DownloadCancelListener.
            ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(getActivity());
            builder.setTitle(R.string.hite_humoral);

            ScrollView sv = new ScrollView(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setTextColor(getActivity().getResources().getColor(R.color.common_black));
            textView.setTextSize(20);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(R.string.download_fileexit_label);
            textView.setScrollContainer(true);
            sv.addView(textView);
            builder.setView(sv);

            builder.setPositiveButton(R.string.common_btn_confirm, new DownloadDialogClickListener(this, handler, data, actionUrl));
            builder.setNegativeButton(R.string.cancel, new DownloadCancelListener(this, data));

            builder.show();

        } else if (file.exists() && data.getDownloadFlag() != 1 && data.getDownloadKind() != 1 && !data.isPartial() && data.isPromptOverwrite()) {

            // The same prompt for any other state when the file exists, but confirm and cancel go
            // to the fallback and cancel-confirm listeners.
            ChoiceDialog.ChoiceDialogBuilder builder = new ChoiceDialog.ChoiceDialogBuilder(getActivity());
            builder.setTitle(R.string.hite_humoral);

            ScrollView sv = new ScrollView(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setTextColor(getActivity().getResources().getColor(R.color.common_black));
            textView.setTextSize(20);
            textView.setPadding(10, 10, 10, 10);
            textView.setText(R.string.download_fileexit_label);
            textView.setScrollContainer(true);
            sv.addView(textView);
            builder.setView(sv);

            builder.setPositiveButton(R.string.common_btn_confirm, new DownloadDialogFallbackClickListener(this, handler, data, actionUrl));
            builder.setNegativeButton(R.string.cancel, new DownloadCancelConfirmListener(this, data));

            builder.show();

        } else if (handler != null) {
            // When no prompt is needed and a handler exists, the DownloadData is handed to that
            // handler as message 3100 and nothing else is started here.
            Message msg = new Message();
            msg.what = 3100;
            msg.obj = data;
            handler.sendMessage(msg);
        } else {
            // Download flag 1, extension codes 12, 14, 15, 16, 17 or 18, or code 9 on a partial
            // download take the first route; anything else opens DownloadPanel.
            if (data.getDownloadFlag() == 1 ||

                    (NumberParser.isDigits(actionUrl.getParam("file_extension"))&&
                    (Integer.parseInt(actionUrl.getParam("file_extension")) ==
                            12 |
                            Integer.parseInt(actionUrl.getParam("file_extension")) ==
                                    14 |
                            Integer.parseInt(actionUrl.getParam("file_extension")) ==
                                    15 |
                            Integer.parseInt(actionUrl.getParam("file_extension")) ==
                                    17 |
                            Integer.parseInt(actionUrl.getParam("file_extension")) ==
                                    18 |
                            Integer.parseInt(actionUrl.getParam("file_extension")) ==
                                    16))

                    || (NumberParser.isDigits(actionUrl.getParam("file_extension"))
                    && Integer.parseInt(actionUrl.getParam("file_extension")) == 9 && data.isPartial())) {

                // Preview or trial-read data shows a toast first, and the download still goes
                // ahead.
                if (data.isPreview() || data.isTrialRead()) {
                    ToastUtils.showResShort(R.string.download_epub_preview);
                } else if (data.isUpdate()) {
                }
                // Inside TextViewerActivity the data goes to NewDownloadPanel as a Parcelable
                // extra. Elsewhere DownloadManagerService is bound with BIND_AUTO_CREATE and
                // DownloadStartCallback as the binding callback.
                if (getActivity() != null && getActivity() instanceof TextViewerActivity) {
                    Intent intent = new Intent(getActivity(), NewDownloadPanel.class);
                    Bundle b = new Bundle();
                    b.putParcelable("download_data", data);
                    intent.putExtras(b);
                    getActivity().startActivity(intent);
                } else {
                    DownloadStartCallback downloadCallback = new DownloadStartCallback(this, data);
                    ServiceHelper.getInstance().bindService(ApplicationInit.appContext, DownloadManagerService.class, null, downloadCallback,
                            Context.BIND_AUTO_CREATE, true);
                }
            } else {
                // Without an activity, nothing is started on this route.
                if (getActivity() != null) {
                    Intent postIntent = new Intent(getActivity(), DownloadPanel.class);
                    postIntent.putExtra("download_data", (Parcelable) data);
                    getActivity().startActivity(postIntent);
                }
            }

        }
    }
}
