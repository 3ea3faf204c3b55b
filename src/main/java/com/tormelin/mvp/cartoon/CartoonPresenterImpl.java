package com.tormelin.mvp.cartoon;

import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.Model;

public class CartoonPresenterImpl extends BasePresenter implements CartoonContract.CartoonPresenter {

    /**
     * The base presenter gets its model through provideModel, and createModel lets a subclass
     * supply another model.
     */
    @Override
    public Model provideModel() {
        return createModel();
    }

    public CartoonPresenterImpl(CartoonContract.CartoonView view) {
        super(view);
    }

    public CartoonContract.CartoonModel createModel() {
        return new CartoonModelImpl();
    }

}
