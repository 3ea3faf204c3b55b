/*
 * Receives a pulled book list. When the server reports success with a non-empty list, it hands the
 * books to a BookListTask, which stores them and refreshes the shelf; pull errors are ignored.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

class BookListCallback implements PullListener {
    final Changdu activity;

    BookListCallback(Changdu a) {
        activity = a;
    }

    @Override
    public void onPulled(final int offset, final Object pData, NetDataLoader.LoadOptions options) {
        handleBookList(offset, (ProtocolData.Response_40054) pData, options);
    }

    public void handleBookList(int offset, ProtocolData.Response_40054 response, NetDataLoader.LoadOptions options) {
        ArrayList<ProtocolData.Response_8002_Book> books = null;
        // 10000 is the success code. Any other value only logs errMsg and leaves books null, so no
        // task starts.
        if (10000 == response.resultState) {
            books = response.items;
        } else {
            Logger.error("" + response.errMsg);
        }
        if (books != null && books.size() > 0) {
            BookListTask task = new BookListTask(this, books);
            task.execute();
        }
    }

    @Override
    public void onError(int offset, int errCode, NetDataLoader.LoadOptions options) {
    }

}
