/*
 * Opens another user's profile screen from a pulled Response_1015. Each field starts as an empty
 * string, a zero, false or an empty list, is overwritten from the response when one is present,
 * and is passed as an extra to UserMessageActivity, which is started for a result. A network error
 * shows a toast instead.
 */
package com.tormelin.zone.ndaction;

import android.content.Intent;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.UserMessageActivity;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.common.data.PullListener;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.Serializable;
import java.util.ArrayList;

class UserMessageCallback implements PullListener {
    final ReaduserMessageNdAction action;

    UserMessageCallback(final ReaduserMessageNdAction action) {
        this.action = action;
    }

    public void onPulled(final int type, final Object result, final NetDataLoader.LoadOptions options) {
        this.openUserMessage(type, (ProtocolData.Response_1015) result, options);
    }

    public void onError(final int type, final int errorId, final NetDataLoader.LoadOptions options) {
        ToastUtils.showResShort(R.string.meta_network_error);
    }

    public void openUserMessage(final int type, ProtocolData.Response_1015 response_1015, final NetDataLoader.LoadOptions options) {
        String target_user_id = "";
        String target_nickname = "";
        String avatar = "";
        String more_link = "";
        String expImg = "";
        int viplv = 0;
        int explv = 0;
        int sex = 0;
        int source = 0;
        boolean bFavotite = false;
        int isVip = 0;
        ArrayList<ProtocolData.BookPair> book_indexs = new ArrayList<>();
        if (response_1015 != null) {
            // Concatenating with the empty string yields the id in string form, for example 42
            // becomes "42", so it can be compared with the viewer's id below.
            target_user_id = target_user_id + response_1015.userId;
            target_nickname = response_1015.nickName;
            avatar = response_1015.headImgUrl;
            more_link = response_1015.moreLink;
            book_indexs = response_1015.items;
            viplv = response_1015.vipLv;
            explv = response_1015.expLv;
            sex = response_1015.sex;
            expImg = response_1015.expImg;
            bFavotite = response_1015.isFavorite;
            source = response_1015.source;
            isVip = response_1015.isVip;
        }
        String other_user_id = "";
        if (UserSessionManager.isLoggedIn()) {
            // Without a session the viewer id stays empty, so any non-empty target id differs from
            // it.
            other_user_id = other_user_id + UserSessionManager.getCurrentSession().getUserId();
        }
        // The screen opens only for a real, different user. A missing response leaves the target
        // id empty, an id of "0" is rejected, and a target equal to the viewer, for example "42"
        // while logged in as "42", also opens nothing, with no message shown.
        if (!TextUtils.isEmpty(target_user_id) && !"0" .equals(target_user_id) && !other_user_id.equals(target_user_id)) {
            final Intent intent = new Intent(this.action.getActivity(), UserMessageActivity.class);
            intent.putExtra("user_id", target_user_id);
            intent.putExtra("nickname", target_nickname);
            intent.putExtra("avatar", avatar);
            intent.putExtra("more_link", more_link);
            intent.putExtra("more_link", more_link);
            intent.putExtra("isVip", isVip);
            intent.putExtra("SOURCE", source);
            intent.putExtra("viplv", viplv);
            intent.putExtra("explv", explv);
            intent.putExtra("sex", sex);
            intent.putExtra("expImg", expImg);
            intent.putExtra("book_pair", (Serializable) book_indexs);
            intent.putExtra("msg_jump", false);
            intent.putExtra("FAVOTITE", bFavotite);
            // The result of the profile screen comes back to the calling activity under this
            // request code.
            this.action.getActivity().startActivityForResult(intent, 1118481);
        }
    }
}
