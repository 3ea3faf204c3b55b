package com.tormelin.payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.common.ResultMessage;

/**
 * Runnable with a completion hook that does nothing unless overridden. Made with an activity and
 * an entity, it runs the purchase flow of the entity through a {@link PaymentHandler} and reports
 * to the hooks below; subclasses override the hooks they need (each comes under two names, the
 * flow calls both).
 */
public abstract class PaymentTask implements Runnable {

    protected Activity activity;

    protected PaymentEntity entity;

    private String downloadDir;

    public PaymentTask() {
    }

    public PaymentTask(Activity activity, PaymentEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    /** The folder that the bought file is downloaded to. */
    public void setDownloadDir(String dir) {
        downloadDir = dir;
    }

    public void setFilePath(String path) {
        setDownloadDir(path);
    }

    /** Starts the flow on the main thread. */
    public void start() {
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        PaymentHandler handler = new TaskHandler(this);
        handler.setReturnUrl(downloadDir);
        handler.startPayFlow();
    }

    /** Whether the entity is already at hand, so nothing is bought. */
    public boolean isDownloaded(PaymentEntity payment) {
        return false;
    }

    public boolean isResourceExist(PaymentEntity payment) {
        return false;
    }

    /** The entity is bought or was at hand. */
    public void onSuccess(PaymentEntity payment) {
    }

    public void onResourceReady(PaymentEntity payment) {
    }

    public void onPayResult(ResultMessage result, PaymentEntity payment) {
    }

    public void onPayFail(ResultMessage result, PaymentEntity payment) {
    }

    public void onPayError(ResultMessage result, PaymentEntity payment) {
    }

    public void onComplete() {
    }

    public void onFinish() {
    }

    private static final class TaskHandler extends PaymentHandler {
        final PaymentTask task;

        TaskHandler(PaymentTask task) {
            super(task.activity, task.entity);
            this.task = task;
        }

        @Override
        public void onPayStart() {
        }

        @Override
        public boolean checkEntity(PaymentEntity entity) {
            return task.isDownloaded(entity) || task.isResourceExist(entity);
        }

        @Override
        public void onEntityReady(PaymentEntity entity) {
            task.onSuccess(entity);
            task.onResourceReady(entity);
            task.onComplete();
            task.onFinish();
        }

        @Override
        public void onResultMessage(ResultMessage resultMessage, PaymentEntity entity) {
            task.onPayResult(resultMessage, entity);
        }

        @Override
        public void onPayFailed(ResultMessage resultMessage, PaymentEntity entity) {
            task.onPayFail(resultMessage, entity);
            task.onPayError(resultMessage, entity);
            task.onComplete();
            task.onFinish();
        }
    }
}
