/*
 * Presenter for the paragraph comment screen. createModel delegates to createView, which returns a
 * new ParagraphMarkViewImpl as the model, and the given view goes to BasePresenter.
 */
package com.tormelin.paragraphmark;

import com.tormelin.mvp.BasePresenter;
import com.tormelin.mvp.Model;

public class ParagraphMarkPresenterImpl extends BasePresenter implements ParagraphMarkContract.ParagraphMarkPresenter {

    @Override
    public Model createModel() {
        return createView();
    }

    public ParagraphMarkPresenterImpl(ParagraphMarkContract.ParagraphMarkView view) {
        super(view);
    }

    public ParagraphMarkContract.ParagraphMarkModel createView() {
        return new ParagraphMarkViewImpl();
    }

}
