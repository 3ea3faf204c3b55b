/*
 * Receives the reply to a chapter request for one chapter and index, and passes a successful reply
 * to the owner's applyChapterList. On a network error it reads a saved Response_117 from the
 * owner's handler under cacheKey. If that copy is also a success, it is applied the same way.
 */
package com.tormelin.comic.cache;

import com.tormelin.changdulib.util.Logger;
import com.tormelin.common.data.PullListener;
import com.tormelin.common.data.NetDataLoader.DataType;
import com.tormelin.common.data.NetDataLoader.LoadOptions;
import com.tormelin.netprotocol.ProtocolData;

class ChapterPullListener117 implements PullListener {
    final ChapterLoader owner;
    final BookChapters chapter;
    final int index;
    final String cacheKey;

    ChapterPullListener117(ChapterLoader owner, BookChapters chapter, int index, String key) {
        this.owner = owner;
        this.chapter = chapter;
        this.index = index;
        this.cacheKey = key;
    }

    @Override
    public void onPulled(int protocolNO, Object data, LoadOptions loadOptions) {
        handleResponse(protocolNO, (ProtocolData.Response_117) data, loadOptions);
    }

    /**
     * Any state other than 10000 is dropped without notifying anyone.
     */
    public void handleResponse(int protocolNO, ProtocolData.Response_117 response, LoadOptions loadOptions) {
        if (10000 == response.resultState) {
            owner.applyChapterList(chapter, index, response);
        }
    }

    @Override
    public void onError(int protocolNO, int errorCode, LoadOptions loadOptions) {
        // 如果出错的话，读缓存文件
        Logger.error("===========================117错误了");

        // The cached copy lets a chapter list still be applied when the request fails. A null
        // result or a non-success state is ignored.
        ProtocolData.Response_117 response = owner.handler.loadFromFile(DataType.ACT, ProtocolData.Response_117.class, cacheKey);

        if ((response != null) && (10000 == response.resultState)) {
            owner.applyChapterList(chapter, index, response);
        }
    }
}
