/*
 * Handles download and payment messages for reading a chapter online. Messages 0 and 2 open a
 * cached text chapter in the text viewer, and message 0 hides the waiting indicator first. Message
 * 3 only hides the indicator. Message 4 builds a payment entity for the current chapter and starts
 * a PayCallback with this handler; on success it stores cachedPath and posts message 0 to the
 * action's downloadHandler. The viewer Intent is not started here but is sent through handler2,
 * wrapped by buildMessage.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.favorite.items.BookMarkItem;
import com.tormelin.favorite.items.BookNote;
import com.tormelin.favorite.items.FavoriteItem;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentTask;
import com.tormelin.zone.ResTypes;

class ReadOnlineJumpHandler extends Handler {
    final ReadOnlineNdAction action;

    ReadOnlineJumpHandler(final ReadOnlineNdAction action) {
        this.action = action;
    }

    public void handleMessage(final Message msg) {
        switch(msg.what) {
            case 0:
            case 2:
                if (msg.what == 0) {
                    final Activity activity = this.action.getActivity();
                    if ((activity != null) && (activity instanceof BaseActivity)) {
                        ((BaseActivity) activity).hideWaiting();
                    }
                }
                final String cachedPath = this.action.cachedPath;
                Logger.debug("..............path = " + cachedPath);
                // Nothing opens unless a path is cached, it ends in .txt and the request flag is
                // 0. Otherwise the message reaches the break and is ignored.
                if (cachedPath != null) {
                    final String siteId = this.action.book.getId();
                    final String siteFlag = this.action.book.getSiteId();
                    final String localPath = this.action.book.getLocalPath();
                    if (cachedPath.endsWith(".txt") && (this.action.request.getFlag() == 0)) {
                        final Intent it = new Intent(this.action.getActivity(), TextViewerActivity.class);
                        it.putExtra("absolutePath", cachedPath);
                        it.putExtra("ro", true);
                        it.putExtra("from", "chapteractivity");
                        it.putExtra("chapterIndex", this.action.chapterIndex);
                        it.putExtra("siteID", siteFlag);
                        it.putExtra("bookID", siteId);
                        it.putExtra("siteFlag", 1);
                        // The payment return message is forwarded only when pending was set, which
                        // PayCallback.onPayResult does after a successful payment.
                        if (this.action.pending && (msg.obj != null)) {
                            it.putExtra("returnMsg", msg.obj.toString());
                        }
                        it.putExtra("chapterURL", localPath);
                        // The start position depends on favorite. With none, the chapter starts at
                        // offset 0 and the request string serves as the original URL. Otherwise
                        // the source type decides how favorite is cast: a bookmark for TYPE_READ,
                        // a note for TYPE_ONLINE, and a FavoriteItem for anything else, each
                        // supplying the URL, location and offsets. The cast must match the source
                        // type, or a ClassCastException is thrown.
                        if (this.action.favorite == null) {
                            it.putExtra("key_primeval_url", this.action.request
                                    .toString());
                            it.putExtra("actualOffset", 0);
                        } else if (this.action.request.getSourceType() == ReadOnlineNdAction.TYPE_READ) {
                            final BookMarkItem bookMark = (BookMarkItem) this.action.favorite;
                            it.putExtra("key_primeval_url", bookMark.getUrl());
                            it.putExtra("location", bookMark.getLocation());
                            it.putExtra("sectOffset", bookMark.getSectOffset());
                            it.putExtra("actualOffset", bookMark.getActualOffset());
                        } else if (this.action.request.getSourceType() == ReadOnlineNdAction.TYPE_ONLINE) {
                            final BookNote note = (BookNote) this.action.favorite;
                            it.putExtra("key_primeval_url", note.getAuthor());
                            it.putExtra("location", note.getModifiedTime());
                            it.putExtra("sectOffset", note.getPercent());
                            it.putExtra("actualOffset", note
                                    .getActualOffset());
                        } else {
                            final FavoriteItem favorite = (FavoriteItem) this.action.favorite;
                            it.putExtra("key_primeval_url", favorite.getAuthor());
                            it.putExtra("location", favorite.getModifiedTime());
                            it.putExtra("sectOffset", favorite.getPercent());
                            it.putExtra("actualOffset", favorite.getChecked());
                        }
                        // The need_to_jump_next parameter must be exactly "1" to set the flag.
                        if (this.action.request != null && "1".equals(this.action.request.getParam("need_to_jump_next"))) {
                            it.putExtra("need_to_jump_next", true);
                        }
                        // Returning here skips the shared break, and handler2 receives the message
                        // that buildMessage builds around the Intent.
                        this.action.handler2.sendMessage(this.action.buildMessage(this.action.request, it));
                        return;
                    }
                }
                break;
            case 3:
                final Activity activity = this.action.getActivity();
                if ((activity != null) && (activity instanceof BaseActivity)) {
                    ((BaseActivity) activity).hideWaiting();
                }
                break;
            case 4:
                // The entity is built from the chapter, its path, the resource type parsed from
                // the request string, and whether the chapter is already purchased.
                final PaymentEntity payment = this.action.chapterLoader.toPaymentEntity(this.action
                        .chapter, this.action.chapterPath, ResTypes.parseResType(this.action.request
                        .toString()), this.action.purchased);
                final PaymentTask payCallback = new PayCallback(this, this.action.getActivity(), payment);
                // The download directory is set before start, which begins the payment flow whose
                // outcomes come back through PayCallback's overrides.
                payCallback.setDownloadDir(this.action.downloadDir);
                payCallback.start();
                break;
            // Unknown codes are ignored without calling super.
            default:
                return;
        }
    }
}
