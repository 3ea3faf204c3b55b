/*
 * Base presenter that holds its view and model and gives subclasses empty lifecycle hooks to
 * override. The model comes from createModel inside the constructor. onDestroy drops the view, so
 * getView returns null afterwards; callers check for that.
 */
package com.tormelin.mvp;

import android.app.Activity;
import android.os.Bundle;

/**
 * Presenter基类，与对应的V、M层关联
 *
 * @param <V> view
 * @param <M> model
 */
public abstract class BasePresenter<V extends MvpView, M extends Model> implements Presenter {
    private V view;

    private M model;

    protected Activity activity;

    public BasePresenter(V view) {
        this.view = view;
        if (view instanceof Activity) {
            this.activity = (Activity) view;
        }

        // This runs inside the superclass constructor, so a subclass's own fields are not yet
        // initialized while createModel executes.
        this.model = createModel();
    }

    public abstract M createModel();

    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onContentChanged() {

    }

    @Override
    public void onDestroy() {
        if (view != null) {
            view = null;
        }
    }

    public M getModel() {
        return model;
    }

    public V getView() {
        return view;
    }
}
