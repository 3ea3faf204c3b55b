/*
 * Drives the voice purchase sheet. It requests the chapter's price options and turns the chosen
 * option into price text and a button label. On confirm it either buys the chapter or, when the
 * balance is too low, starts the login flow. Requests go through NetDataLoader with protocol
 * numbers 112 and 113, and their replies go to listener objects that hold this presenter. Buying
 * also binds the download service, and its connection writes downloadTask back into this object.
 */
package com.tormelin.mvp.voiceBuy;

import android.app.Activity;
import android.content.Context;
import android.content.ServiceConnection;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.ServiceHelper;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadService;
import com.tormelin.htmltag.StyledHtmlTagHandler;
import com.tormelin.mvp.BasePresenter;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.realvoice.VoiceDialogs;
import com.tormelin.realvoice.VoiceSettings;
import com.tormelin.util.ResourceUtil2;
import com.tormelin.zone.ndaction.NdActionRouter;

public class VoiceBuyPresenter extends BasePresenter<VoiceBuyContract.VoiceView, VoiceBuyContract.VoiceModel> implements VoiceBuyContract.VoicePresenter {
    /**
     * Set by DownloadConnectListener once the service is bound; null until then.
     */
    DownloadService downloadTask = null;
    /**
     * Kept so that unbindDownloadService can pass the same connection it bound with.
     */
    ServiceConnection serviceConnection = null;

    public VoiceBuyPresenter(VoiceBuyContract.VoiceView view) {
        super(view);
    }
    @Override
    public VoiceBuyContract.VoiceModel createModel() {
        return new VoiceBuyModel();
    }

    @Override
    public void loadChapter(String bookId, int chapterIndex, String fromId) {
        // Returns before the waiting dialog is shown, so an empty bookId sends no request and the
        // layout is never inflated.
        if (getView() == null || TextUtils.isEmpty(bookId)) {
            return;
        }
        // ChapterLoadListener hides the waiting dialog on both success and failure.
        getView().showWaitingDialog();
        getModel().setBookId(bookId);
        getModel().setChapterIndex(chapterIndex);
        // fromId is only stored here; the request below sends only BookId and ChapterIndex.
        getModel().setFromId(fromId);
        NetDataLoader dataLoader = new NetDataLoader();
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId",bookId);
        netWriter.append("ChapterIndex", chapterIndex);
        String url = netWriter.url(112);

        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 112, url, ProtocolData.Response_112.class, null, null, new ChapterLoadListener(this), true);
    }

    @Override
    public void selectItem(ProtocolData.Response_112_MulityWMLInfo item) {
        // In free-tips mode the selection is not stored; only the confirm label is set.
        if (getModel().hasFreeTips()) {
            String btnText = ResourceUtil2.getString(R.string.common_btn_confirm);
            if (getView() != null) {
                getView().showConfirmText(btnText);
            }
            return;
        }
        if (item == null) {
            return;
        }
        getModel().setSelectedItem(item);
        Spanned priceContent;
        // Equal coin values show the plain price. Otherwise the discount format gets the original
        // price and then the current one: with Origin_Coin 100 and Coin 80, the arguments are
        // (100, 80).
        if (item.Coin == item.Origin_Coin) {
            String priceFormat = ResourceUtil2.getString(R.string.voice_buy_need_money);
            String priceString = String.format(priceFormat, item.Coin);
            // StyledHtmlTagHandler is given the tags in the resource string that Html.fromHtml
            // does not handle itself.
            priceContent = Html
                    .fromHtml(priceString, null, new StyledHtmlTagHandler());
        } else {
            String priceFormat = ResourceUtil2.getString(R.string.voice_buy_discount_money);
            String priceString = String.format(priceFormat, item.Origin_Coin, item.Coin);
            priceContent = Html
                    .fromHtml(priceString, null, new StyledHtmlTagHandler());
        }
        if (getView() != null) {
            getView().showPriceContent(priceContent);
        }

        String btnText;
        // A balance equal to the price counts as enough. With Coin 80, a UserMoney of 80 shows the
        // confirm label and a UserMoney of 50 shows the recharge label.
        if (item.Coin <= ((VoiceBuyContract.VoiceModel) getModel()).getUserMoney()) {
            btnText = ResourceUtil2.getString(R.string.common_btn_confirm);
        } else {
            btnText = ResourceUtil2.getString(R.string.voice_buy_recharge);
        }
        if (getView() != null) {
            getView().showConfirmText(btnText);
        }
    }

    public void bindDownloadService() {
        serviceConnection = new DownloadConnectListener(this);
        ServiceHelper.getInstance().bindService(ApplicationInit.appContext,
                DownloadManagerService.class, null,
                serviceConnection, Context.BIND_AUTO_CREATE, true);
    }

    public void unbindDownloadService() {
        // Only unbinds once the connection has delivered the service; the fields are not cleared
        // afterwards.
        if (downloadTask == null || serviceConnection == null) return;
        ServiceHelper.getInstance().unbindService(ApplicationInit.appContext,
                DownloadManagerService.class, serviceConnection, false);
    }

    public void showNetError() {
        ToastUtils.showResShort(R.string.common_message_netConnectFail);
    }

    @Override
    public void purchaseChapter() {
        ProtocolData.Response_112_MulityWMLInfo selectedItem = getModel().getSelectedItem();
        // With no selection nothing is bought; selectItem sets the selection when showItems clicks
        // the default option.
        if (selectedItem == null) {
            return;
        }
        // Uses the same comparison as the button label: if the option costs more than the balance,
        // the login flow starts and the sheet closes. The cast needs the view to be an Activity,
        // which VoiceBuyActivity is.
        if (selectedItem.Coin > ((VoiceBuyContract.VoiceModel) getModel()).getUserMoney()) {
            if (getView() != null) {
                NdActionRouter.create((Activity) getView()).startLogin();
                getView().closeView();
            }
            return;
        }
        // Binding starts before the purchase request is sent; downloadTask stays null until the
        // service connects.
        bindDownloadService();
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", getModel().getBookId());
        netWriter.append("ChapterIndex", getModel().getChapterIndex());
        // The chosen option is identified by its TypeNum.
        netWriter.append("typevalue", selectedItem.TypeNum);
        String rul = netWriter.url(113);
        NetDataLoader dataLoader =new NetDataLoader();
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 113, rul, ProtocolData.Response_113.class, null, null, new DownloadListCallback(this), true);

    }



    /**
     * Repeats the chapter request with the stored book id and chapter index. Replies go to
     * BuyInfoCallback rather than ChapterLoadListener, and fromId is not sent.
     */
    @Override
    public void refresh() {
        NetWriter netWriter = new NetWriter();
        netWriter.append("BookId", getModel().getBookId());
        netWriter.append("ChapterIndex", getModel().getChapterIndex());
        String url = netWriter.url(112);
        NetDataLoader dataLoader=new NetDataLoader();
        if( getView()!=null) getView()
                .showWaitingDialog();
        dataLoader.fetchAsync(NetDataLoader.DataType.ACT, 112, url, ProtocolData.Response_112.class, null, null, new BuyInfoCallback(this), true);

    }



    @Override
    public void dismiss() {
        if (getView() != null) {
            // A 100 ms slide-out instead of the 300 ms set in initViews; the call has no effect if
            // initViews never ran.
            getView().setAnimDuration(100);
            getView().finishWithResult(Activity.RESULT_CANCELED);
        }
    }

    @Override
    public void onConfirm() {
        // In free-tips mode this only closes the sheet, with no purchase and no result code set.
        if (getModel().hasFreeTips()) {
            if (getView() != null) {
                getView().closeView();
            }
            return;
        }
        // Without a network connection, a confirm dialog is shown and its buttons go to
        // DialogButtonListener; no purchase is made here.
        if (VoiceSettings.isNetworkConnected()) {
            purchaseChapter();
        } else {
            VoiceDialogs.showConfirmDialog((Context) getView(), R.string.voice_no_wifi_download,
                    R.string.cancel, R.string.continue_listener, new DialogButtonListener(this));
        }
    }

}
