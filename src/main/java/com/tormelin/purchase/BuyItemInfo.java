/*
 * Mutable, serializable record of one chapter fetch or purchase, filled in by PurchaseManager and
 * read by the caller and by PurchaseCallback. resultCode carries one of PurchaseManager's STATUS_
 * values and decides which other fields are meaningful: for a ready chapter bookTitle holds the
 * local text file path and description the source URL, for a local payment prompt extra holds the
 * price message, and for a recharge prompt popupWindow holds the shown popup.
 */
package com.tormelin.purchase;

import android.widget.PopupWindow;

import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterInfo;
import com.tormelin.zone.novelzone.ChapterSource;

import java.io.Serializable;

public class BuyItemInfo implements Serializable {
    private static final long serialVersionUID = 1414126630815712321L;
    private String description;
    private String bookId;
    private String filePath;
    private String downloadUrl;
    private int status;
    /**
     * The chapter being fetched; PurchaseManager's retry and download helpers read it back from
     * the item, so it is set before they run.
     */
    private ChapterInfo chapterInfo;
    private ChapterInfo[] chapterInfos;
    private ChapterSource bookInfo;
    private String bookTitle;
    /**
     * Set by PurchaseManager to 0 when the chapter is already bought and to its charge in coins
     * otherwise, not to a download percentage.
     */
    private int progress;
    /**
     * dialog is what PurchaseCallback.onConfirm dismisses; the recharge popup PurchaseManager
     * shows is stored in popupWindow instead.
     */
    private PopupWindow dialog;
    private PopupWindow popupWindow;
    private String extra;
    private boolean ready;
    /**
     * Set to true only on the STATUS_PAY_LOCAL path, where no purchase request has been sent yet.
     */
    public boolean paymentStarted = false;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public final void setPopupWindow(PopupWindow popupWindow) {
        this.popupWindow = popupWindow;
    }

    public final String getPayUrl() {
        return payUrl;
    }

    public final void setPayUrl(String payUrl) {
        this.payUrl = payUrl;
    }

    public final String getPayTitle() {
        return payTitle;
    }

    public final void setPayTitle(String payTitle) {
        this.payTitle = payTitle;
    }

    private String payUrl;
    private String payTitle;

    private int resultCode;

    public final String getBookId() {
        return bookId;
    }

    public final void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final String getDownloadUrl() {
        return downloadUrl;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final ChapterInfo getChapterInfo() {
        return chapterInfo;
    }

    public final void setChapterInfo(ChapterInfo chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    public final ChapterInfo[] getChapterInfos() {
        return chapterInfos;
    }

    public final void setChapterInfos(ChapterInfo[] chapterInfos) {
        this.chapterInfos = chapterInfos;
    }

    public final ChapterSource getBookInfo() {
        return bookInfo;
    }

    /**
     * Accepts a ChapterCatalog but stores and returns it as a ChapterSource, to which
     * ChapterCatalog is assignable.
     */
    public final void setBookInfo(ChapterCatalog bookInfo) {
        this.bookInfo = bookInfo;
    }

    public final String getBookTitle() {
        return bookTitle;
    }

    public final void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int progress) {
        this.progress = progress;
    }

    public final PopupWindow getDialog() {
        return dialog;
    }

    public final void setDialog(PopupWindow dialog) {
        this.dialog = dialog;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    /**
     * Set from the book's finished flag, or true when no book info was passed.
     */
    private boolean needPay;
    /**
     * Holds the server's errMsg even on a successful purchase, so a non-null value does not by
     * itself mean failure.
     */
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
