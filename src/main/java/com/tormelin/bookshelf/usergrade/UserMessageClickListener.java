/*
 * Handles clicks on UserMessageActivity's views: back finishes, the follow button sends request
 * 40024 whose reply FollowResultCallback applies, the avatar opens UserHeadActivity, the message
 * button opens SmsDetailActivity for a result, and the more-links entry launches a page for
 * moreLinkUrl inside the activity group.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AbstractActivityGroup;
import com.tormelin.R;
import com.tormelin.common.data.NetDataLoader;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;

class UserMessageClickListener implements View.OnClickListener {
    final UserMessageActivity activity;

    UserMessageClickListener(UserMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Clicks run only when AppUtil.hasDelegateFlags accepts the view's hashCode with 1000;
        // otherwise every click is dropped, back included.
        if (AppUtil.hasDelegateFlags(v.hashCode(), 1000)) {
            switch (v.getId()) {
                case R.id.common_back:
                    this.activity.finish();
                    return;
                case R.id.flow_interest:
                    NetWriter writer = new NetWriter();
                    // Op is 1 while already following and 0 otherwise; isFavorite itself changes
                    // only when the reply arrives, so a failed request leaves the screen
                    // unchanged.
                    writer.append("Op", this.activity.isFavorite ? 1 : 0);
                    writer.append("UserId", this.activity.userId);
                    writer.append("Source", this.activity.source);
                    new NetDataLoader().fetchAsync(
                            NetDataLoader.DataType.ACT,
                            40024,
                            writer.url(40024),
                            ProtocolData.BaseResponse.class,
                            null,
                            null,
                            new FollowResultCallback(this),
                            true);
                    return;
                case R.id.head_avatar:
                    // With no avatar URL a tap does nothing.
                    if (!TextUtils.isEmpty(this.activity.avatarUrl)) {
                        Intent intent = new Intent(this.activity, UserHeadActivity.class);
                        intent.putExtra("head_url", this.activity.avatarUrl);
                        this.activity.startActivity(intent);
                        return;
                    }
                    return;
                case R.id.send_sms:
                    Intent smsIntent = new Intent(this.activity, SmsDetailActivity.class);
                    // userEntry's noRead is overwritten with source before the entry is sent as
                    // the message_user extra; request code 17895681 marks the returned result.
                    this.activity.userEntry.noRead = this.activity.source;
                    smsIntent.putExtra("message_user", this.activity.userEntry);
                    this.activity.startActivityForResult(smsIntent, 17895681);
                    return;
                case R.id.more_links:
                    Bundle bundle = new Bundle();
                    // The URL travels in the bundle as code_visit_url and also picks the activity
                    // class through getActivityClassForStyle.
                    bundle.putString("code_visit_url", this.activity.moreLinkUrl);
                    AbstractActivityGroup.ActivityGroupHelper.launchInGroup(this.activity, AppUtil.getActivityClassForStyle(this.activity.moreLinkUrl), bundle, Intent.FLAG_ACTIVITY_NEW_TASK);
                    return;
                default:
                    return;
            }
        }
    }
}
