/*
 * Groups the view, model and presenter interfaces for the cartoon reader, and none of them adds
 * methods to its base interface.
 */
package com.tormelin.mvp.cartoon;

import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;

public class CartoonContract {

    public interface CartoonView extends MvpView {

    }

    public interface CartoonModel extends Model {


    }

    public interface CartoonPresenter extends Presenter {


    }
}
