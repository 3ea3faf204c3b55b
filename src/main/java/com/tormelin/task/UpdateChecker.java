/*
 * Drives the version-update flow on a Handler. startCheck posts a waiting indicator and starts
 * CheckUpdateThread, which calls requestUpdateInfo to fetch and parse the server's XML and then
 * either shows a toast or calls showUpdate. showUpdate blocks that worker in postUpdateDialog
 * until release() clears the pending flag (forced checks skip this), then posts UpdateDialogTask.
 * That task runs showUpdateDialog on the handler's thread, where the check is throttled through
 * UpdatePreferences. The result is either a dialog or install and download services started in the
 * background.
 */
package com.tormelin.task;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.AppConstants;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.changdulib.util.XmlUtils;
import com.tormelin.common.PushAppDownloadService;
import com.tormelin.common.ToastUtils;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.download.DownloadPanel;
import com.tormelin.home.AdvManager;
import com.tormelin.util.QaConfig;
import com.tormelin.util.file.FileUtils2;
import com.tormelin.zone.ndaction.NdAction;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The implicit Handler constructor binds to the creating thread's Looper, so every post() below,
 * including the dialog and toasts, runs on that thread.
 */
public class UpdateChecker extends Handler {
    private class CheckFlag {
        public boolean flag;

        private CheckFlag(boolean flag) {
            this.flag = flag;
        }
    }

    Activity activity;

    /**
     * When false, waiting indicators are skipped and toasts are shown with empty text.
     */
    boolean showProgress;

    private boolean silent;

    /**
     * Forced checks skip the release() wait, the time throttle and the Wi-Fi silent-download
     * branch.
     */
    private boolean force;

    /**
     * Stays null if the package lookup fails; StringBuffer then appends the text "null" to the
     * check URL.
     */
    String versionName;

    private final int mode = 0;

    /**
     * Gate between the worker thread and whoever calls release(). It starts true, so the first
     * postUpdateDialog waits; it is volatile because isPending reads it without the lock.
     */
    private volatile boolean pending = true;

    private UpdateChecker(Activity activity, boolean showProgress, boolean silent, boolean force) {
        this.activity = activity;
        this.showProgress = showProgress;
        this.silent = silent;
        this.force = force;

        readVersionName();
    }

    /**
     * Returns null for a null activity, so callers must check the result.
     */
    public static UpdateChecker newInstance(Activity activity, boolean showProgress,
            boolean silent, boolean force) {
        return activity != null ? new UpdateChecker(activity, showProgress, silent, force) : null;
    }

    private void readVersionName() {
        try {
            // When QA mode is on, the configured test version is sent instead of the installed
            // versionName.
            versionName = QaConfig.getInstance().isQaEnabled() ? QaConfig.getInstance()
                    .getUpdateTestVersion() : activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(e);
        }
    }

    public String getVersionName() {
        return versionName;
    }

    public void prepare() {
    }

    void showToast(String text, boolean show) {
        // With show false the toast call still happens, but the text is replaced by an empty
        // string first.
        String msg = show ? text : "";
        ToastUtils.showLong(msg);
    }

    private void postShowWaiting(boolean show) {
        post(new ShowWaitingTask(this, show));
    }

    final void postHideWaiting(boolean show) {
        post(new HideWaitingTask(this, show));
    }

    private void openDownloadPanel(DownloadData data) {
        if (activity != null) {
            Intent intent = new Intent(activity, DownloadPanel.class);
            intent.putExtra("download_data", (Parcelable) data);
            activity.startActivity(intent);
        }
    }

    public void startInstallService(UpdateInfo info, boolean showProgress) {
        final Intent installIntent = new Intent(activity, PushAppDownloadService.class);
        installIntent.putExtra("key_id", 0);
        // The install request is an ndaction URL built from the app name and the main file URL,
        // sent under this app's package name.
        installIntent.putExtra("key_url", "ndaction:installsoft("
                + activity.getResources().getString(R.string.app_name) + "," + info.getFileUrl()
                + ")");
        installIntent.putExtra("key_package", activity.getPackageName());
        installIntent.putExtra("key_show_notify", showProgress);
        activity.startService(installIntent);
    }

    public void startDownloadService(UpdateInfo info, boolean showProgress) {
        // Attachment download; it does nothing when the link is empty, as it is when no attachment
        // was accepted in requestUpdateInfo.
        if (!TextUtils.isEmpty(info.getLink())) {
            final Intent downloadIntent = new Intent(activity, PushAppDownloadService.class);
            downloadIntent.putExtra("key_id", info.getId());
            downloadIntent.putExtra("key_url", info.getLink());
            downloadIntent.putExtra("key_package", info.getPackageId());
            downloadIntent.putExtra("key_show_notify", showProgress);
            activity.startService(downloadIntent);
        }
    }

    void showUpdateDialog(UpdateInfo info, String fileUrl, String content, boolean background) {
        // Only background results that carry a file are persisted, for later loadUpdateInfo.
        if (!TextUtils.isEmpty(fileUrl) && background) {
            UpdatePreferences.saveUpdateInfo(info);
        }

        // Everything below needs external storage; otherwise only a missing-card toast is shown.
        if (StoragePaths.isExternalMounted()) {
            if (!TextUtils.isEmpty(fileUrl)) {
                // The package is looked for at the path the download service derives from the URL,
                // plus ".apk".
                final String apkFileName = PushAppDownloadService.getFilePath(fileUrl) + ".apk";
                final File apkFile = new File(apkFileName);
                boolean isExist = apkFile.exists();

                // Dialog branch: forced, already downloaded, or not on Wi-Fi. A check that is not
                // forced, with no local file and on Wi-Fi, falls to the else branch, which starts
                // the services without asking.
                if (force || isExist || !DownloadManager.isWifi()) {
                    if (!force) {
                        final long time = System.currentTimeMillis();
                        // Example without QA: off Wi-Fi the interval is two days, so a last check
                        // 30 hours ago returns here with no dialog. A passing check stores the
                        // current time, so the next one is throttled.
                        if (!UpdatePreferences.shouldCheckUpdate(time)) {
                            return;
                        }
                        UpdatePreferences.setLastCheckTime(time);
                    }

                    // Any entry under key 0 in the service's task map stops the dialog with a
                    // download-in-progress toast; startInstallService sends key_id 0.
                    if (PushAppDownloadService.downloadTasks.get(0) != null) {
                        ToastUtils.showResShort(R.string.download_in_progress);
                        return;
                    }

                    if (activity != null) {
                        final Dialog dialog = new Dialog(activity, R.style.Theme_nd_Dialog);
                        View root = View.inflate(activity, R.layout.layout_update, null);
                        dialog.setContentView(root);
                        TextView detail = (TextView) root.findViewById(R.id.detail);
                        detail.setScrollContainer(true);
                        String contentTemp = "";
                        if (!TextUtils.isEmpty(content)) {
                            contentTemp = content;
                            // When AppConstants.pendingFlag is set, server text goes through the
                            // app's Chinese converter before display; the description below is
                            // handled the same way.
                            if (AppConstants.pendingFlag) {
                                contentTemp = ApplicationInit.chineseConverter.convert(contentTemp);
                            }
                        } else {
                            contentTemp = ApplicationInit.appContext
                                    .getString(R.string.upgrade_hint);
                        }
                        detail.setText(contentTemp);
                        ImageView close = (ImageView) root.findViewById(R.id.close);
                        TextView tvversios = (TextView) root.findViewById(R.id.ver_tip);
                        tvversios.setText("【" + info.getVersion() + "】 "
                                + activity.getString(R.string.new_version_up));
                        final TextView wifiView = (TextView) root.findViewById(R.id.tv_wifi);
                        // Selected by default, so the update button also starts the attachment
                        // download unless the user deselects the view. When the description is
                        // empty the view is hidden but stays selected.
                        wifiView.setSelected(true);
                        if (TextUtils.isEmpty(info.getDescription())) {
                            wifiView.setVisibility(View.GONE);
                        } else {
                            wifiView.setText(AppConstants.pendingFlag ? ApplicationInit.chineseConverter
                                    .convert(info.getDescription()) : info.getDescription());
                        }
                        Button updateBtn = (Button) root.findViewById(R.id.btn_update);
                        updateBtn.setOnClickListener(new UpdateButtonListener(this, info, wifiView,
                                dialog));
                        close.setOnClickListener(new DismissListener(this, dialog));
                        wifiView.setOnClickListener(new WifiToggleListener(this, wifiView));

                        // The activity may have finished during the network call, so the dialog is
                        // only shown on a live one.
                        if (activity != null && !activity.isFinishing()) {
                            dialog.show();
                        }

                    }
                } else {
                    // Silent path: no notification. The attachment link is parsed as an NdAction
                    // URL, and its software_url decides whether a download is still needed.
                    startInstallService(info, false);
                    NdAction.ActionUrl action = NdAction.ActionUrl.parse(info.getLink());
                    if (action != null) {
                        final String packageFileName = PushAppDownloadService.getFilePath(action
                                .getParam("software_url")) + ".apk";
                        final File packageFile = new File(packageFileName);
                        if (!packageFile.exists()) {
                            startDownloadService(info, false);
                        }
                    }
                }
            }
        } else {
            showToast(ApplicationInit.appContext.getString(R.string.common_cardIsNotExist),
                    showProgress);
        }
    }

    /**
     * Lets a waiting postUpdateDialog continue. Only the first call has any effect, and a call
     * made before the worker reaches postUpdateDialog means the worker never waits.
     */
    public synchronized void release() {
        if (pending) {
            pending = false;
            try {
                notify();
            } catch (Exception e) {
                // never run into
            }
        }
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Runs on the worker thread and blocks it in wait() until release(). An interrupt only prints
     * the stack trace, and the dialog is posted anyway.
     */
    public synchronized void postUpdateDialog(UpdateInfo info, boolean background) {
        if (!force && pending) {
            try {
                wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        post(new UpdateDialogTask(this, info, background));
    }

    /**
     * Called from the worker with background true, so a result with a file URL is saved to
     * preferences before the dialog decision.
     */
    public void showUpdate(UpdateInfo info) {
        postUpdateDialog(info, true);
    }

    /**
     * Shows the waiting indicator through the handler and starts the worker, which later posts the
     * matching hide task.
     */
    public void startCheck(boolean backgroudCheck) {
        postShowWaiting(showProgress);
        new CheckUpdateThread(this).start();
    }

    /**
     * Called by the worker when no newer version is offered; it empties
     * PushAppDownloadService.DOWNLOAD_DIR.
     */
    final void clearDownloadCache() {
        FileUtils2.deleteContents(new File(PushAppDownloadService.DOWNLOAD_DIR));
    }

    /**
     * Status starts FAILED. It becomes OK only when a document arrives, status/code is "0" and the
     * returndata block parses without an exception, so the method never returns null.
     */
    UpdateInfo requestUpdateInfo(String version) {
        final UpdateInfo info = new UpdateInfo();
        info.setStatus(UpdateInfo.STATUS_FAILED);

        // A local copy keeps one activity reference for the whole request.
        final Activity activity = this.activity;
        if (activity != null) {
            String urlStr = buildCheckUrl(version);
            DownloadManager manager = DownloadManager
                    .request(DownloadHelper.HttpMethod.get);
            Document result = manager.fetchDocument(urlStr, -1);
            if (result != null) {
                Element root = result.getDocumentElement();
                if (root != null) {
                    String codeStr = XmlUtils.getText(root, "status/code");
                    // Any code other than "0", or a missing one, leaves the result FAILED.
                    if (!TextUtils.isEmpty(codeStr) && codeStr.equals("0")) {
                        try {
                            String fileUrl = XmlUtils.getText(root, "data/returndata/filelist/file");
                            info.setFileUrl(fileUrl);
                            String content = XmlUtils.getText(root, "data/returndata/content");
                            info.setContent(content);
                            String newversion = XmlUtils.getText(root, "data/returndata/version");
                            info.setVersion(newversion);
                            List<Element> attachments = XmlUtils.getElements(root,
                                    "data/returndata/attachments/attachment");
                            if (attachments != null && attachments.size() > 0) {
                                // Only the first attachment that AdvManager.shouldSkipAdv accepts
                                // is copied into info and marked matched; the rest are ignored.
                                for (Element attachment : attachments) {
                                    if (attachment != null) {
                                        String packageId = XmlUtils.getText(attachment,
                                                "package");
                                        String packageversion = XmlUtils.getText(attachment,
                                                "version");
                                        if (AdvManager.shouldSkipAdv(activity, packageId,
                                                packageversion)) {
                                            String id = XmlUtils.getText(attachment,
                                                    "id");
                                            // A non-numeric id or checked value throws into the
                                            // catch below. That leaves fileUrl, content and
                                            // version set but status still FAILED.
                                            int iid = Integer.valueOf(id).intValue();
                                            info.setId(iid);
                                            String name = XmlUtils.getText(attachment,
                                                    "name");
                                            info.setName(name);
                                            String description = XmlUtils.getText(attachment,
                                                    "description");
                                            info.setDescription(description);
                                            info.setPackageId(packageId);
                                            String link = XmlUtils.getText(attachment,
                                                    "link");
                                            info.setLink(link);
                                            info.setPackageVersion(packageversion);

                                            String checked = XmlUtils.getText(attachment,
                                                    "checked");
                                            info.setChecked(Integer.valueOf(checked).intValue());
                                            info.setMatched(true);
                                            break;
                                        }
                                    }
                                }
                            }

                            info.setStatus(UpdateInfo.STATUS_OK);
                        } catch (Exception e) {
                            Logger.logError(e);
                        }
                    }
                }
            }
        }

        return info;
    }

    /**
     * Parameters are joined with '&' only, and no '?' is added to AppConstants.urlAppUpdate. Only
     * the device id is URL-encoded; the version and package name are appended as they are.
     */
    private String buildCheckUrl(String version) {
        StringBuffer builder = new StringBuffer(AppConstants.urlAppUpdate);
        builder.append("&version=").append(version);
        builder.append("&packageid=").append(activity.getPackageName());
        builder.append("&channelid=").append(URLEncoder.encode(ApplicationInit.deviceId));
        builder.append("&output=").append("xml");
        builder.append("&ot=").append("1");
        builder.append("&x=").append(AppConstants.clientProid);
        return builder.toString();
    }
}
