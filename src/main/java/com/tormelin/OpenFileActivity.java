/*
 * Turns intents from outside the app into something it can open. Chapter notification intents are
 * rebuilt into an action URL and routed. View and main intents take a path from the "uri" extra or
 * from the data URI and turn it into a local file path by scheme. File URLs are used directly,
 * network URLs are downloaded into a temp file, and content URIs are resolved through a
 * FileProvider or copied into a temp file. The resolved file is handed to FileBrowserHelper, and
 * the activity then finishes unless the file is a PDF. Intents passed through its start methods
 * are tagged with FROM_OUTSIDE_KEY.
 */
package com.tormelin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.ResultMessage;
import com.tormelin.download.DownloadHelper;
import com.tormelin.download.DownloadManager;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.List;

public class OpenFileActivity extends Activity {

    /**
     * Intent action that sends onCreate down the chapter-routing branch instead of the
     * file-opening branch.
     */
    public final static String CHAPTER_NOTIFICATION_ACTION = "com.tormelin.zone.chapter.push.ChapterNotification";
    /**
     * Extra set to true by markFromOutside on intents started through this activity's overridden
     * start methods.
     */
    public static final String FROM_OUTSIDE_KEY = "from_the_outside";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Local file path filled in by the scheme branches below; if it stays null or empty,
        // nothing is opened and the activity finishes.
        String path = null;
        Intent intent = getIntent();
        String action = intent.getAction();
        if (CHAPTER_NOTIFICATION_ACTION.equals(action)) {
            String primevalUrl = intent.getStringExtra("key_primeval_url");
            String chapterIndex = intent.getStringExtra("chapterIndex");
            boolean needToJumpNext = intent.getBooleanExtra("need_to_jump_next", false);
            // If parse returns null, nothing is routed and the activity simply finishes at the end
            // of onCreate.
            NdAction.ActionUrl actionUrl = NdAction.ActionUrl.parse(primevalUrl);
            if (actionUrl != null) {
                actionUrl.setIndex(chapterIndex);
                if (needToJumpNext) {
                    actionUrl.putParam("need_to_jump_next", "1");
                }
                // The action runs from the activity currently on the stack when there is one, and
                // from this activity only as a fallback.
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                NdActionRouter
                        .create(activity == null ? OpenFileActivity.this : activity)
                        .runAction(actionUrl);
            }
        } else if(Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action)) {
            Uri uri = intent.getData();
            String filePath = intent.getStringExtra("uri");
            // With neither a "uri" extra nor data there is nothing to open, so the activity
            // finishes before any scheme check.
            if (TextUtils.isEmpty(filePath) && null == uri) {
                finish();
                return;
            }

            // A non-empty "uri" extra wins over the intent data; it is wrapped as a file URI so it
            // takes the file branch below.
            if (!TextUtils.isEmpty(filePath)) {
                uri = Uri.fromFile(new File(filePath));
            }

            String uriStr = uri.toString();

            if (URLUtil.isFileUrl(uriStr)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From N on, the raw extra string is used when it was given; otherwise, and on
                    // older versions, the path part of the URI is used.
                    path = TextUtils.isEmpty(filePath) ? uri.getPath() : filePath;
                } else {
                    path = uri.getPath();
                }
            } else if (URLUtil.isNetworkUrl(uriStr)) {
                int filePathIndex = uriStr.lastIndexOf("/") + 1;
                final String webUrl = uriStr;
                final String webPath = StoragePaths.resolvePath("temp/" + (filePathIndex > 0 ? uriStr.substring(filePathIndex) : ""));
                // the download waits for its file, so it runs off the main thread; the file opens there once it has come
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // A non-zero result code counts as failure; a null result falls through to
                        // the existence check on the target file.
                        final ResultMessage msg = DownloadManager.getDownloader(DownloadHelper.HttpMethod.get).download(webUrl, webPath, -1);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity may have been closed while the download ran, so
                                // nothing is shown or opened then.
                                if (isFinishing()) {
                                    return;
                                }
                                if (null != msg && msg.getResultCode() != 0) {
                                    Toast.makeText(OpenFileActivity.this, getString(R.string.common_message_fileReadError, webUrl), Toast.LENGTH_SHORT).show();
                                } else if (new File(webPath).exists()) {
                                    FileBrowserHelper.create(OpenFileActivity.this).openFile(new File(webPath));
                                    // After a PDF opens, the activity is left running; every other
                                    // outcome of the download finishes it.
                                    if (FileBrowserHelper.isPdf(webPath)) {
                                        return;
                                    }
                                }
                                finish();
                            }
                        });
                    }
                }).start();
                // Returning here keeps the finish at the end of onCreate from running before the
                // download thread reports back.
                return;
            } else if (URLUtil.isContentUrl(uriStr)) {
                // Set only when the FileProvider lookup below yields a File; otherwise the
                // host-based fallback handles the URI.
                boolean find = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Installed packages are scanned with their providers to find the one whose
                    // authority matches the URI's authority.
                    List<PackageInfo> packageInfoList = getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
                    if (packageInfoList != null) {
                        String name = FileProvider.class.getName();
                        for (PackageInfo info : packageInfoList) {
                            ProviderInfo[] providers = info.providers;
                            if (providers != null) {
                                for (ProviderInfo provider : providers) {
                                    // The first provider with a matching authority ends the inner
                                    // loop through the break, whether or not it resolves.
                                    if (uri.getAuthority().equals(provider.authority)) {
                                        if (provider.name.equalsIgnoreCase(name)) {
                                            try {
                                                // Reflection reaches FileProvider's private static
                                                // getPathStrategy and its inner
                                                // PathStrategy.getFileForUri to map the content URI
                                                // back to a File; any reflection failure is printed
                                                // and leaves find false.
                                                Method method = FileProvider.class.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                                method.setAccessible(true);
                                                Object paths = method.invoke(null, this, uri.getAuthority());
                                                if (paths != null) {
                                                    Method strategyMethod = Class.forName(FileProvider.class.getName() + "$PathStrategy").getDeclaredMethod("getFileForUri", Uri.class);
                                                    strategyMethod.setAccessible(true);
                                                    Object object = strategyMethod.invoke(paths, uri);
                                                    if (object instanceof File) {
                                                        path = ((File)object).getAbsolutePath();
                                                        find = true;
                                                    }
                                                }
                                            } catch (NoSuchMethodException e) {
                                                e.printStackTrace();
                                            } catch (InvocationTargetException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            // A matching provider that is not a FileProvider is
                                            // only logged, leaving the fallback to handle the URI.
                                            Logger.logError(provider);
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!find) {
                    // For a content URI the host is the provider authority, which picks the
                    // handling below.
                    String authority = uri.getHost();
                    if (authority.contains("com.android.htmlfileprovider")) {
                        // For this provider, the URI's path is taken as the file path with no
                        // copy.
                        path = uri.getPath();
                    } else if (authority.contains("com.android.email.AttachmentProvider")) {
                        // 邮件内的附件
                        Toast.makeText(this, getString(R.string.common_message_emailReadError, uriStr), Toast.LENGTH_LONG).show();
                        // Email attachments are not opened; the user gets a message and the
                        // activity closes.
                        finish();
                        return;
                    } else {
                        Logger.logDebug("uri:" + uri);
                        // The MIME type chooses the temp file extension; with no type the content
                        // cannot be named, so the activity aborts.
                        String type = getContentResolver().getType(uri);
                        if (null == type) {
                            Toast.makeText(this, getString(R.string.common_message_fileReadError, uriStr), Toast.LENGTH_SHORT).show();
                            finish();
                            return;
                        }
                        Logger.logDebug("type:" + type);
                        long timeStamp = System.currentTimeMillis();
                        // For example, a plain-text URI read at time 1700 is copied to
                        // temp/1700temp.txt.
                        if (type.toLowerCase().equals("text/plain")) {
                            path = StoragePaths.resolvePath("temp/" + timeStamp + "temp.txt");
                        } else {
                            // The subtype becomes the extension, e.g. "application/pdf" gives
                            // "pdf"; any type containing "bmp" is cut to "bmp", where lastIndexOf
                            // returns -1, index is 0 and the whole string is used.
                            String strType = type.toLowerCase();
                            if (strType.contains("bmp")) {
                                strType = "bmp";
                            }
                            int index = strType.lastIndexOf("/") + 1;
                            path = StoragePaths.resolvePath("temp/" + timeStamp + "temp." + (index > 0 ? strType.substring(index) : strType));
                        }

                        //远程文件转本地文件
                        BufferedInputStream inputStream = null;
                        BufferedOutputStream outputStream = null;
                        try {
                            // Any failure while opening or copying is caught below and shown as a
                            // read-error message; path keeps its value.
                            inputStream = new BufferedInputStream(getContentResolver().openInputStream(uri));
                            File file = new File(path);
                            // Parent folders are created before the first write so the
                            // FileOutputStream can open the temp file.
                            if (!file.exists()) {
                                file.getParentFile().mkdirs();
                                file.createNewFile();
                            }
                            outputStream = new BufferedOutputStream(new FileOutputStream(file));
                            byte[] buffer = new byte[1024];
                            int bytesRead = 0;
                            // Copies in 1024-byte chunks until read returns -1 at end of stream,
                            // writing only the bytes actually read.
                            while ((bytesRead = inputStream.read(buffer)) > 0) {
                                outputStream.write(buffer, 0, bytesRead);
                            }
                            outputStream.flush();
                        } catch (Exception e) {
                            Toast.makeText(this, getString(R.string.common_message_fileReadError, uriStr), Toast.LENGTH_SHORT).show();
                        } finally {
                            // Output is closed before input; errors while closing are only logged.
                            try {
                                if (null != outputStream) {
                                    outputStream.close();
                                }

                                if (null != inputStream) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                Logger.logVerbose(e);
                            }
                        }
                    }
                }
            } else {
                // Any other scheme is reported with the URL-decoded URI, and path is cleared so
                // nothing is opened.
                Toast.makeText(this, getString(R.string.hint_type_other, URLDecoder.decode(uriStr)), Toast.LENGTH_LONG).show();
                path = null;
            }

            // Common end of the file, content and htmlfileprovider cases: a resolved path that
            // exists is opened, and a PDF keeps the activity alive.
            if (!TextUtils.isEmpty(path)) {
                File file = new File(path);
                Logger.logDebug(file.getAbsolutePath());
                if (file.exists()) {
                    FileBrowserHelper.create(this).openFile(file);
                    if (FileBrowserHelper.isPdf(path)) {
                        return;
                    }
                }
            }
        }

        // Reached after chapter routing, for actions that are neither view nor main, and for every
        // non-PDF outcome.
        finish();
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Each start override tags the intent before delegating, so screens launched from here can
        // read FROM_OUTSIDE_KEY.
        markFromOutside(intent);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        markFromOutside(intent);
        super.startActivity(intent);
    }

    @Override
    public boolean startActivityIfNeeded(Intent intent, int requestCode) {
        markFromOutside(intent);
        return super.startActivityIfNeeded(intent, requestCode);
    }

    @Override
    public void startActivityFromChild(Activity child, Intent intent, int requestCode) {
        markFromOutside(intent);
        super.startActivityFromChild(child, intent, requestCode);
    }

    /**
     * Null intents are ignored; an existing FROM_OUTSIDE_KEY value is overwritten with true.
     */
    public void markFromOutside(Intent intent) {
        if(intent != null) {
            intent.putExtra(FROM_OUTSIDE_KEY, true);
        }
    }
}
