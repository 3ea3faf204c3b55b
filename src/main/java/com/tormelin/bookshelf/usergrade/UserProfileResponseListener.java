/*
 * Receives the protocol 1015 profile reply requested by AvatarClickListener and opens
 * UserMessageActivity with the profile fields as extras. Each field starts as empty, zero or
 * false, so a null response leaves uid empty and nothing opens. The screen is not opened for uid
 * "0" or for the logged-in user's own uid. A failed request only shows a network-error toast.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.util.ArrayList;

class UserProfileResponseListener implements PullListener<ProtocolData.Response_1015> {
    final SmsDetailAdapter adapter;

    UserProfileResponseListener(SmsDetailAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onPulled(int cmd, ProtocolData.Response_1015 response, NetDataLoader.LoadOptions args) {
        openUserMessage(cmd, response, args);
    }

    public void openUserMessage(int cmd, ProtocolData.Response_1015 response, NetDataLoader.LoadOptions args) {
        String uid="";
        String nickName ="";
        String avatar="";
        String moreLink="";
        String expImg = "";
        boolean isFavorite =false;
        int vipLv = 0;
        int expLv = 0;
        int sex = 0;
        int isVip = 0;
        int source = 0;
        ArrayList<ProtocolData.BookPair> items=new ArrayList<>();

        if (response != null) {
            // userId is turned into a string the same way as the login uid, so the two compare as
            // text.
            uid=response.userId+"";
            nickName =response.nickName;
            avatar=response.headImgUrl;
            moreLink=response.moreLink;
            items=response.items;
            vipLv = response.vipLv;
            expLv = response.expLv;
            sex = response.sex;;
            expImg = response.expImg;
            source = response.source;
            isFavorite = response.isFavorite;
            isVip = response.isVip;

        }
        // loginUid stays empty when logged out, so any non-empty uid other than "0" opens the
        // screen.
        String loginUid = "";
        if (UserSessionManager.isLoggedIn()) {
            loginUid = UserSessionManager.getCurrentSession().getUserId() + "";
        }

        // A reply with userId 0 gives "0" and is skipped. A uid equal to the logged-in user's is
        // also skipped.
        if (!TextUtils.isEmpty(uid) && !"0".equals(uid)&& !loginUid.equals(uid)) {
            Intent intent = new Intent(adapter.activity, UserMessageActivity.class);
            intent.putExtra("user_id",uid);
            intent.putExtra("nickname", nickName);
            intent.putExtra("avatar", avatar);
            intent.putExtra("more_link", moreLink);
            intent.putExtra("isVip",isVip);//是否是vip
            intent.putExtra("SOURCE", source);
            intent.putExtra("viplv", vipLv);
            intent.putExtra("explv", expLv);
            intent.putExtra("sex", sex);
            intent.putExtra("expImg", expImg);
            intent.putExtra("book_pair", items);
            intent.putExtra("msg_jump", true);
            intent.putExtra("FAVOTITE", isFavorite);
            adapter.activity.startActivity(intent);
        }
    }

    @Override
    public void onError(int cmd, int errorCode, NetDataLoader.LoadOptions args) {
        // No screen opens on error; only a short toast is shown.
        ToastUtils.showResShort(R.string.meta_network_error);
    }
}
