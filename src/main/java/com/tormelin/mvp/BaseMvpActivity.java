/*
 * Base activity that makes itself the MvpView for its presenter. The presenter is created in
 * onCreate and then receives onCreate, onContentChanged and onDestroy from this activity. The
 * activity serves as the view's Context, shows messages as short toasts, and routes the waiting
 * dialog through BaseActivity.showWaiting.
 */
package com.tormelin.mvp;

import android.content.Context;
import android.os.Bundle;

import com.tormelin.BaseActivity;
import com.tormelin.common.ToastUtils;

public abstract class BaseMvpActivity<P extends Presenter> extends BaseActivity implements MvpView {
    P presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.presenter = createPresenter();
        this.presenter.onCreate(savedInstanceState);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        // Requires the presenter created in onCreate to already be assigned.
        presenter.onContentChanged();
    }

    @Override
    public void showWaitingDialog() {
        showWaiting(0);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShort(msg);
    }

    public P getPresenter() {
        return presenter;
    }

    protected abstract P createPresenter();

    @Override
    protected void onDestroy() {
        // The null check covers an onCreate that ended before the presenter was assigned.
        if (presenter != null) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
