/*
 * Groups the empty model, presenter and view interfaces for the paragraph comment page; the
 * activity implements the view and creates the presenter.
 */
package com.tormelin.paragraphmark;

import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;

/**
 * 段评
 */
public class ParagraphMarkContract
{
    interface ParagraphMarkModel extends Model
    {
    }

    interface ParagraphMarkPresenter extends Presenter
    {
    }

    interface ParagraphMarkView extends MvpView
    {
    }
}
