/*
 * Handles the reply to a code-check request from CodeCheckActivity, read as Response_40032. On
 * result state 10000 it acts on result.type: it adds coins to the cached session, packs an online
 * book, starts a file download or just shows the message, and then finishes the activity. The
 * waiting indicator is hidden after any handled reply and on transport errors in onError.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookread.webcache.WebBookCache;
import com.tormelin.bookshelf.BookshelfDb;
import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.download.DownloadData;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.File;

class CodeCheckCallback implements PullListener {

    /**
     * The owning activity, used for setting its result, reading resources, finishing it and hiding
     * its waiting indicator.
     */
    final CodeCheckActivity activity;

    CodeCheckCallback(final CodeCheckActivity a) {
        activity = a;
    }

    @Override
    public void onPulled(int requestedId, Object result, NetDataLoader.LoadOptions options) {
        // The cast relies on the request having asked for Response_40032.
        handleResult(requestedId, (ProtocolData.Response_40032) result, options);
    }

    public void handleResult(int requestedId, ProtocolData.Response_40032 result, NetDataLoader.LoadOptions options) {
        if (result != null) {
            // errMsg is toasted for every non-null reply before the state is checked, so a
            // non-10000 state shows it and leaves the activity open.
            ToastUtils.showShort(result.errMsg);
            if (result.resultState == 10000) {
                // Types 0 and 1 credit coins, 3 packs an online book, 2 and 5 start a download,
                // and any other type only toasts a non-empty msg.
                switch (result.type) {
                    case 0:
                        ToastUtils.showShort(result.msg);
                        UserInfo2 usr = UserSessionManager.getCurrentSession();
                        if (usr != null) {
                            // Example: with 20 gift money and newCoin 5, the session is saved back
                            // with 25. Nothing is credited when there is no current session.
                            usr.setGiftMoney(usr.getGiftMoney() + result.newCoin);
                            UserSessionManager.setCurrentSession(usr);
                        }
                        // Sets -908767 as the activity result, which is passed back to a caller
                        // that used startActivityForResult.
                        activity.setResult(-908767);
                        break;
                    case 1:
                        ToastUtils.showShort(result.msg);
                        UserInfo2 user = UserSessionManager.getCurrentSession();
                        if (user != null) {
                            user.setMoney(user.getMoney() + result.newCoin);
                            UserSessionManager.setCurrentSession(user);
                        }
                        activity.setResult(-908767);
                        break;
                    case 3:
                        // Picks a root for the .ndl file: the external app dir when it equals the
                        // writable root, otherwise the internal app dir. An empty writable root
                        // stays empty and the book step is skipped.
                        String root = StoragePaths.getWritableRoot();
                        if (!TextUtils.isEmpty(root)) {
                            if (root.equals(StoragePaths.getExternalAppDir())) {
                                root = StoragePaths.getExternalAppDir();
                            } else {
                                root = StoragePaths.getInternalAppDir();
                            }
                        }

                        if (!TextUtils.isEmpty(root)) {
                            ProtocolData.Response_40032_Book book = result.bookInfo;
                            File savedTo = new File(root, book.bookName + ".ndl");
                            // An existing file with the same book name is left alone, so redeeming
                            // the same book again starts no new pack, though the message is still
                            // shown.
                            if (!savedTo.exists()) {
                                WebBookCache.downloadAndPackBook(false, book.bookName, String.valueOf(book.bookId), 5, book.readOnlineHref, -1, 0, false, "");
                                // The file is registered as a new bookshelf item right after the
                                // call returns.
                                BookshelfDb.addFileState(savedTo, true, BookshelfDb.ItemState.NEW);
                            }
                            ToastUtils.showShort(result.msg);
                        }
                        break;
                    case 2:
                    case 5:
                        ToastUtils.showShort(result.msg);
                        ProtocolData.Response_40032_Book book = result.bookInfo;
                        // The server's URL, the book name, type 9 and the book id as text are
                        // handed to the download router with this activity.
                        DownloadData loadBook = new RedeemBookDownload(this);
                        loadBook.setUrl(result.downloadUrl);
                        loadBook.setName(book.bookName);
                        loadBook.setType(9);
                        loadBook.setId("" + book.bookId);
                        NdActionRouter.startDownload(activity, loadBook);
                        break;
                    default:
                        if (!TextUtils.isEmpty(result.msg)) {
                            ToastUtils.showShort(result.msg);
                        }
                        break;
                }
                // Every 10000 reply finishes the activity, whatever its type.
                activity.finish();
            }
        } else {
            // A null reply is reported as a network error and the activity stays open.
            ToastUtils.showShort(activity.getResources().getString(R.string.network_request_error));
        }
        activity.hideWaiting();
    }

    @Override
    public void onError(int requestedId, int errorCode, NetDataLoader.LoadOptions options) {
        activity.hideWaiting();
        ToastUtils.showShort(activity.getResources().getString(R.string.network_request_error));
    }

}
