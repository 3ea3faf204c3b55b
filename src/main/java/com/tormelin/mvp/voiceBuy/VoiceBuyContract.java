/*
 * Declares the three roles of the voice purchase screen. The presenter loads chapter prices and
 * handles taps, the view draws the sheet and closes it, and the model holds the request parameters
 * and the last response.
 */
package com.tormelin.mvp.voiceBuy;

import com.tormelin.mvp.Model;
import com.tormelin.mvp.MvpView;
import com.tormelin.mvp.Presenter;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public interface VoiceBuyContract {

    interface VoicePresenter extends Presenter {

        /**
         * Stores the parameters in the model and starts the chapter request; an empty bookId makes
         * it return without doing either.
         */
        void loadChapter(String bookId, int chapterIndex, String fromId);

        void selectItem(ProtocolData.Response_112_MulityWMLInfo item);

        void purchaseChapter();

        void refresh();

        void dismiss();

        void onConfirm();
    }

    interface VoiceView extends MvpView {

        /**
         * Inflates the layout and looks up the views that the show methods write to, so it must
         * run before them.
         */
        void initViews();

        void showItems(ArrayList<ProtocolData.Response_112_MulityWMLInfo> items);

        void showExplain(String bottomWord, String color, String link);

        void showRemainPrice(int money);

        void showPriceContent(CharSequence priceContent);

        void showConfirmText(String text);

        void runAction(String action);

        void finishWithResult(int result);

        void setAnimDuration(long duration);

        void closeView();

        void showCannotTip(String tip);
    }

    interface VoiceModel extends Model {

        void setBookId(String bookId);

        String getBookId();

        void setChapterIndex(int chapter);

        int getChapterIndex();

        /**
         * Copies the response fields into the model; the getters return whatever the last call
         * stored.
         */
        void applyResponse(ProtocolData.Response_112 response);

        void setFromId(String fromId);

        String getBottomWord();

        String getBottomWordLink();

        String getBottomWordColor();

        int  getUserMoney();

        ArrayList<ProtocolData.Response_112_MulityWMLInfo> getItems();

        void setSelectedItem(ProtocolData.Response_112_MulityWMLInfo item);

        ProtocolData.Response_112_MulityWMLInfo getSelectedItem();

        String getFreeTips();

        boolean hasFreeTips();

        String getFromId();
    }
}
