/*
 * Converts the ticket list response into OrderRecord objects for the view waiting in
 * PayState.ticketView, sending null for a failed answer. The view is cleared afterwards, so each
 * request is answered at most once.
 */
package com.tormelin.common.pay;

import com.tormelin.netprotocol.ProtocolData;
import com.ralmetix.payment.OrderRecord;

import java.util.ArrayList;

final class TicketListCallback implements com.tormelin.common.data.PullListener {
    final PayActionHandler owner;

    TicketListCallback(PayActionHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onPulled(int tag, Object data, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        // The raw PullListener delivers Object data, cast here to the 50037 response; any other
        // type throws ClassCastException.
        handleTickets(tag, (ProtocolData.Response_50037) data, loadOptions);
    }

    @Override
    public void onError(int tag, int errorCode, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        // As on the success path, an answer that comes after the view was released is dropped.
        if (PayState.INSTANCE.ticketView == null) {
            return;
        }
        PayState.INSTANCE.ticketView.onDataLoaded(null);
        PayState.INSTANCE.ticketView = null;
    }

    public void handleTickets(int tag, ProtocolData.Response_50037 response_50037, com.tormelin.common.data.NetDataLoader.LoadOptions loadOptions) {
        if (PayState.INSTANCE.ticketView == null) {
            return;
        }
        // Only resultState 10000 produces a list, which may be empty; any other state sends null,
        // as an error does.
        if (response_50037.resultState == 10000) {
            ArrayList arrayList = new ArrayList();
            for (ProtocolData.Response_50037_TicketItem ticketItem : response_50037.items) {
                // Fields are paired as written below, not by matching names.
                OrderRecord orderRecord = new OrderRecord();
                orderRecord.timestamp = ticketItem.iD;
                orderRecord.orderNo = ticketItem.money;
                orderRecord.productName = ticketItem.extText;
                orderRecord.amount = ticketItem.needCharge;
                orderRecord.remark = ticketItem.endTime;
                arrayList.add(orderRecord);
            }
            PayState.INSTANCE.ticketView.onDataLoaded(arrayList);
        } else {
            PayState.INSTANCE.ticketView.onDataLoaded(null);
        }
        // Cleared after answering, so a later answer for the same view is dropped.
        PayState.INSTANCE.ticketView = null;
    }
}
