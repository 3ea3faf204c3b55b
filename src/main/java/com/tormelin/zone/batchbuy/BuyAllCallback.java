/*
 * Receives the zone data requested by handleBuyClick and decides where the buy click leads. For a
 * ChapterCatalog it uses the chapter count, page size and login state to choose one of three
 * outcomes: open the full-book dialog, open the batch-buy sheet, or buy the whole book at once and
 * finish the activity. For any other source it does nothing.
 */
package com.tormelin.zone.batchbuy;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.EmptyChapterSource;

class BuyAllCallback implements PullListener {
    final BatchBuyHelper owner;
    /**
     * Set from the constructor's second argument. When true, the choice ignores page size and
     * login state.
     */
    final boolean autoFinish;

    BuyAllCallback(BatchBuyHelper owner, boolean anova) {
        this.owner = owner;
        autoFinish = anova;
    }

    @Override
    public void onPulled(int id, Object obj, NetDataLoader.LoadOptions options) {
        // obj must be a Response_10011. Any other type fails the cast, and a null response fails
        // at the first field read.
        handleResponse(id, (ProtocolData.Response_10011) obj, options);
    }

    @Override
    public void onError(int id, int resultCode, NetDataLoader.LoadOptions options) {

    }

    public void handleResponse(int id, ProtocolData.Response_10011 response, NetDataLoader.LoadOptions options) {
        // Any non-zero flag counts as true and is forwarded to executeBatchBuy.
        boolean autoMark = response.isAutoPandaMulityWML != 0;

        if (owner.bookInfo instanceof ChapterCatalog) {
            // A count of 0 here leads to the batch-buy sheet, so a count of 3 can only reach the
            // full-book dialog when autoFinish is true.
            if (owner.bookInfo.getChapterCount() == 0 || autoFinish) {
                if (owner.bookInfo.getChapterCount() == 3) {
                    // 购买全本
                    owner.requestBatchDownload();
                } else {
                    // 批量购买界面
                    owner.executeBatchBuy(autoMark);

                }
            } else {
                // Checked in order. A logged-in page size of 1, or a count of 3, opens the
                // full-book dialog. A page size of 2, or a count of 2, buys directly. Anything
                // else opens the batch-buy sheet. For example, page size 1 while not logged in,
                // with count 2, leads to the direct purchase.
                if ((owner.bookInfo.getPageSize() == 1 && owner.bookInfo.isLoggedIn()) || owner.bookInfo.getChapterCount() == 3) {
                    // 3为购买全本
                    owner.requestBatchDownload();
                } else if (owner.bookInfo.getPageSize() == 2 || owner.bookInfo.getChapterCount() == 2) {
                    // 直接请求购买全本
                    NetWriter params = new NetWriter();
                    params.append("BookId", owner.bookId);
                    String url = params.url(20011);
                    // The request runs synchronously through the helper's loader and is parsed
                    // into a BuyFullBookResponse.
                    ProtocolData.BuyFullBookResponse  buyfullResponse = owner.requester.fetch(NetDataLoader.DataType.ACT, 7001, url.toString(), ProtocolData.BuyFullBookResponse.class);
                    // Success needs result state 10000 and an attached book; the book is
                    // downloaded before the success toast.
                    if (buyfullResponse != null && buyfullResponse.resultState == 10000) {
                        if (buyfullResponse.book != null) {
                            //购买成功
                            owner.downloadBookFile(buyfullResponse.book);
                            ToastUtils.showShort(owner.activity.getResources().getString(R.string.batch_buy_all_success));
                        } else {
                            ToastUtils.showShort(owner.activity.getResources().getString(R.string.batch_buy_all_fail));
                        }
                    } else {
                        // 请求网络错误。
                        ToastUtils.showResShort(R.string.network_error);
                    }
                    // The activity is finished after every outcome of the direct purchase,
                    // including failures.
                    if (owner.activity != null) {
                        owner.activity.finish();
                    }
                } else {
                    // 批量购买界面
                    owner.executeBatchBuy(autoMark);
                }
            }
        } else if (owner.bookInfo instanceof EmptyChapterSource) {
            // 什么都不做
        }
    }
}
