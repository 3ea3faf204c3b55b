/*
 * Base for an ad that holds a content object of type T; subclasses must implement load, while
 * every other hook defaults to doing nothing.
 */
package com.tormelin.ads;

import android.content.Context;

public abstract class AdBase<T> {
    protected T content;

    public AdBase(T content) {
        this.content = content;
    }

    public abstract void load();

    public void init(Context context) {
    }

    public void show(Context context) {
    }

    public void hide(Context context) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void track(String event) {
    }

}
