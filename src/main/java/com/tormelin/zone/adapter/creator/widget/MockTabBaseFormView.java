/*
 * Base for form views that render style-7 action buttons and react to their clicks. onStyleClick
 * turns the item's href into a user-do type and routes it to one of the private open/toggle
 * helpers. Each helper hands the href, an argument and a callback object to
 * NdActionRouter.readUserDo. Per-item state, such as the "data_comment_has_up_vote",
 * "data_has_egg" and "data_has_flower" flags, lives in the StyleLayout's argument store through
 * the get/set value helpers. bindVoteState writes that state back after a vote, and
 * sendCommandBundle pushes count updates to listeners registered in CallbackRegistry.
 */
package com.tormelin.zone.adapter.creator.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.AppConfig;
import com.tormelin.browser.filebrowser.FileBrowserHelper;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.CallbackRegistry;
import com.tormelin.common.ToastUtils;
import com.tormelin.changdulib.util.LogUtil;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.TextReplacer;
import com.tormelin.util.portal.PortalFormHelper;
import com.tormelin.zone.ndaction.NdAction;
import com.tormelin.zone.ndaction.NdActionRouter;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.StyleHelper;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleLayout;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public abstract class MockTabBaseFormView extends FormView {

    private static TextReplacer utilHelper = new TextReplacer();

    public MockTabBaseFormView(Context context) {
        super(context);
    }

    public MockTabBaseFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 封装了对鲜花动画效果创建的接口
     *
     * @return {@link Animation}
     */
    protected Animation createScaleAnimation() {
        // Pulses the icon once from 1x to 1.2x around its own centre (pivot 0.5 of width and
        // height), so a 100 px icon grows to 120 px over 300 ms. Because fill-after is false and
        // there is no repeat, it snaps back to its original size afterwards.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.2F, 1, 1.2F,
                Animation.RELATIVE_TO_SELF, 0.5F,
                Animation.RELATIVE_TO_SELF, 0.5F);
        scaleAnimation.setStartOffset(0);
        // 设置差值器
        scaleAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        scaleAnimation.setDuration(300);
        // 动画完成后不保留动画之后的状态
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatCount(0);
        return scaleAnimation;
    }

    /**
     * 在FormView上获取关键字对应的整型数据
     */
    protected int getIntValue(String key, int def) {

        StyleLayout styleLayout = getStyleLayout();

        // Falls back to def when the view has no StyleLayout; otherwise the layout receives the
        // same default to use for a missing key.
        int value = def;
        if (styleLayout != null) {
            value = styleLayout.getIntArg(key, def);
        }

        return value;
    }

    /**
     * 在FormView上获取关键字对应的布尔类型数据
     */
    protected boolean getBooleanValue(String key, boolean def) {

        StyleLayout styleLayout = getStyleLayout();

        boolean value = def;
        if (styleLayout != null) {
            value = styleLayout.getBoolArg(key, def);
        }

        return value;
    }

    /**
     * 在FormView上设置关键字对应布尔类型数据
     */
    protected void setBooleanValue(String key, boolean value) {
        StyleLayout styleLayout = getStyleLayout();
        // Without a StyleLayout the value is dropped, so a later getBooleanValue returns its
        // caller's default.
        if (styleLayout != null) {
            styleLayout.setBoolArg(key, value);
        }
    }

    /**
     * 在FormView上获取关键字对应字符串
     */
    protected Serializable getStringValue(String key) {
        StyleLayout styleLayout = getStyleLayout();
        // Stays null when there is no StyleLayout.
        Serializable value = null;
        if (styleLayout != null) {
            value = (String) styleLayout.getSerialArg(key);
        }
        return value;
    }

    /**
     * 处理 7种类型按钮的点击事件
     */
    protected void onStyleClick(View v, View iv, boolean canLongClick, TextView tv, ProtocolData.PortalItem_Style7 item) {
        // Ignores the click entirely while the view reports itself click-locked.
        if (isClickLocked())
            return;

        // The href alone decides the branch, and the stored flags passed below tell the action the
        // current state. For example, OUTER_UP with "data_comment_has_up_vote" true sends "1".
        NdDataConst.FrameUserDoType optType = NdAction
                .parseUserDoType(item.href);
        switch (optType) {
            case CHAPTER:
            case BATCH:
                openBatchAction(tv, item);
                break;
            case COMMEND:
            case SNOOTY:
                openStyleAction(v, iv, canLongClick, tv, item, getBooleanValue("data_comment_has_up_vote", false));
                break;
            case EGG:
                //砸鸡蛋
                openGiftAction(v, iv, canLongClick, tv, item, getBooleanValue("data_has_egg", false));
                break;
            case FLOWER:
                //加花
                openGiftAction(v, iv, canLongClick, tv, item, getBooleanValue("data_has_flower", false));
                break;
            case OUTER_COMMENT:
                openOuterCommentAction(tv, item, false);
                break;
            case OUTER_UP:
                toggleVoteState(v, iv, tv, item, getBooleanValue("data_comment_has_up_vote", false));
                break;
            // Shares openBatchAction with CHAPTER and BATCH, so the caption is sent as the action
            // argument here too.
            case GET_CM_CONTENT:
                openBatchAction(tv, item);
                break;
            case REVERT_COMMENT:
                openOuterCommentAction(tv, item, true);
                break;
            case REWARD_COMMENT:
                openRewardAction(tv, item);
                break;
            case NONE:
                // NONE does nothing when no style click listener has been set.
                if (styleClickListener != null) {
                    if (!TextUtils.isEmpty(item.href)) {
                        String path = "";
                        // Only the two captions from R.string.comment_to_reader and
                        // R.string.url_listen_reader check for a downloaded local file first.
                        // Every other caption goes straight to the listener.
                        if ((item.caption.equals(ApplicationInit.appContext.getString(R.string.comment_to_reader)) || (item.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))))) {
                            // Pulls the value of the last "name=" parameter. For
                            // "...?name=abc&x=1", start points at "name=" and start + 5 skips
                            // those five characters, so the substring up to the next '&' is "abc".
                            // If "name=" is missing or at index 0, path stays empty.
                            int start = item.href.lastIndexOf("name=");
                            if (start > 0) {
                                int end = item.href.indexOf("&", start + 5);
                                if (end > 0) {
                                    path = item.href.substring(start + 5, end);
                                } else {
                                    path = item.href.substring(start + 5, item.href
                                            .length() - 1);
                                }
                            }

                            // Resolves to external storage root + separator +
                            // AppConfig.mainDirectory + name + ".umd".
                            String umdfile = AppConfig.mainDirectory + path + ".umd";
                            String extstorage = Environment
                                    .getExternalStorageDirectory().getAbsolutePath()
                                    + File.separator;
                            File umd = new File(extstorage + umdfile);
                            // An existing file is not fetched again. The listen caption only shows
                            // a toast, and the other caption opens the file directly.
                            if (umd.exists()) {
                                if (item.caption.equals(ApplicationInit.appContext.getString(R.string.url_listen_reader))) {
                                    ToastUtils.showResLong(R.string.all_book_down_listen);
                                } else {
                                    // 下载完毕直接打开
                                    FileBrowserHelper.create(getHostActivity()).openFile(umd);
                                }
                            } else {
                                // With no local file, the href goes to the listener like any other
                                // button.
                                styleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, extras);
                            }
                        } else {
                            styleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, extras);
                        }
                    } else {
                        styleClickListener.onStyleClick(NdDataConst.FormStyle.OPT_WIDGET_BUTTON, item.href, this, extras);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void openStyleAction(View v, View iv, boolean canLongClick, TextView tv, ProtocolData.PortalItem_Style7 item, boolean isVoted) {
        Context context = getContext();
        // Only runs when the view's context is an Activity, because readUserDo needs one. The same
        // guard appears in each open helper below.
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            NdActionRouter.readUserDo(activity, item.href, "", null, new ReadUserDoHandler(this, context, tv, v, iv, canLongClick, isVoted, item));
        }
    }

    private void toggleVoteState(View v, View iv, TextView tv, ProtocolData.PortalItem_Style7 item, boolean isVoted) {
        Context context = getContext();
        // Updates the icon and label at once, before the request, based on the flag as it stood
        // before this click. The request then carries that old state as "1" or "0". This method
        // dereferences iv and tv without a null check, so callers must pass both.
        Animation animation = createScaleAnimation();
        if (null != animation) {
            iv.clearAnimation();
            iv.startAnimation(animation);
        }

        if (isVoted) {
            iv.setBackgroundResource(R.drawable.quick_unlike);
            tv.setText(R.string.cancel);
        } else {
            iv.setBackgroundResource(R.drawable.icon_good_sel);
            tv.setText(R.string.vote_up);
        }
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            NdActionRouter.readUserDo(activity, item.href, String.valueOf(isVoted ? 1 : 0), null, new ReadUserDoCommentCallback(this, context, item));


        }
    }

    private void openGiftAction(View v, View iv, boolean canLongClick, TextView tv, ProtocolData.PortalItem_Style7 item, boolean canGive) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            // The stored egg or flower flag is sent as "1" or "0" alongside the href.
            NdActionRouter.readUserDo(activity, item.href, String.valueOf(canGive ? 1 : 0), null, new FlowerEggCountCallback(this, tv, item, v, iv, canLongClick));

        }
    }


    /**
     * Returns early on null views. When selected, the outer button is disabled so the same action
     * cannot be triggered again, and the pulse plays only for buttons built with canLongClick.
     */
    void updateSelectedView(View v, View iv, boolean canLongClick, boolean selected) {
        if (null == v || null == iv) {
            return;
        }

        iv.setSelected(selected);
        v.setEnabled(!selected);
        if (canLongClick) {
            Animation animation = createScaleAnimation();
            if (null != animation) {
                iv.clearAnimation();
                iv.startAnimation(animation);
            }
        }
    }


    /**
     * 赞操作完成后更新按钮状态
     */
    final void bindVoteState(View v, View iv, TextView tv, boolean canLongClick, boolean last, ProtocolData.PortalItem_Style7 item, String count) {
        // Returns early when any of the three views is null, leaving href and stored flag
        // unchanged.
        if (null == v || null == iv || null == tv) {
            return;
        }

        Animation animation = createScaleAnimation();
        if (null != animation) {
            iv.clearAnimation();
            iv.startAnimation(animation);
        }

        // Runs the server count through PortalFormHelper.toInt before display, so the label shows
        // the number as that helper reads it rather than the raw string.
        tv.setText(String.valueOf(PortalFormHelper.toInt(count)));
        // Swaps the action id inside the href and flips the stored up-vote flag, so the next click
        // sends the opposite action. When last is true, "actionid=30003" becomes "actionid=30002"
        // and the flag becomes false; otherwise the reverse. If the expected id is absent, replace
        // leaves the href as it was.
        if (last) {// 接下来取消
            iv.setBackgroundResource(R.drawable.icon_good_unsel);
            item.href = item.href.replace("actionid=30003", "actionid=30002");
            setBooleanValue("data_comment_has_up_vote", false);
        } else {
            iv.setBackgroundResource(R.drawable.icon_good_sel);
            item.href = item.href.replace("actionid=30002", "actionid=30003");
            setBooleanValue("data_comment_has_up_vote", true);
        }
        // Rebinds the click listener with the modified item so later clicks use the swapped href.
        v.setOnClickListener(new ActionClickListener(this, iv, canLongClick, tv, item));
    }


    /**
     * 打开 批量操作的动作
     */
    private void openBatchAction(TextView tv, ProtocolData.PortalItem_Style7 item) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            // The button caption is the action argument for batch-type actions.
            NdActionRouter.readUserDo(activity, item.href, item.caption, null, new ActionCountCallback(this, tv));

        }
    }

    private void openOuterCommentAction(TextView tv, ProtocolData.PortalItem_Style7 item,
                                        boolean restore) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            // The restore flag is passed to the callback: false for OUTER_COMMENT and true for
            // REVERT_COMMENT.
            NdActionRouter.readUserDo(activity, item.href, "", null, new RefreshStyleCallback(this, restore));

        }
    }

    private void openRewardAction(TextView tv, ProtocolData.PortalItem_Style7 item) {
        Context context = getContext();
        if (context != null && context instanceof Activity) {

            Activity activity = (Activity) context;
            if (null == activity || null == item) {
                return;
            }

            //熊猫币资源类型
            NdActionRouter.readUserDo(activity, item.href, getIntValue("data_old_panda_restype", 0) + "", null, new RewardCoinCallback(this,tv));

        }
    }

    /**
     * 通知中心更新状态
     */
    void sendCommandBundle(StyleLayout styleLayout, final String paramName,
                                   final int updateNumber) {
        // Does nothing unless the "item_position" extra is above zero. Both position 0 and a
        // missing extra (-1) are skipped.
        if (styleLayout == null || getIntExtra("item_position", -1) <= 0)
            return;

        ProtocolData.Response_8001 data = styleLayout.getResponse();
        if (null != data) {
            // Scans groups in order and inspects only the first item of each group's first form.
            // The first group whose item is style 9 or style 17 produces exactly one notification,
            // and then the method returns.
            ArrayList<StyleHelper.FormGroup> formGroups = StyleHelper.toFormGroups(data);
            if (formGroups != null && !formGroups.isEmpty()) {

                int count = formGroups.size();
                for (int i = 0; i < count; i++) {
                    final StyleHelper.FormGroup group = formGroups.get(i);
                    if (null != group) {
                        ProtocolData.PortalForm form = group.getForm(0);
                        if (form != null) {
                            ProtocolData.PortalItem_BaseStyle rawbase = PortalFormHelper
                                    .getItem(form, 0);
                            if (null != rawbase
                                    && rawbase instanceof ProtocolData.PortalItem_Style9) {
                                ProtocolData.PortalItem_Style9 item = (ProtocolData.PortalItem_Style9) rawbase;
                                // For style 9, the comment ID is both the bundle's "command_id"
                                // and the key the registry dispatches on.
                                String commandId = item.commentID;
                                Bundle bundle = new Bundle();
                                bundle.putString("command_id",
                                        commandId);

                                try {
                                    // Any exception from putting the count is only logged, and the
                                    // notification is still sent without it.
                                    bundle.putInt(paramName, updateNumber);
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                                CallbackRegistry.getInstance().invokeCallback(commandId,
                                        bundle);
                                // Only the style 9 path also refreshes the activity at stack index
                                // 1.
                                refreshStyleActivity(1);

                                return;
                            } else if (null != rawbase
                                    && rawbase instanceof ProtocolData.PortalItem_Style17) {
                                ProtocolData.PortalItem_Style17 item = (ProtocolData.PortalItem_Style17) rawbase;
                                // For style 17, the chapter ID is used as the key instead, and no
                                // activity refresh follows.
                                String commandId = item.chapterID;
                                Bundle bundle = new Bundle();
                                bundle.putString("command_id",
                                        commandId);
                                try {
                                    bundle.putInt(paramName, updateNumber);
                                } catch (Exception e) {
                                    LogUtil.error(e);
                                }
                                CallbackRegistry.getInstance().invokeCallback(commandId,
                                        bundle);

                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    private void refreshStyleActivity(int index) {
        // Nothing happens when that stack slot is empty or holds an activity that is not a
        // StyleActivity.
        BaseActivity activity = ActivityStack.getInstance().getActivityAt(index);
        if (activity != null && activity instanceof StyleActivity) {
            StyleActivity styleAc = (StyleActivity) activity;
            styleAc.onRefreshRequested(false, true);
        }
    }
}
