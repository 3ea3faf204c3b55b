/*
 * Click handler for the home side menu, chosen by view id. The gift-coin entry opens gift-money
 * details, and the charge and coin entries start login through the router. The phone-bind entry
 * opens phone or mail binding, depending on a boolean resource. Sign entries open signing or
 * login. The avatar and name entries open login, or the profile editor filled from the current
 * session. Clicks that fail the AppUtil delegate check are ignored, and the started screens report
 * back under request codes 11100, 1100 and 9.
 */
package com.tormelin.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.Analytics;
import com.tormelin.R;
import com.tormelin.bookshelf.usergrade.GiftMoneyDetailsActivity;
import com.tormelin.bookshelf.usergrade.MailBindingActivity;
import com.tormelin.bookshelf.usergrade.PhoneBindingActivity;
import com.tormelin.bookshelf.usergrade.UserEditActivity;
import com.tormelin.common.BitmapUtils;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.sessionmanage.UserInfo2;
import com.tormelin.zone.sessionmanage.UserLoginActivity;
import com.tormelin.zone.sessionmanage.UserSessionManager;

import java.io.ByteArrayOutputStream;

class HomeMenuClickListener implements View.OnClickListener {
    final Changdu activity;

    HomeMenuClickListener(Changdu activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // This is the same gate as the header actions: a click is handled only when
        // hasDelegateFlags accepts this view's hash code with 1000.
        if (!AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            return;
        }
        switch (v.getId()) {
            case R.id.gift_coin:
                intent = new Intent(activity, GiftMoneyDetailsActivity.class);
                activity.startActivity(intent);
                break;
            case R.id.rl_charge_area:
            case R.id.recharge_button:
            case R.id.recharge_tx:
                // Only the charge entries report an analytics event; both groups then call
                // startLogin the same way.
                Analytics.trackEventValue(activity, "60001", "侧边栏_菜单_充值");
                NdActionRouter.create(activity).startLogin();
                break;
            case R.id.changdu_coin:
            case R.id.changdu_coin_textview:
                NdActionRouter.create(activity).startLogin();
                break;
            case R.id.iv_phone_bind:
                // The resource is read on every click, so the choice between phone and mail
                // follows the current resource configuration.
                boolean isShowPhone = activity.getResources().getBoolean(R.bool.show_slide_bind_phone);

                intent = new Intent(activity, PhoneBindingActivity.class);
                if (isShowPhone) {
                    intent.setClass(activity, PhoneBindingActivity.class);
                    UserInfo2 mUser = UserSessionManager.getCurrentSession();
                    // The from extra is always true. Phone and account are added only when a
                    // session exists, so the phone binding screen may receive neither.
                    intent.putExtra("from", true);
                    if (mUser != null) {
                        intent.putExtra("phone", mUser.getPhone());
                        intent.putExtra("account", mUser.getAccount());
                    }
                } else {
                    // The mail branch dereferences the session without a null check, so it assumes
                    // a logged-in user. Without an e-mail it hands on the "no e-mail" text, as the
                    // profile's e-mail row does, and the binding screen shows its hint.
                    intent = new Intent(activity, MailBindingActivity.class);
                    String eMail = UserSessionManager.getCurrentSession().getEMail();
                    intent.putExtra("eMail", TextUtils.isEmpty(eMail) ? activity.getString(R.string.usergrade_edit_none_email) : eMail);
                }
                // Both binding screens report back under request code 11100.
                activity.startActivityForResult(intent, 11100);
                break;

            case R.id.rl_sign_area:
            case R.id.sign_button:
            case R.id.sign_tx:
                // When logged in, signing opens and the button switches to the signed selector.
                // The float is highlighted only if needsGuideDismiss is true and the float exists.
                // When logged out, login opens under code 1100.
                if (UserSessionManager.isLoggedIn()) {
                    activity.openSign();
                    activity.signButton.setBackgroundResource(
                            R.drawable.menu_header_signed_icon_selector);
                    if (activity.needsGuideDismiss() && activity.signFloatView != null) {
                        activity.signFloatView.highlightSign();
                    }
                } else {
                    intent = new Intent(activity, UserLoginActivity.class);
                    activity.startActivityForResult(intent, 1100);
                }
                break;
            case R.id.tv_name_tip:
            case R.id.avatar:
            case R.id.name:
                // Login is required both when there is no session and when the user info has not
                // finished loading. Both cases use request code 1100.
                if (!UserSessionManager.isLoggedIn() || !activity.userInfoLoaded) {
                    intent = new Intent(activity, UserLoginActivity.class);
                    activity.startActivityForResult(intent, 1100);
                } else {
                    Analytics.trackEventValue(activity, "60008", "侧边栏_菜单_头像(个人主页)");
                    intent = new Intent(activity, UserEditActivity.class);
                    // The avatar is sent as PNG bytes only when a live bitmap exists. A null or
                    // recycled bitmap means no img extra is added.
                    if (!BitmapUtils.isNullOrRecycled(activity.avatarBitmap)) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        activity.avatarBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        intent.putExtra("img", baos.toByteArray());
                    }
                    // Login was checked above, so the session is read here without a null check.
                    UserInfo2 session = UserSessionManager.getCurrentSession();
                    intent.putExtra("name", session.getNickName());
                    intent.putExtra("gender", activity.getFirstSelectGender());
                    intent.putExtra("account", session.getAccount());
                    intent.putExtra("money", session.getMoney());
                    intent.putExtra("giftMoney", session.getGiftMoney());
                    intent.putExtra("vipscore", session.getRank());
                    intent.putExtra("viplv", session.getVipLv());
                    intent.putExtra("infoUrl", session.getInfoUrl());
                    intent.putExtra("eMail", session.getEMail());
                    intent.putExtra("facebook", session.getFacebook());
                    intent.putExtra("isAutoAccount ", session.isAutoAccount());
                    intent.putExtra("explv", session.getExpLv());
                    intent.putExtra("userImg", activity.trimAvatarUrl(session.getUserHeadImg()));
                    intent.putExtra("phone", session.getPhone());
                    intent.putExtra("expImg", session.getExpImg());
                    intent.putExtra("birthday", session.getBirthday());
                    intent.putExtra("province", session.getProvince());
                    intent.putExtra("city", session.getCity());
                    intent.putExtra("country", session.getCountry());
                    // The profile editor reports back under request code 9.
                    activity.startActivityForResult(intent, 9);
                }
                break;
        }
    }
}
