/*
 * Handles taps on either avatar in a message row by looking up that user's profile. Each view is
 * debounced to one accepted tap per 1000 ms. The user must be logged in, and the uid string that
 * SmsDetailAdapter stored in the view's tag must not be empty. The uid is sent as a protocol 1015
 * request, fetched asynchronously. The reply goes to the adapter's shared profileCallback, which
 * opens the profile screen.
 */
package com.tormelin.bookshelf.usergrade;

import android.text.TextUtils;
import android.view.View;

import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;

class AvatarClickListener implements View.OnClickListener {
    final SmsDetailAdapter adapter;

    AvatarClickListener(SmsDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (AppUtil.isClickAllowed(v.hashCode(), 1000)) {//防快速点击事件
            switch (v.getId()) {
                case R.id.other_avatar:
                case R.id.mine_avatar: {
                    // The tag is set to the row's uid in getView. If it is null or empty, no
                    // request is made.
                    final String uid = (String) v.getTag();
                    if (NdActionRouter.checkLogin(adapter.activity) && !TextUtils.isEmpty(uid)) {
                        NetDataLoader loader = new NetDataLoader();
                        NetWriter netWriter = new NetWriter();
                        netWriter.append("UserId", uid);
                        String uri = netWriter.url(1015);
                        loader.fetchAsync(NetDataLoader.DataType.QT, 1001, uri,
                                ProtocolData.Response_1015.class, null, null, adapter.profileCallback, false);
                    }
                    break;
                }
            }
        }
    }
}
