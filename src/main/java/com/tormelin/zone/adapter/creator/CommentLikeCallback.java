/*
 * Handles the server reply to an up-vote on a comment. It sends the user to login when asked;
 * otherwise it redraws the vote through NdActionHandler.updateUpVote and then notifies any
 * callback registered under the comment id. NdActionHandler.sendCommentUp creates it and passes in
 * the vote state from before the request.
 */
package com.tormelin.zone.adapter.creator;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import java.util.Map;

class CommentLikeCallback implements ReaduserdoNdAction.ReadUserDoListener{

    Context context;
    NdActionHandler owner;
    TextView countTextView;
    View target;
    View tag;
    boolean isAnimation;
    ProtocolData.PortalItem_Style7 actionStyle;
    boolean hasUp;

    CommentLikeCallback(NdActionHandler owner,Context context, TextView countTextView, View target, View tag, boolean isAnimation, boolean hasUp, ProtocolData.PortalItem_Style7 actionStyle) {
        this.owner = owner;
        this.context = context;
        this.countTextView = countTextView;
        this.target = target;
        this.tag = tag;
        this.isAnimation = isAnimation;
        this.hasUp = hasUp;
        this.actionStyle = actionStyle;
    }

    @Override
    public void onReadUserDoSuccess(ProtocolData.Response_7001 resp) {

        // Result state 10003 opens UserLoginActivity and skips the vote update entirely.
        if(resp != null && resp.resultState == 10003)
        {
            Intent intent = new Intent(context, UserLoginActivity.class);
            context.startActivity(intent);
        }
        else if (resp != null && resp.actionNewStatus == 1 && countTextView != null)
        {
            owner.updateUpVote(target,tag, countTextView,isAnimation,hasUp,actionStyle, resp.actionNewCountString);

            // The href is read after updateUpVote, which swaps actionid between 30002 and 30003
            // when it runs fully, so the actionid passed on here is the new value.
            Map<String, String> map = NetWriter.splitParameters(actionStyle.href);
            String actionId = map.get("actionid");
            Bundle bundle = new Bundle();
            String commandId = map.get("commentid");
            // Keeps the text before the first comma, e.g. commentid "123,4" gives "123", which is
            // also the key used in CallbackRegistry.
            commandId = commandId.substring(0,commandId.indexOf(","));
            bundle.putString("command_id", commandId);
            bundle.putString("key_action_id", actionId);
            CallbackRegistry.getInstance().invokeCallback(commandId, bundle);
        }
    }

    @Override
    public void onReadUserDoFail(ProtocolData.Response_7001  response) {
    }

}
