/*
 * Applies a user's vote or unvote on a comment to the protocol objects a StyleAdapter is showing,
 * then redraws the adapter if anything changed. onFormChanged maps event type 2 to a vote and 3 to
 * an unvote and calls dispatchCommentVote. dispatchCommentVote walks the adapter's groups and
 * forms. Approve-list forms get the current user's avatar added or removed. Comment forms, found
 * directly or as the sub-form of a reward button, go through updateCommentVote. updateCommentVote
 * picks the matching comment and sends it to applyVoteState (href and count only) or
 * applyCommentVote (supporter names and control buttons); all edits happen in place, so
 * notifyDataSetChanged must follow.
 */
package com.tormelin.zone.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.client.Turnable;
import com.tormelin.util.ConvertUtils;
import com.tormelin.zone.sessionmanage.UserSessionManager;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.listener.FormListenerRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CommentVoteHandler implements FormListenerRegistry.FormListener {
    /**
     * Source of the groups that are searched and of the Context used for string lookups; it is the
     * adapter that gets notified after a change.
     */
    StyleAdapter adapter;

    public CommentVoteHandler(StyleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFormChanged(int type, ProtocolData.PortalForm form, String target) {
        // Any other event type leaves this false, so the event changes nothing and causes no
        // redraw.
        boolean needNotify = false;
        switch (type) {
            case 2:
                needNotify = dispatchCommentVote(adapter, target, true, form);
                break;
            case 3:
                needNotify = dispatchCommentVote(adapter, target, false, form);
        }
        if (needNotify) {
            this.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks for a Style9 item whose commentID equals commentID. A comment-detail item
     * (isCommentDetail 1) qualifies only if StyleAdapter.isNTypeOneOrTwo accepts it; other items
     * qualify on the ID alone. Returns false when nothing qualifies, otherwise applies the vote
     * and returns true.
     */
    public boolean updateCommentVote(ProtocolData.PortalForm form, String commentID, Context context,
            boolean updown) {
        ProtocolData.PortalItem_Style9 temp = null;
        for (ProtocolData.PortalItem_BaseStyle style : form.dataItemList) {
            if (style instanceof ProtocolData.PortalItem_Style9) {
                ProtocolData.PortalItem_Style9 s9 = (ProtocolData.PortalItem_Style9) style;
                // There is no break, so when several items match, the last qualifying one in list
                // order is the one updated.
                if (s9.commentID.equals(commentID)) {
                    if (s9.isCommentDetail == 1) {
                        if (StyleAdapter.isNTypeOneOrTwo(s9)) {
                            temp = s9;
                        }
                    } else {
                        temp = s9;
                    }
                }
            }
        }
        if (temp == null)
            return false;

        if (StyleAdapter.isNTypeOneOrTwo(temp))
            applyVoteState(temp, updown);
        else {
            applyCommentVote(context, temp, updown);
        }

        return true;
    }

    /**
     * Items accepted by isNTypeOne swap one action id in href for another and set hasUpVote. Their
     * upCount moves by one and is clamped at zero, and the change is then published. Items
     * accepted by isNTypeTwo swap a different pair of ids, with an unclamped count and no
     * callback. Example: upCount "0" plus an unvote gives max(0, -1) = "0" in the first branch,
     * but "-1" in the second.
     */
    private void applyVoteState(ProtocolData.PortalItem_Style9 temp, boolean updown) {
        if (StyleAdapter.isNTypeOne(temp)) {
            if (updown) {
                temp.href = temp.href.replace("actionid=30002", "actionid=30003");
                temp.hasUpVote = 1;
                temp.upCount = String.valueOf(Math.max(ConvertUtils.PortalFormHelper.toInt(temp.upCount) + 1, 0));
            } else {
                temp.href = temp.href.replace("actionid=30003", "actionid=30002");
                temp.hasUpVote = 0;
                temp.upCount = String.valueOf(Math.max(0, ConvertUtils.PortalFormHelper.toInt(temp.upCount) - 1));
            }

            // Operation 3, the rewritten href and the new state go to whatever is registered under
            // "input_event", so other views can mirror the vote.
            Bundle bundle = new Bundle();
            bundle.putInt("input_operation", 3);
            bundle.putString("input_vote", temp.href);
            bundle.putBoolean("input_vote_state", updown);
            CallbackRegistry.getInstance().invokeCallback("input_event", bundle);
        } else if (StyleAdapter.isNTypeTwo(temp)) {
            if (updown) {
                temp.href = temp.href.replace("actionid=30015", "actionid=30016");
                temp.hasUpVote = 1;
                temp.upCount = String.valueOf(ConvertUtils.PortalFormHelper.toInt(temp.upCount) + 1);
            } else {
                temp.href = temp.href.replace("actionid=30016", "actionid=30015");
                temp.hasUpVote = 0;
                temp.upCount = String.valueOf(ConvertUtils.PortalFormHelper.toInt(temp.upCount) - 1);
            }
        }
    }

    /**
     * supportList is a string of nicknames joined by '、'. A vote puts the current user's nickname
     * first, and an unvote removes it. Control buttons are then toggled according to their current
     * caption, not according to updown.
     */
    public void applyCommentVote(Context context, ProtocolData.PortalItem_Style9 temp, boolean updown) {
        // Splitting an empty string yields one empty element, and the check below removes it so
        // that no names means an empty list.
        ArrayList<String> supportList = new ArrayList<String>(Arrays.asList(temp.supportList.split("、")));
        if (TextUtils.isEmpty(supportList.get(0))) {
            supportList.remove(0);
        }
        // With no session the nickname stays empty, so a vote inserts an empty name and an unvote
        // looks for one.
        String nickName = "";
        if (UserSessionManager.getCurrentSession() != null) {
            nickName = UserSessionManager.getCurrentSession().getNickName();
        }
        if (!updown) {
            supportList.remove(nickName);
        } else {
            supportList.add(0, nickName);
        }
        // Only one entry is dropped. Example: five names plus the new first name give six, and
        // index 5, the last name, is removed.
        if (supportList.size() > 5) {
            supportList.remove(5);
        }

        // An empty list is stored as an empty string; otherwise the names are joined with '、' in
        // list order.
        if (supportList != null && supportList.size() == 0) {
            temp.supportList = "";
        } else if (supportList != null && supportList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            int size = supportList.size();
            if (size > 0) {
                stringBuffer.append(supportList.get(0));
            }
            for (int i = 1; i < size; i++) {
                String userName = supportList.get(i);
                stringBuffer.append("、").append(userName);
            }

            temp.supportList = stringBuffer.toString();
        }

        // A button captioned vote-up becomes cancel, with its action id swapped, hasUpVote set to
        // 1 and upCount raised by one. A cancel button does the reverse.
        for (ProtocolData.PortalItem_Style7 s7 : temp.controlList) {
            if (s7.caption.equals(context.getString(R.string.vote_up))) {
                s7.href = s7.href.replace("actionid=30002", "actionid=30003");
                temp.hasUpVote = 1;
                temp.upCount = String.valueOf(ConvertUtils.PortalFormHelper.toInt(temp.upCount) + 1);
                s7.caption = context.getResources().getString(R.string.cancel);
            } else if (s7.caption.equals(context.getString(R.string.cancel))) {
                s7.href = s7.href.replace("actionid=30003", "actionid=30002");
                temp.hasUpVote = 0;
                temp.upCount = String.valueOf(ConvertUtils.PortalFormHelper.toInt(temp.upCount) - 1);
                s7.caption = context.getResources().getString(R.string.vote_up);
            }
        }
        if(temp instanceof Turnable) {
            ((Turnable) temp).turn();
        }
    }

    /**
     * Returns true if any form in any group was changed. Approve forms are touched only when form
     * is null. Button forms are searched for reward-type Style7 items whose sub-form is a comment
     * form. Plain comment forms are searched directly.
     */
    private boolean dispatchCommentVote(StyleAdapter adapter, String targetId, boolean updown,
            ProtocolData.PortalForm form) {
        boolean result = false;
        Context context = adapter.getContext();
        List<StyleHelper.FormGroup> groups = adapter.getStyleItems();
        for (StyleHelper.FormGroup group : groups) {
            List<ProtocolData.PortalForm> forms = group.getForms();
            for (ProtocolData.PortalForm tempForm : forms) {
                if (tempForm.style == NdDataConst.FormStyle.COMMENT_APPROVE.value && form == null) { // 更新点赞成员列表
                    // Every item in an approve form is cast to Style16, so such a form may hold
                    // only Style16 items.
                    int size = tempForm.dataItemList.size();
                    for (int i = 0; i < size; i++) {
                        ProtocolData.PortalItem_Style16 style16 = (ProtocolData.PortalItem_Style16) tempForm.dataItemList.get(i);
                        ArrayList<ProtocolData.PortalItem_Style16_Child> childDataList = style16.childList;
                        // Without a session no item changes, yet result is still set to true for
                        // this form below.
                        if (UserSessionManager.getCurrentSession() != null) {
                            String avatarUrl = UserSessionManager.getCurrentSession().getUserHeadImg();
                            String myImg = "<img src='" + avatarUrl + "'/>";
                            if (!updown) {
                                // An unvote lowers recordCount and removes the first child whose
                                // title contains the avatar URL, if any. A vote raises recordCount
                                // and inserts an img tag with the avatar at the front.
                                style16.recordCount = style16.recordCount - 1;
                                ProtocolData.PortalItem_Style16_Child foundMe = null;
                                for (ProtocolData.PortalItem_Style16_Child child : childDataList) {
                                    if (child.title.contains(avatarUrl)) {
                                        foundMe = child;
                                        break;
                                    }
                                }
                                if (foundMe != null) {
                                    childDataList.remove(foundMe);
                                }
                            } else {
                                style16.recordCount = style16.recordCount + 1;
                                ProtocolData.PortalItem_Style16_Child child16 = new ProtocolData.PortalItem_Style16_Child();
                                child16.title = myImg;
                                childDataList.add(0, child16);
                            }
                        }
                    }
                    result = true;
                } else if (tempForm.style == NdDataConst.FormStyle.OPT_WIDGET_BUTTON.value) {
                    for (ProtocolData.PortalItem_BaseStyle style : tempForm.dataItemList) {
                        // Every item in a button form is cast to Style7; only reward-type items go
                        // on to the sub-form check.
                        ProtocolData.PortalItem_Style7 s7 = (ProtocolData.PortalItem_Style7) style;
                        if (s7.mockType != NdDataConst.MockType.DETAIL_COMMENT_REWARD.value)
                            continue;
                        if (s7.subForm != null && s7.subForm.style == NdDataConst.FormStyle.COMMENT.value) { // 评论更新
                            if (updateCommentVote(s7.subForm, targetId, context, updown)) {
                                result = true;
                            }
                        }
                    }
                } else if (tempForm.style == NdDataConst.FormStyle.COMMENT.value) {
                    if (updateCommentVote(tempForm, targetId, context, updown)) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
