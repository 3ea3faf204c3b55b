/*
 * Presenter for the cartoon reader: it passes its view to the base presenter and supplies a new
 * CartoonModelImpl from createModel.
 */
package com.tormelin.mvp.cartoon;

import com.tormelin.mvp.BasePresenter;

public class CartoonPresenterImpl extends BasePresenter implements CartoonContract.CartoonPresenter {


    public CartoonPresenterImpl(CartoonContract.CartoonView view) {
        super(view);
    }

    @Override
    public CartoonContract.CartoonModel createModel() {
        return new CartoonModelImpl();
    }

}
