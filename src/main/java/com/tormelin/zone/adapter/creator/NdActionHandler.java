/*
 * Base for item creators whose rows carry action buttons such as flowers, eggs, comments, rewards,
 * chapter actions and up-votes. handleAction picks a sender from the type parsed out of the
 * button's href, and each sender calls NdActionRouter.readUserDo with a callback object from this
 * package. Those callbacks call back into updateUpVote, updateSelectedState and dispatchCommand to
 * redraw the row or notify other screens. State is shared through host, the bound FormChildItem,
 * whose boolean values record whether the user already sent a flower, an egg or an up-vote.
 */
package com.tormelin.zone.adapter.creator;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tormelin.AppConfig;
import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastHelper;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.adapter.FormChildItem;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.StyleLayout;

import java.io.File;
import java.util.ArrayList;

public abstract class NdActionHandler extends AbstractItemCreator<FormChildItem>
{
    public static final String TAG = NdActionHandler.class.getName();

    protected static final String RECHARGE_ACTION_URL = "ndaction:rechargepandacoin";

    /**
     * The item currently being served: handleAction reads its flags and styleListener, and the
     * callbacks reach its styleLayout, so it has to be set before any click arrives.
     */
    protected FormChildItem host;


    // 处理操作按钮的点击
    protected void handleAction(final View target, final View tag, final boolean isAnimation,final TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle)
    {
        if (isBlocked())
            return;
        final Context context = target.getContext();
        // The type comes from the href alone; BATCH, GET_CM_CONTENT and CHAPTER share
        // sendChapterAction, and SNOOTY and COMMEND share sendCommentUp.
        switch (NdAction.parseUserDoType(actionStyle.href))
        {
            case  FLOWER://送鲜花
                // data_has_flower, and data_has_egg below, default to false when unset; the flag
                // reaches the server as "1" or "0".
                boolean hasFlower = host.getBooleanValue("data_has_flower" , false);
                sendFlowerOrEgg(target,tag, isAnimation, countTextView,actionStyle, hasFlower);
                break;
            case EGG://送鸡蛋
                boolean hasEgg = host.getBooleanValue("data_has_egg", false);
                sendFlowerOrEgg(target,tag, isAnimation, countTextView,actionStyle, hasEgg);
                break;

            case OUTER_COMMENT:
                // Only OUTER_COMMENT runs CommentItemCreator.init before sending, and it is sent
                // with isInner false, so its reply does not refresh the layout.
                CommentItemCreator.init();
                sendCommentAction(countTextView, actionStyle, false);
                break;
            case REVERT_COMMENT:
                sendCommentAction(countTextView,actionStyle, true);
                break;
            case REWARD_COMMENT: //打赏评论
                sendRewardAction(countTextView,actionStyle);
                break;
            case BATCH:
                sendChapterAction(countTextView,actionStyle);
                break;
            case SNOOTY:
            case COMMEND:
                // SNOOTY, COMMEND and OUTER_UP all read the same data_comment_has_up_vote flag
                // that updateUpVote writes.
                boolean hasCommentUpVote = host.getBooleanValue("data_comment_has_up_vote",false);
                sendCommentUp(target, tag, isAnimation, countTextView,actionStyle,hasCommentUpVote);
                break;
            case OUTER_UP: //对外站顶了
                boolean hasOuterUpVote = host.getBooleanValue("data_comment_has_up_vote",false);
                sendOuterUpVote(target,tag, countTextView,actionStyle, hasOuterUpVote);
                break;
            case GET_CM_CONTENT: {
                sendChapterAction(countTextView, actionStyle);
                break;
            }
            case CHAPTER: {
                sendChapterAction(countTextView, actionStyle);
                break;
            }
            case NONE:
                // Without a styleListener, the NONE case does nothing.
                if(host.styleListener != null)
                {
                    // An empty href goes straight to the listener; otherwise the two reader
                    // captions get a local-file check first.
                    if( TextUtils.isEmpty(actionStyle.href))
                        host.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, actionStyle.href, target, null);
                    else  if(actionStyle.caption.equals(ApplicationInit.appContext.getString(R.string.comment_to_reader))
                            || actionStyle.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader)))
                    {
                        // The book name comes from the last name= parameter, e.g. href
                        // "x?name=abc&id=7" gives "abc"; when name= is absent or starts the href,
                        // the name stays empty.
                        int bookNameIndex = actionStyle.href.lastIndexOf("name=");
                        String bookName ="";
                        if (bookNameIndex > 0) {
                            int subEnd = actionStyle.href.indexOf("&", bookNameIndex
                                    + "name=".length());
                            if (subEnd > 0) {
                                bookName = actionStyle.href.substring(bookNameIndex
                                        + "name=".length(), subEnd);
                            } else {
                                bookName = actionStyle.href.substring(bookNameIndex
                                        + "name=".length(), actionStyle.href.length() - 1);
                            }
                        }
                        // The file looked for is the external storage root, then
                        // AppConfig.mainDirectory, then the name plus ".umd"; e.g. name "abc" ends
                        // in "abc.umd".
                        String bookLocalPath = AppConfig.mainDirectory + bookName + ".umd";
                        String sdCardRoot = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + File.separator;
                        File bookFile = new File(sdCardRoot + bookLocalPath);
                        // An existing file is not fetched again: the listen caption only shows a
                        // toast, the other caption opens the file locally, and only a missing file
                        // goes to the listener.
                        if (bookFile.exists()) {
                            //如果是听书
                            if (actionStyle.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                ToastHelper.show(R.string.all_book_down_listen);
                            }
                            else {
                                FileBrowserHelper.create((Activity)context).openFile(bookFile);
                            }

                        } else {
                            host.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, actionStyle.href, target, null);
                        }
                    }
                    else
                        host.styleListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON,actionStyle.href,target,null);
                }
                break;
            default:
                break;
        }
     }

    // 送出鸡蛋或则鲜花
    private void sendFlowerOrEgg(final View target, final View tag,final boolean isAnimation, final TextView countTextView ,final ProtocolData.PortalItem_Style7 actionStyle, boolean has)
    {
        final Context context = target.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        // The has flag is sent as the extra argument "1" or "0", and FlowerEggCallback later
        // updates the count and the selection.
        NdActionRouter.readUserDo((Activity) context,
                actionStyle.href, has ? "1" : "0", null,
                new FlowerEggCallback(this, countTextView, actionStyle, context, target, tag, isAnimation));
    }

    // 评论方式
    private void sendCommentAction(final TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle, boolean isInner)
    {
        // The context here comes from the count view, unlike the flower and up-vote senders, which
        // use the clicked view.
        Context context = countTextView.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        // The extra argument is empty; RefreshLayoutCallback refreshes the layout only for inner
        // comments.
        NdActionRouter.readUserDo((Activity)context, actionStyle.href,"", null,new RefreshLayoutCallback(this,isInner));
    }

    private void sendRewardAction(final TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle)
    {
        Context context = countTextView.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        // The extra argument is data_old_panda_restype as text, "0" when unset; RewardCoinCallback
        // shows the new count and calls dispatchCommand.
        NdActionRouter.readUserDo((Activity)context,actionStyle.href,host.getIntValue("data_old_panda_restype",0) + "", null, new RewardCoinCallback(this,countTextView));
    }

    /**
     * Nothing is sent unless the host's item_position is above 0, so an unset position (-1) and
     * position 0 are both ignored.
     */
    void dispatchCommand(StyleLayout layout, String key , int count)
    {
        // 在回复数据中找到第一个评论或章节项，把计数分发给它的回调
        if (layout == null || host.getIntValue("item_position", -1) <= 0)
            return;

        ProtocolData.Response_8001 replyResponse =  layout.getResponse();
        if (replyResponse == null) return;

        // Each group is judged by its first form's first item only; a group whose item is neither
        // kind is skipped and the loop goes on.
        ArrayList<StyleHelper.FormGroup> replyFormGroups = StyleHelper.toFormGroups(replyResponse);
        if (replyFormGroups == null || replyFormGroups.isEmpty()) return;

        int replySize = replyFormGroups.size();
        for (int i = 0; i < replySize; i++) {
            StyleHelper.FormGroup replyFormGroup = replyFormGroups.get(i);
            if (replyFormGroup == null) continue;

            ProtocolData.PortalForm replyForm = replyFormGroup.getForm(0);
            if (replyForm == null) continue;

            ProtocolData.PortalItem_BaseStyle replyItem = PortalFormHelper.getItem(replyForm, 0);
            if (replyItem != null && replyItem instanceof ProtocolData.PortalItem_Style9) {
                String commandId = ((ProtocolData.PortalItem_Style9)replyItem).commentID;
                Bundle bundle = new Bundle();
                bundle.putString("command_id", commandId);
                // If putting the count fails, the error is logged and the id is still sent,
                // without the count.
                try{
                    bundle.putInt(key, count);
                }catch (Exception ex){
                    LogUtil.Logger.error(ex);
                }
                CallbackRegistry.getInstance().invokeCallback(commandId, bundle);
                // Only a comment match asks the activity at stack position 1 to refresh; a chapter
                // match does not, and the loop stops at the first match of either kind.
                refreshStyleActivity(1);
                break;
            }
            if (replyItem != null && replyItem instanceof ProtocolData.PortalItem_Style17) {
                String commandId = ((ProtocolData.PortalItem_Style17)replyItem).chapterID;
                Bundle bundle = new Bundle();
                bundle.putString("command_id", commandId);
                try{
                    bundle.putInt(key, count);
                }catch (Exception ex){
                    LogUtil.Logger.error(ex);
                }
                CallbackRegistry.getInstance().invokeCallback(commandId, bundle);
                break;
            }
        }
    }

    /**
     * Calls onRefreshRequested(false, true) on the activity at the given stack position when it is
     * a StyleActivity; a null or other activity is left alone.
     */
    private void refreshStyleActivity(int position){
        BaseActivity activity = ActivityStack.getInstance().getActivityAt(position);
        if(activity != null && activity instanceof com.tormelin.zone.style.StyleActivity){
            ((com.tormelin.zone.style.StyleActivity) activity).onRefreshRequested(false,true);
        }
    }

    // 送出顶
    private void sendCommentUp(final View target,final View tag,final boolean isAnimation,final TextView countTextView, final ProtocolData.PortalItem_Style7 actionStyle, boolean has)
    {

        // has is the vote state from before this request; CommentLikeCallback hands it to
        // updateUpVote, which flips it.
        final Context context = target.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        NdActionRouter.readUserDo((Activity)context, actionStyle.href, "", null, new CommentLikeCallback(this,context, countTextView, target, tag, isAnimation,has, actionStyle));
    }

    /**
     * Redraws an up-vote after the server accepts it and flips the stored state, where hasUp true
     * means the vote is being removed. The icon, the href's actionid and the host flag change
     * together: e.g. hasUp false sets icon_good_sel, replaces actionid=30002 with actionid=30003
     * and stores true, so the next tap sends the other action. A null target, tag or count view
     * leaves everything unchanged.
     */
    final void updateUpVote(final View target, final View tag, final TextView countTextView, final boolean isAnimation, boolean hasUp, final ProtocolData.PortalItem_Style7 actionStyle, String actionNewCountString)
    {
        if (target == null || tag == null || countTextView == null)
            return;

        // Unlike updateSelectedState, this pulses the tag without checking isAnimation.
        Animation animation = init();
        if (animation != null) {
            tag.clearAnimation();
            tag.startAnimation(animation);
        }

        // The count string goes through PortalFormHelper.toInt and is shown as that number.
        countTextView.setText(String.valueOf(PortalFormHelper.toInt(actionNewCountString)));
        if(hasUp)
        {
            tag.setBackgroundResource(R.drawable.icon_good_unsel);
            actionStyle.href = actionStyle.href.replace("actionid=30003" , "actionid=30002");
            host.setBooleanValue("data_comment_has_up_vote",false);
        }
        else
        {
            tag.setBackgroundResource(R.drawable.icon_good_sel);
            actionStyle.href = actionStyle.href.replace("actionid=30002" , "actionid=30003");
            host.setBooleanValue("data_comment_has_up_vote",true);
        }

        // A new LikeClickListener replaces the row's click handler and carries the rewritten href,
        // so the next tap reverses this vote.
        target.setOnClickListener( new LikeClickListener(this,tag, isAnimation,countTextView,actionStyle));
    }



    private void sendChapterAction(final TextView countTextView, ProtocolData.PortalItem_Style7 actionStyle)
    {
        final Context context = countTextView.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        // The caption is sent as the extra argument, and ActionCountBinder handles the reply.
        NdActionRouter.readUserDo((Activity)context,actionStyle.href,actionStyle.caption,null,new ActionCountBinder(this,countTextView));
    }

    // 对外站顶
    private void sendOuterUpVote(final View target ,final View tag,final TextView countTextView, final ProtocolData.PortalItem_Style7 actionStyle,boolean  hasOuterUpVote)
    {
        final Context context = target.getContext();
        if (context == null || !(context instanceof Activity) || actionStyle == null)
            return;
        // OuterUpVoteCallback gets only the stored vote flag; the views and the count are not
        // passed on.
        NdActionRouter.readUserDo((Activity)context, actionStyle.href,"",null, new OuterUpVoteCallback(this,hasOuterUpVote));
    }


    // 刷新选中动画
    void updateSelectedState(final View target, final View tag, boolean isAnimation, boolean has) {
        if (target == null || tag == null) {
            return;
        }

        // Selected and enabled are set opposite to each other: once has is true, the button shows
        // as selected and stops taking taps, e.g. after a flower is sent.
        tag.setSelected(has);
        target.setEnabled(!has);

        if (isAnimation) {
            Animation animation = init();
            if (animation != null) {
                tag.clearAnimation();
                tag.startAnimation(animation);
            }
        }
    }

    private boolean isBlocked()
    {
        return false;
    }


    // 送花、鸡蛋、顶的动画
    protected Animation init()
    {
        // Grows the view from 1.0 to 1.2 times its size around its center over 300 ms, once;
        // fill-after is off, so it returns to normal size at the end. Each call builds a new
        // animation object.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, ScaleAnimation.RELATIVE_TO_SELF,
                0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setStartOffset(0);
        mScaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mScaleAnimation.setDuration(300);
        mScaleAnimation.setFillAfter(false);
        mScaleAnimation.setRepeatCount(0);
        return mScaleAnimation;
    }
}
