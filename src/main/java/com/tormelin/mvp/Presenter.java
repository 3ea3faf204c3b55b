/*
 * Lifecycle hooks that a view forwards to its presenter: create, content change and destroy.
 */
package com.tormelin.mvp;

import android.os.Bundle;

/**
 * Presenter层，主要负责业务逻辑操作
 *
 */
public interface Presenter {
    void onCreate(Bundle savedInstanceState);

    void onContentChanged();

    void onDestroy();
}
