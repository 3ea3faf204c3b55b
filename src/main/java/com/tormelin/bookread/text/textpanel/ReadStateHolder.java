/*
 * Holds mutable per-reader state for the text panel: a status code that starts at, and resets to,
 * STATUS_IDLE, a progress value, active and dirty flags, a pending code with an Android Message,
 * and a padding size converted once from dp at construction.
 */
package com.tormelin.bookread.text.textpanel;

import android.content.Context;
import android.os.Message;

public class ReadStateHolder {
    // 空闲状态
    public static final int STATUS_IDLE = -1001;

    private int pendingCode;
    private Message message;
    // 随章节请求带出的书号
    private String bookId;

    private boolean active;
    private boolean dirty;

    private int state = STATUS_IDLE;
    private int progress = 0;

    private static int BASE_PADDING_DP = 40;
    // BASE_PADDING_DP 换算成像素后的值
    private int paddingPx = 0;

    /**
     * A null context is treated as density 1, giving 40px. Otherwise the value is rounded to the
     * nearest pixel, so density 1.5 gives 60.
     */
    public ReadStateHolder(Context context) {
        float density = context != null ? context.getResources().getDisplayMetrics().density : 1.0F;
        this.paddingPx = (int) (BASE_PADDING_DP * density + 0.5f);
    }

    public int getPaddingPx() {
        return paddingPx;
    }

    public boolean isIdle() {
        return state == STATUS_IDLE;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Clears only state and progress; the flags, pending code and message keep their values.
     */
    public void reset() {
        this.state = STATUS_IDLE;
        this.progress = 0;
    }

    public int getDefaultValue() {
        return 0;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setPendingCode(int pendingCode) {
        this.pendingCode = pendingCode;
    }

    public int getPendingCode() {
        return pendingCode;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public String getBookId() {
        return bookId;
    }
}
