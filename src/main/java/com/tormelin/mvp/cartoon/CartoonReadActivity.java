/*
 * Cartoon reading screen that creates a CartoonPresenterImpl bound to itself and inflates its
 * layout. It also ties the bottom bar's receivers to its lifecycle, registering them in onResume
 * and unregistering them in onStop.
 */
package com.tormelin.mvp.cartoon;

import android.os.Bundle;

import com.tormelin.R;
import com.tormelin.cartoon.view.CartoonBottomBar;
import com.tormelin.mvp.BaseMvpActivity;
import com.tormelin.mvp.Presenter;

import java.util.List;

public class CartoonReadActivity extends BaseMvpActivity implements CartoonContract.CartoonView {

    public static final String EXTRA_BOOK_ID = "bookid";
    CartoonBottomBar bottomBar;
    private List<String> pageUrls;
    private List<String> chapterUrls;

    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }

    /**
     * A subclass can override this to supply another CartoonPresenter, and createPresenter returns
     * whatever it gives.
     */
    protected CartoonContract.CartoonPresenter newPresenter() {
        return new CartoonPresenterImpl(this);
    }

    @Override
    protected void onCreate(Bundle data) {
        super.onCreate(data);
        setContentView(R.layout.cartoon_activity_layout);

        bottomBar = (CartoonBottomBar) findViewById(R.id.bottom_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // findViewById returns null when the layout has no view with that id, and the null check
        // keeps resume from failing in that case.
        if (bottomBar != null) {
            bottomBar.registerReceivers();
        }
    }


    @Override
    protected void onStop() {
        // Receivers are unregistered before the base class stops, and onResume registers them
        // again when the screen returns.
        if (bottomBar != null) {
            bottomBar.unregisterReceivers();
        }
        super.onStop();
    }
}
