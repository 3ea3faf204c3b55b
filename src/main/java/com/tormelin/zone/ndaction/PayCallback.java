/*
 * Runs a chapter payment through PaymentTask and shares state with the action it reaches through
 * the ReadOnlineJumpHandler. It stores the downloaded chapter's resolved path in cachedPath and
 * sets pending after a successful pay result for a chapter that was not yet purchased.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.os.Message;

import com.tormelin.changdulib.storage.StoragePaths;
import com.tormelin.common.ResultMessage;
import com.tormelin.payment.PaymentEntity;
import com.tormelin.payment.PaymentTask;
import com.tormelin.zone.novelzone.NovelChapterLoader;

import java.io.File;

/**
 * Payment callbacks for a chapter; results are reported back through the action's downloadHandler, a network
 * failure through handler2.
 */
class PayCallback extends PaymentTask {
    final ReadOnlineJumpHandler handler;

    PayCallback(final ReadOnlineJumpHandler handler, final Activity activity, final PaymentEntity payment) {
        super(activity, payment);
        this.handler = handler;
    }

    @Override
    public boolean isDownloaded(final PaymentEntity payment) {
        // A payment counts as downloaded when its resolved storage path already exists as a file.
        final String path = StoragePaths.resolvePath(payment.getPath());
        return new File(path).exists();
    }

    @Override
    public void onSuccess(final PaymentEntity payment) {
        // cachedPath must be set before message 0 is sent, because ReadOnlineJumpHandler reads it
        // on message 0 and opens nothing while it is null.
        this.handler.action.cachedPath = StoragePaths.resolvePath(NovelChapterLoader.findExistingFile(payment
                .getPath()));
        final Message downloadHandler_msg = this.handler.action.downloadHandler.obtainMessage();
        downloadHandler_msg.what = 0;
        // The payment's return message travels as obj and is copied into the viewer Intent as
        // returnMsg only while pending is set.
        downloadHandler_msg.obj = payment.getReturnMessage();
        this.handler.action.downloadHandler.sendMessage(downloadHandler_msg);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onPayResult(final ResultMessage result, final PaymentEntity payment) {
        // Result code 10000 marks success here. For example, code 10000 with purchased false sets
        // pending, while the same code with purchased true leaves pending as it was.
        if ((result != null) && (10000 == result.getResultCode()) && !this.handler.action.purchased) {
            this.handler.action.pending = true;
        }
    }

    @Override
    public void onPayFail(final ResultMessage result, final PaymentEntity payment) {
        // -11 maps to code 1 (the failure toast, on handler2) and -90 to code 3; other failure codes send nothing.
        if ((result != null) && (result.getResultCode() == -11)) {
            this.handler.action.handler2.sendEmptyMessage(1);
        }
        if ((result != null) && (result.getResultCode() == -90)) {
            this.handler.action.downloadHandler.sendEmptyMessage(3);
        }
    }
}
