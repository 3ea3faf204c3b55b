/*
 * One click handler serves the chat screen's controls. The navigation bar's back view is checked
 * first and is never debounced. It marks the peer's messages read, hides the keyboard and posts
 * message 1000 to messageHandler 300 ms later. Every other view gets a 1000 ms per-view debounce
 * and is dispatched by id. Those views toggle the smiley panel and keyboard, open the help page,
 * close the smiley panel when the editor is tapped, or send a message. Sending builds an outgoing
 * Entry from the peer's data, stores it, passes it to sendMessage and reloads the list one entry
 * larger.
 */
package com.tormelin.bookshelf.usergrade;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.common.ToastUtils;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.AppUtil;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.personal.MessageMetaDBHelper;
import com.tormelin.zone.personal.MessageMetaData;

import java.text.SimpleDateFormat;
import java.util.Date;

class SmsInputClickListener implements View.OnClickListener {
    final SmsDetailActivity activity;

    SmsInputClickListener(SmsDetailActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // The database helper is created lazily with the current uid, as in
        // LoadMoreScrollListener.
        if (activity.navigationBar != null && activity.navigationBar.isBackView(v)) {
            if(activity.dbHelper == null) {
                activity.dbHelper = new MessageMetaDBHelper("" + SmsDetailActivity.getUid());
            }
            activity.dbHelper.setReadState(activity.peerEntry.uid);
            AppUtil.hideKeyboard(activity.inputEdit);
            activity.messageHandler.sendEmptyMessageDelayed(1000, 300);
        } else if (AppUtil.isClickAllowed(v.hashCode(), 1000)) {
            switch (v.getId()) {
                case R.id.chat_img_type_selected:
                    // If the smiley panel is showing, the handler restores the icon, focuses the
                    // editor, shows the keyboard and hides the panel. Otherwise it hides the
                    // keyboard and posts message 1 to uiHandler after 100 ms.
                    if (activity.smileyView.isShow()) {
                        activity.smileyButton.setImageResource(R.drawable.smiley_tip_normal);
                        activity.inputEdit.requestFocus();
                        AppUtil.showKeyboard(activity.inputEdit);
                        activity.smileyView.setShow(false);
                    } else {
                        activity.smileyButton.setImageResource(R.drawable.smiley_key_normal);
                        AppUtil.hideKeyboard(activity.inputEdit);
                        activity.uiHandler.sendEmptyMessageDelayed(1,
                                100L);
                    }
                    break;
                case R.id.tv_help_info:
                    Intent intent=new Intent(activity,ShowInfoBrowserActivity.class);
                    // The second argument says whether the feedback URL already has a query
                    // string, decided by whether it contains "?".
                    intent.putExtra("code_visit_url",
                            NetWriter.addBaseParatoUrl(AppConfig.feedBackUrl,
                                    AppConfig.feedBackUrl.contains("?")));
                    activity.startActivity(intent);
                    break;
                case R.id.sms_edit:
                    if (activity.smileyView.isShow()) {
                        activity.smileyButton.setImageResource(R.drawable.smiley_tip_normal);
                        activity.smileyView.setShow(false);
                    }
                    break;
                case R.id.btn_send_1:
                    activity.inputText = activity.inputEdit.getText().toString();
                    // Empty text and text over 1000 characters only show a toast. The editor is
                    // cleared only on the send path, so the typed text stays.
                    if (TextUtils.isEmpty(activity.inputText)) {
                        Toast.makeText(activity, R.string.usergrade_sms_send_empty, Toast.LENGTH_SHORT).show();
                    }else if(activity.inputText.length() > 1000){// 长度超过限定的长度时，提示用户，且不进行发送
                        ToastUtils.showFormattedShort(R.string.submitOverRange, Integer.valueOf(1000));
                    }else {

                        activity.inputEdit.setText("");
                        // The timestamp string uses the database format. ts_long is parsed back
                        // from that same string.
                        SimpleDateFormat df =new SimpleDateFormat(MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
                        String ts = df.format(new Date());
                        MessageMetaData.Entry entry = new MessageMetaData.Entry();
                        entry.uid = activity.peerEntry.uid;
                        entry.nickName = activity.peerEntry.nickName;
                        entry.headUrl = activity.peerEntry.headUrl;
                        entry.isRead = true;
                        // isReply true places the message in the right-hand own-message panel.
                        // sendSuccess is true when the entry is stored.
                        entry.isReply = true;
                        entry.msg = activity.inputText;
                        entry.sendSuccess = true;
                        boolean needShowTime = activity.dbHelper.ifShowTime(activity.peerEntry.uid, ts);
                        entry.showTime = needShowTime;
                        entry.ts = ts;
                        entry.ts_long = AppUtil.parseTime(entry.ts, MessageMetaDBHelper.MESSAGE_TIME_FORMAT);
                        // ts2 is set one above the latest value stored for this peer.
                        entry.ts2 = activity.dbHelper.getLastMessageTime(entry.uid) + 1;
                        entry.act = activity.peerEntry.act;
                        entry.type = activity.peerEntry.type;
                        entry.msgId = activity.peerEntry.msgId;
                        entry.msgId_s = activity.peerEntry.msgId;
                        entry.isVip = activity.peerEntry.isVip;
                        // The entry is saved to the database before sendMessage is called.
                        activity.dbHelper.addMessage(entry);
                        activity.sendMessage(activity.peerEntry.uid, entry);
                        // Reloading with one more than the current count makes room for the new
                        // entry.
                        activity.reloadMessages(activity.messages.size() + 1);
                        // The last list position maps to entries.get(0), so this selects the
                        // bottom row.
                        activity.messageList.setSelection(activity.messages.size() - 1);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
