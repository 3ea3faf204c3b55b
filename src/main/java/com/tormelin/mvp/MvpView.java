/*
 * Operations a presenter may call on any view: messages, a Context and a waiting indicator.
 */
package com.tormelin.mvp;

import android.content.Context;

/**
 * View层
 */
public interface MvpView {
    void showMessage(String msg);

    Context getContext();

    void showWaitingDialog();

    void hideWaiting();
}
